/*
 * Nests the Geoloc of a NearbyResult under a location field.
 */
package net.alroria.models.location

data class NearbyResultGeometry(val location: Geoloc)
