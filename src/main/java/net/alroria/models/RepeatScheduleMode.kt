/*
 * Selects whether a repeat counts from a user-set time or from completion.
 */
package net.alroria.models

enum class RepeatScheduleMode {
    FROM_USER_SET_TIME,
    FROM_COMPLETED_TIME
}
