/*
 * Answers the web view's callId with whatever subscription level string was supplied when the task
 * was built.
 */
package net.alroria.activities.main

import kotlinx.coroutines.CoroutineScope

internal class GetSubscriptionLevel1_3(
    private val activity: MainActivity,
    private val callId: Int,
    private val subscriptionLevel: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.sendResultToWebView(callId, subscriptionLevel)
    }
}
