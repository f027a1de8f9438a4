/*
 * Enumerates exactly two kinds, DEFAULT and ALARM, with no extra fields.
 */
package net.alroria.models

enum class StartReminderType {
    DEFAULT,
    ALARM
}
