package net.alroria.activities.main

import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem

/**
 * Get incomplete child items for a parent item (suspend for coroutines)
 */
internal suspend fun getIncompleteChildItems(
	dao: TodoItemDao,
	parentItemId: String,
): List<TodoItem> {
	// Delegates to the DAO query of the same name; parentItemId passes unchanged.
	return dao.getIncompleteChildItems(parentItemId)
}
