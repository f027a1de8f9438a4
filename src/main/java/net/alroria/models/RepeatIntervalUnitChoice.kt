/*
 * Pairs a RepeatIntervalUnit with the Int resource id chosen for it.
 */
package net.alroria.models

data class RepeatIntervalUnitChoice(
    val repeatIntervalUnit: RepeatIntervalUnit,
    val resourceId: Int
)
