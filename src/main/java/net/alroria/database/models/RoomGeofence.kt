/*
 * Room entity for a geofence tied to a list, keyed by requestId.
 */
package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

import net.alroria.models.location.Geoloc

import org.threeten.bp.Instant

@Entity(tableName = "geofences")
data class RoomGeofence (
    @PrimaryKey val requestId: String,
    val listId: String,
    val location: Geoloc,
    val radiusMeters: Double
) {
    /**
     * Body properties are still stored as columns; they start null until set.
     */
    var placeName: String? = null
    var lastExitTimestamp: Instant? = null
}
