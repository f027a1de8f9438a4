/*
 * Runs any suspend query that returns to-do items and sends the resulting list to the web view.
 */
package net.alroria.activities.main

import net.alroria.database.models.TodoItem

class HandleQueryTask(private val roomListFunc: suspend () -> List<TodoItem>, private val activity: MainActivity, private val callId: Int) {
    suspend fun run(){
        val result = roomListFunc()
        activity.sendResultToWebView(callId, result)
    }
}
