/*
 * Immutable input of a device id, a since-time string and an integer client spec.
 */
package net.alroria.models

data class GetMutationsInput(
  val deviceId: String,
  val sinceTime: String,
  val clientSpec: Int
)
