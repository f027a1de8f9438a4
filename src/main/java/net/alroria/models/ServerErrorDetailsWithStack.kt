/*
 * Pairs a required message string with an optional, nullable stack string.
 */
package net.alroria.models

data class ServerErrorDetailsWithStack(
    val stack: String?,
    val message: String
)
