/*
 * Wraps the list of NearbyResult entries returned by a nearby search.
 */
package net.alroria.models.location

data class NearbyResponse(val results: List<NearbyResult>)
