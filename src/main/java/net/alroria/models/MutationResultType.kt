/*
 * Three outcomes with ordinals 0 to 2: ACCEPTED, REJECTED, FAILED.
 */
package net.alroria.models

enum class MutationResultType {
  ACCEPTED,
  REJECTED,
  FAILED
}
