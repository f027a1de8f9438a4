package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

/**
 * itemId is the key, so each item has at most one reminder, and an insert replaces it.
 */
@Entity(tableName = "reminders")
data class RoomReminder (
        @PrimaryKey val itemId: String,
        var reminderTime: LocalDateTime) {

        /**
         * Starts as null. markReminderScheduled sets it together with targetInstant and the
         * request code.
         */
        var scheduledInstant: Instant? = null

        // The next instant in time when this reminder should cause a notification.
        var targetInstant: Instant? = null

        // The requestCode for the pending broadcast that was used for the current reminder next
        // occurrence.
        var pendingReminderBroadcastRequestCode: Int? = null

        // Whether the notification associated with this reminder has fired or not. After this
        // happens and the next occurrence is scheduled, this property is reset to false.
        var notificationFired: Boolean = false

        // Integer identifying the most recent notification fired for this reminder, if
        // notificationFired is true.
        var notificationId: Int? = null
}
