package net.alroria.models.actions

import net.alroria.database.models.TodoList

data class CreateTodolistInput(val newList: TodoList)
