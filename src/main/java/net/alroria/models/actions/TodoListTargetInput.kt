package net.alroria.models.actions

/**
 * Points at one existing list by id alone; holds no other fields.
 */
data class TodoListTargetInput(val listId: String)
