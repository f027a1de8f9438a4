package net.alroria.models

import net.alroria.database.models.TodoItem

/**
 * The display function is nullable, so callers must handle choices without one.
 */
data class RepeatChoice(
    val repeatType: RepeatType,
    val dialogResourceId: Int,
    val buttonHeaderResourceId: Int,
    val buttonMainDisplayFunction: ((TodoItem) -> String)?
)
