package net.alroria.activities.main

import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem

/**
 * Get all completed items (suspend for coroutines)
 */
internal suspend fun getCompletedItems(dao: TodoItemDao): List<TodoItem> {
	// Which items count as completed, and their order, is the DAO query's rule.
	return dao.getCompletedItems()
}
