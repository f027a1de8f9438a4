/*
 * Wraps one database call that returns a single list's relevant to-do items, with completed items
 * included or left out as fixed at construction.
 */
package net.alroria.activities.main

import net.alroria.database.DatabaseItemUtils
import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem

/**
 * Exposes the showCompleted choice that RelevantItemsQuery always passes as false.
 */
internal class RelevantItemsInTodoListQuery(
    private val todoItemDao: TodoItemDao,
    private val listId: String,
    private val showCompleted: Boolean
) {
    /**
     * Each call queries the database again; nothing is kept between calls.
     */
    suspend operator fun invoke(): List<TodoItem> {
        return DatabaseItemUtils.getRelevantItemsInTodoList(
            todoItemDao,
            listId,
            showCompleted
        )
    }
}
