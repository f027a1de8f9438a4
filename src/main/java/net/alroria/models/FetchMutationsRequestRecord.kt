/*
 * Immutable record of a time string, result type, count and optional error message.
 */
package net.alroria.models

data class FetchMutationsRequestRecord (
  val time: String,
  val result: RequestResultType,
  val count: Int,
  val error: String?
)
