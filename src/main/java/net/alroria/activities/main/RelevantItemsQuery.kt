/*
 * Builds a list of to-do items from a JSON array of list selections. For each selected list it
 * takes either all of that list's relevant items or only the first one. It then appends the
 * relevant loose items. The result follows the JSON array's order, with loose items last.
 */
package net.alroria.activities.main

import net.alroria.database.DatabaseItemUtils
import net.alroria.database.dao.TodoItemDao
import net.alroria.database.models.TodoItem
import net.alroria.models.IncludedList
import net.alroria.services.GsonService

internal class RelevantItemsQuery(
    private val includedListsJson: String,
    private val todoItemDao: TodoItemDao
)  {
    suspend operator fun invoke(): List<TodoItem> {
        val includedLists = GsonService.gson.fromJson(
            includedListsJson,
            Array<IncludedList>::class.java
        ).toList()
        val itemsToPushOnStack = mutableListOf<TodoItem>()
        for (includedList in includedLists) {
            val listId = includedList.listId
            val relevantItems = DatabaseItemUtils.getRelevantItemsInTodoList(
                todoItemDao,
                listId,
                false
            )
            // With onlyFirst set, an empty list adds nothing: lists yielding 3 and 0 items, both
            // with onlyFirst, contribute 1 item in total.
            if (!includedList.onlyFirst) {
                itemsToPushOnStack.addAll(relevantItems)
            } else {
                relevantItems.firstOrNull()?.let {
                    itemsToPushOnStack.add(it)
                }
            }
        }
        // Loose items are added once, after every included list, whatever the JSON contains.
        val looseItems: List<TodoItem> = todoItemDao.getRelevantLooseItems()
        itemsToPushOnStack.addAll(looseItems)
        return itemsToPushOnStack
    }
}
