package net.alroria.activities.main

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.alroria.database.TodoDatabase
import net.alroria.services.MutationSender

class SendMutationsAction(private val database: TodoDatabase, private val activity: MainActivity, private val callId: Int) {

    // Send any pending mutations
    suspend fun run() {
        val mutationSender = MutationSender()
        mutationSender.sendMutations(database, activity)

        // Callback to the WebView to notify it that we're done
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendResultToWebView(callId, null)
        }
    }

}
