/*
 * Loads one list's items through a raw query, sorting open items ahead of done ones and then by
 * ordinal.
 */
package net.alroria.database

import androidx.sqlite.db.SimpleSQLiteQuery
import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem

class DatabaseItemUtils {
    companion object {

        suspend fun getRelevantItemsInTodoList(
            todoItemDao: TodoItemDao,
            listId: String,
            showCompleted: Boolean,
        ): List<TodoItem> {
            // When completed items are hidden, the extra filter keeps only rows with done = 0,
            // while listId stays a bound parameter.
            val completedCondition = if (showCompleted) "" else "AND done = 0"
            val args = mutableListOf(listId)

            return todoItemDao.getItemsCustom(
                SimpleSQLiteQuery(
                    "SELECT * from items WHERE listId = ?" +
                            completedCondition +
                            " ORDER BY done, ordinal",
                    args.toTypedArray()
                )
            )
        }
    }
}
