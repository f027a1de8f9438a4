/*
 * Binds one list id to the DAO, so that list's items can be fetched with a parameterless suspend
 * call.
 */
package net.alroria.activities.main

import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem

class AllItemsInTodoListQuery(private val todoItemDao: TodoItemDao, private val listId: String) {
    suspend operator fun invoke(): List<TodoItem> {
        return todoItemDao.getAllItemsInTodoList(listId)
    }
}
