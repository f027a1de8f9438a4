package net.alroria.activities.main

/**
 * Sends the version info back
 */
internal suspend fun sendAppInfoResult(activity: MainActivity, callId: Int, resultString: String) {
    // Callers need a coroutine; sendAppInfo supplies one on the main dispatcher.
    activity.sendResultToWebView(callId, resultString)
}
