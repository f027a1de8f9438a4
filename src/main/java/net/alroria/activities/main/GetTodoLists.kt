package net.alroria.activities.main

import net.alroria.database.dao.TodoListDao

suspend fun MainActivity.getTodoLists(todoListDao: TodoListDao, callId: Int) {
    val todoLists = todoListDao.getAll()
    // Replies on the caller's current dispatcher, without switching to Main.
    sendResultToWebView(callId, todoLists)
}
