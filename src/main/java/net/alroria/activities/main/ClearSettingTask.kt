/*
 * Clears one stored setting, then answers the web view's call with a null result.
 */
package net.alroria.activities.main

class ClearSettingTask(private val activity: MainActivity, private val settingKey: String, private val callId: Int) {

    public suspend fun run(){
        activity.repository.clearSetting(settingKey)
        activity.sendResultToWebView(callId, null)
    }

}
