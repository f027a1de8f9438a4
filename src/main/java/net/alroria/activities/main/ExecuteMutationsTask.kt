/*
 * Parses a JSON array of mutations, has the repository apply them, then answers the web view's
 * call.
 */
package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.alroria.models.Mutation
import net.alroria.services.GsonService

class ExecuteMutationsTask(
    private val mutationsJson: String,
    private val activity: MainActivity,
    private val refreshLiveData: Boolean,
    private val callId: Int
) {
    suspend fun run(){
        // An anonymous TypeToken subclass keeps the List<Mutation> element type that erasure would
        // drop.
        val listType = object : TypeToken<List<Mutation>>() {}.type
        val mutations = GsonService.gson.fromJson<List<Mutation>>(mutationsJson, listType)
        activity.repository.executeMutations(mutations, refreshLiveData)
        // This is launched on the main thread rather than awaited, so run can return before the
        // reply is sent.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendResultToWebView(callId, null)
        }
    }
}
