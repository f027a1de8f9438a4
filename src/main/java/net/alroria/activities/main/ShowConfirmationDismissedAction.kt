/*
 * Dismissal answers false, the same reply a decline sends.
 */
package net.alroria.activities.main

class ShowConfirmationDismissedAction(private val activity: MainActivity, private val callId: Int) {

    fun run() {
        activity.sendResultToWebView(callId, false)
    }

}
