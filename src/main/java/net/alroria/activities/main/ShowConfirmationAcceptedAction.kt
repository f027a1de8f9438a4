/*
 * Answers the WebView call for callId with true.
 */
package net.alroria.activities.main

class ShowConfirmationAcceptedAction(private val activity: MainActivity, private val callId: Int) {

    fun run() {
        activity.sendResultToWebView(callId, true)
    }

}
