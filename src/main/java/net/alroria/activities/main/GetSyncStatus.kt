/*
 * Builds a snapshot of sync state and sends it back to the web view call on the main dispatcher.
 * Stored settings supply the last push message time and the last processed mutation time. They
 * also supply the last fetch and send records as JSON, which Gson decodes; a missing setting
 * leaves its field null. The outbound count is the number of rows the mutation DAO returns, and
 * the blocking spec is read from MutationFetcher's shared state.
 */
package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.alroria.database.dao.MutationDao
import net.alroria.models.FetchMutationsRequestRecord
import net.alroria.models.PushListenerStatus
import net.alroria.models.SendMutationsRequestRecord
import net.alroria.models.SyncStatus
import net.alroria.services.GsonService
import net.alroria.services.MutationFetcher

suspend fun MainActivity.getSyncStatus(
    mutationDao: MutationDao,
    callId: Int
) {
    val lastPushMessageTime = repository.getSetting("lastPushMessageTime")

    val lastMutationFetchJson = repository.getSetting("lastMutationFetch")
    val lastMutationFetch = lastMutationFetchJson?.let {
        GsonService.gson.fromJson(it, FetchMutationsRequestRecord::class.java)
    }

    val lastProcessedMutationTime = repository.getSetting("lastProcessedMutationTime")

    val unsentMutations = mutationDao.getAll()

    val lastMutationSendJson = repository.getSetting("lastMutationSend")
    val lastMutationSend = lastMutationSendJson?.let {
        GsonService.gson.fromJson(it, SendMutationsRequestRecord::class.java)
    }

    // The push listener status is always reported as RUNNING.
    val syncStatus = SyncStatus(
        pushListenerStatus = PushListenerStatus.RUNNING,
        lastPushMessageTime = lastPushMessageTime,
        lastMutationFetch = lastMutationFetch,
        lastProcessedMutationTime = lastProcessedMutationTime,
        blockingMutationSpec = MutationFetcher.blockingMutationSpec,
        outboundMutationCount = unsentMutations.size,
        lastMutationSend = lastMutationSend
    )

    lifecycleScope.launch(Dispatchers.Main) {
        sendResultToWebView(callId, syncStatus)
    }
}
