/*
 * Describes one nearby match by its geometry, a name and a vicinity string.
 */
package net.alroria.models.location

data class NearbyResult(
    val geometry: NearbyResultGeometry,
    val name: String,
    val vicinity: String
)
