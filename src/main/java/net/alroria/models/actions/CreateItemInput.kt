package net.alroria.models.actions

import net.alroria.database.models.TodoItem

data class CreateItemInput(val newItem: TodoItem)
