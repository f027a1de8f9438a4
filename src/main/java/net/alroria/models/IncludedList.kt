/*
 * Pairs a required list id with an onlyFirst flag, both read-only.
 */
package net.alroria.models

data class IncludedList (
  val listId: String,
  val onlyFirst: Boolean
)
