/*
 * Reports a mutation id's result type with optional error details and stack.
 */
package net.alroria.models

data class MutationResult(
  val mutationId: String,
  val resultType: MutationResultType,
  val error: ServerErrorDetailsWithStack?
)
