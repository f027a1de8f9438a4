/*
 * Saves one setting as a key and string value, then answers the WebView call with a null result.
 */
package net.alroria.activities.main

class SetSettingAction(private val activity: MainActivity, private val settingKey: String, private val settingValue: String, private val callId: Int) {

    // Save a setting through the repository
    suspend fun run() {
        activity.repository.setSetting(settingKey, settingValue)
        // Reached only after setSetting returns, so the reply follows the save.
        activity.sendResultToWebView(callId, null)
    }

}
