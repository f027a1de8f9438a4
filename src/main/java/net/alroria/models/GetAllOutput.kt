/*
 * Carries nullable item and list collections, user info as JSON, a timestamp string and an
 * optional error.
 */
package net.alroria.models

import com.google.gson.JsonObject
import net.alroria.database.models.TodoItem
import net.alroria.database.models.TodoList

data class GetAllOutput(
    val items: List<TodoItem>?,
    val lists: List<TodoList>?,
    val userInfo: JsonObject,
    val timestamp: String,
    val error: ResponseError?
)
