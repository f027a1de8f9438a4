/*
 * Pairs an Int broadcast request code with the Instant a reminder targets.
 */
package net.alroria.models

import org.threeten.bp.Instant

data class ScheduledReminder(
    val broadcastRequestCode: Int,
    val targetInstant: Instant
)
