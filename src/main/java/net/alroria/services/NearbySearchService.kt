/*
 * Posts a location, a radius in meters and a keyword to the nearbySearch endpoint through the
 * shared sync client and returns the parsed reply unchanged.
 */
package net.alroria.services

import android.content.Context
import net.alroria.models.location.Geoloc
import net.alroria.models.location.NearbyResponse
import net.alroria.models.location.NearbySearchInput

class NearbySearchService {
  suspend fun getNearbySearchResults(context: Context, location: Geoloc, radiusMeters: Double, keyword: String): NearbyResponse {
    val request = NearbySearchInput(location, radiusMeters, keyword)
    val client = SyncHttpClient.getClient(context)
    return client.postJson("nearbySearch", request, NearbyResponse::class.java)
  }
}
