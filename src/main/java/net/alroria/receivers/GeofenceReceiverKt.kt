package net.alroria.receivers

import net.alroria.database.models.TodoItem
import org.threeten.bp.LocalDateTime

internal fun anyItemHasStarted(items: List<TodoItem>): Boolean {
    val now = LocalDateTime.now()
    items.forEach {
        // An item with no start time counts as started. An empty list gives false.
        if (it.nextStartDateTime == null || it.nextStartDateTime!! < now) {
            return true
        }
    }
    return false
}
