/*
 * Reads one setting by key from the activity's repository and sends its value back to the web view
 * as the answer to callId.
 */
package net.alroria.activities.main

import kotlinx.coroutines.CoroutineScope

internal class GetSettingTask(
    private val activity: MainActivity,
    private val settingKey: String,
    private val callId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val value = activity.repository.getSetting(settingKey)
        activity.sendResultToWebView(callId, value)
    }
}
