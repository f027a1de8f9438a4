package net.alroria.activities.main

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Read the log file contents and send them to the WebView on the main thread
 */
internal suspend fun loadLogHistory(activity: MainActivity, callId: Int) {
	val logFile = File(activity.filesDir, "logs/Alroria.log")
	// A missing file is sent as a normal result string, not an error.
	val history = if (logFile.exists()) { logFile.readText() } else { "Log file not found" }
	withContext(Dispatchers.Main) { sendLogHistoryResult(activity, callId, history) } }
