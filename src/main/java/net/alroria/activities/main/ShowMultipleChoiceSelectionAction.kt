/*
 * Answers the WebView call with the id of the choice at index which; an index outside choices
 * throws.
 */
package net.alroria.activities.main

import net.alroria.models.Choice

class ShowMultipleChoiceSelectionAction(private val activity: MainActivity, private val callId: Int, private val choices: List<Choice<String>>, private val which: Int) {

    fun run() {
        activity.sendResultToWebView(callId, choices[which].id)
    }

}
