package net.alroria.activities.main

import net.alroria.database.dao.TodoItemDao

/**
 * Get a single item and send it to the WebView
 */
internal suspend fun getItem(
	dao: TodoItemDao,
	itemId: String,
	activity: MainActivity,
	callId: Int,
) {
	val result = dao.getItem(itemId)

	// No error path here; whatever the DAO returns is sent back as the result.
	activity.sendResultToWebView(callId, result)
}
