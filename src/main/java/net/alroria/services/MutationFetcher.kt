/*
 * Asks the sync server for mutations newer than a given time for one device, sending the client
 * spec with the request. The reply becomes a list, or an exception when it reports an error or is
 * empty of both fields.
 */
package net.alroria.services

import android.content.Context
import net.alroria.exceptions.SyncResponseException
import net.alroria.models.GetMutationsInput
import net.alroria.models.GetMutationsOutput
import net.alroria.models.MutationRecord
import net.alroria.utils.AppConstants

class MutationFetcher {
  companion object {
    var blockingMutationSpec: Int? = null
  }

  /**
   * A reported error takes precedence
   * over any mutations in the same response, and a response carrying neither throws.
   */
  suspend fun fetchMutations(context: Context, deviceId: String, lastProcessedMutationTime: String): List<MutationRecord> {
    val request = GetMutationsInput(deviceId, lastProcessedMutationTime, AppConstants.CLIENT_SPEC)
    val client = SyncHttpClient.getClient(context)
    val response = client.postJson("getMutations", request, GetMutationsOutput::class.java)

    response.error?.let { error ->
      throw SyncResponseException("Get mutation failed with response error", error)
    }

    // Only a null mutations field is treated as a failure; an empty list is returned as it is.
    return response.mutations ?: throw Exception("Get mutation response had neither results nor error.")
  }
}
