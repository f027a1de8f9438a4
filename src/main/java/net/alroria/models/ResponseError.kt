/*
 * Error payload with required type and message, and nullable stack and code.
 */
package net.alroria.models

data class ResponseError(
    val type: String,
    val message: String,
    val stack: String?,
    val code: String?
)
