/*
 * Groups a Geoloc, a radius in meters and a keyword for a nearby search.
 */
package net.alroria.models.location

data class NearbySearchInput(
    val location: Geoloc,
    val radiusMeters: Double,
    val keyword: String
)
