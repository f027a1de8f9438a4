/*
 * Pairs a Geoloc with a radius in meters; ResolvedFences holds at most one.
 */
package net.alroria.models.location

data class RefreshFence(val location: Geoloc, val radiusMeters: Double)
