/*
 * Reads the stored access token, or null when no credentials exist, and sends it to the web view
 * on the main thread.
 */
package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GetAccessTokenTask(private val activity: MainActivity, private val callId: Int) {
    suspend fun run(){
        val accessToken = if(activity.credentialStorage.hasCredentials()) {
            activity.credentialStorage.getCredentials().accessToken
        }else{
            null
        }
        // This is launched rather than awaited, so run may return first.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendResultToWebView(callId, accessToken)
        }
    }
}
