/*
 * Answers the web view's callId with the fixed level "FREE", without reading any stored data.
 */
package net.alroria.activities.main

import kotlinx.coroutines.CoroutineScope

internal class GetSubscriptionLevel1_1(
    private val activity: MainActivity,
    private val callId: Int,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.sendResultToWebView(callId, "FREE")
    }
}
