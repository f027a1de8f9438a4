package net.alroria.activities.main

import android.view.View

class ReportLoadedAction(private val activity: MainActivity) {

    // Now that the WebView has loaded, make it visible
    fun run() {
        // Touches a View, so this must run on the main thread.
        activity.webView.visibility = View.VISIBLE
    }

}
