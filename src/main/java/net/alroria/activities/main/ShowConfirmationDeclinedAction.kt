/*
 * Answers the WebView call for callId with false.
 */
package net.alroria.activities.main

class ShowConfirmationDeclinedAction(private val activity: MainActivity, private val callId: Int) {

    fun run() {
        activity.sendResultToWebView(callId, false)
    }

}
