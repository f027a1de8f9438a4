/*
 * Holds an optional list of mutation records beside an optional response error.
 */
package net.alroria.models

data class GetMutationsOutput(
    val mutations: List<MutationRecord>?,
    val error: ResponseError?
)
