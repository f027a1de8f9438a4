/*
 * Room access to stored reminders: rows are inserted, then updated as each occurrence is scheduled
 * and as its notification fires, and queried against the items table by time.
 */
package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import net.alroria.database.models.RoomReminder

import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime

@Dao
interface ReminderDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(reminder: RoomReminder)

    /**
     * Scheduling a new occurrence also clears the fired flag and the notification id, so
     * markNotificationFired for that occurrence must come after this call, or its values are
     * wiped.
     */
    @Query("UPDATE reminders SET " +
            "scheduledInstant = :scheduledInstant, " +
            "targetInstant = :targetInstant, " +
            "pendingReminderBroadcastRequestCode = :broadcastRequestCode, " +
            "reminderTime = :reminderTime, " +
            "notificationFired = 0, " +
            "notificationId = NULL " +
            "WHERE itemId = :itemId")
    suspend fun markReminderScheduled(
            itemId: String,
            broadcastRequestCode: Int,
            reminderTime: LocalDateTime,
            scheduledInstant: Instant,
            targetInstant: Instant)

    @Query("UPDATE reminders SET notificationFired = 1, notificationId = :notificationId WHERE itemId = :itemId")
    suspend fun markNotificationFired(
            itemId: String,
            notificationId: Int)

    @Query("SELECT * FROM reminders WHERE itemId = :itemId")
    suspend fun getItem(itemId: String): RoomReminder?

    @Query("SELECT reminders.* FROM reminders INNER JOIN items " +
            "ON reminders.itemId = items.itemId " +
            "WHERE items.nextStartDateTime IS NOT NULL AND :nowString < items.nextStartDateTime")
    /**
     * Timestamps are compared as text, so nowString must use the same format as the stored column
     * for text order to follow time order.
     */
    suspend fun getItemsWithFutureReminders(nowString: String): List<RoomReminder>

    @Query("SELECT reminders.* FROM reminders INNER JOIN items " +
            "ON reminders.itemId = items.itemId " +
            "WHERE reminders.reminderTime IS NOT NULL " +
            "AND :nowString >= reminders.reminderTime")
    /**
     * The inner join drops reminders whose item row is gone; a reminder counts as due once its
     * reminderTime is at or before now.
     */
    suspend fun getPastDue(nowString: String): List<RoomReminder>

    /**
     * Not suspend, so it runs synchronously on the caller's thread.
     */
    @Query("DELETE FROM reminders WHERE itemId = :itemId")
    fun delete(itemId: String)

    @Query("DELETE FROM reminders")
    suspend fun deleteAll()

    @Query("SELECT * FROM reminders")
    suspend fun getAll(): List<RoomReminder>

    @Query("SELECT count(*) FROM reminders")
    suspend fun count(): Int
}
