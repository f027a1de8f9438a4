/*
 * Response holding a nullable MutationResult list and a nullable ResponseError.
 */
package net.alroria.models

data class SendMutationsOutput(
    val results: List<MutationResult>?,
    val error: ResponseError?
)
