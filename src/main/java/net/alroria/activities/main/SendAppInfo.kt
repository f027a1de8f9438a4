package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Send app version and platform info to the WebView on the main thread
 */
internal fun sendAppInfo(activity: MainActivity, callId: Int) {
	// launch returns at once; the result reaches the WebView later, matched by callId.
	activity.lifecycleScope.launch(Dispatchers.Main) {
		sendAppInfoResult(activity, callId,
			"""
			{"version": "1.3", "platform": "android"}
			""".trimIndent()
		)
	}
}
