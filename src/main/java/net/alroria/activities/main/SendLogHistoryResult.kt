package net.alroria.activities.main

/**
 * Send result back to WebView on Main thread
 */
internal suspend fun sendLogHistoryResult(activity: MainActivity, callId: Int, logHistory: String) {
	// Callers switch to the main dispatcher first, as loadLogHistory does.
	activity.sendResultToWebView(callId, logHistory)
}
