package net.alroria.activities.main

import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem

/**
 * Get child items for a parent item (suspend for coroutines)
 */
internal suspend fun getChildItems(dao: TodoItemDao, parentItemId: String): List<TodoItem> {
	// parentItemId passes through unchanged; any filtering or order comes from the DAO.
	return dao.getChildItems(parentItemId)
}
