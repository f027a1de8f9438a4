/*
 * Fetches remote mutations through the activity's repository, then switches to the main thread to
 * answer the web view's callId with either an error type or a null result.
 */
package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class GetRemoteMutationsTask(
    private val activity: MainActivity,
    private val callId: Int
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val mutationResult = activity.repository.getRemoteMutations()
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // Only these two error types are forwarded; any other error, or no error at all, is
            // reported as a plain null result.
            if (mutationResult.error?.type == "CLIENT_TOO_OLD" || mutationResult.error?.type == "DEVICE_ID_MISSING") {
                activity.sendErrorToWebView(callId, mutationResult.error.type)
            } else {
                activity.sendResultToWebView(callId, null)
            }
        }
    }
}
