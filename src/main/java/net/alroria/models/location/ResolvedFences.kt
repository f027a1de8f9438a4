/*
 * Combines a list of RoomGeofence records with an optional RefreshFence that may be null.
 */
package net.alroria.models.location

import net.alroria.database.models.RoomGeofence

data class ResolvedFences(
    val listFences: List<RoomGeofence>,
    val refreshFence: RefreshFence?
)
