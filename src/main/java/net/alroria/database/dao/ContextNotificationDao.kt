/*
 * Room access to the context_notifications table, which maps a list id to a notification id; every
 * query keys on listId, the table's primary key.
 */
package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import net.alroria.database.models.RoomContextNotification

@Dao
interface ContextNotificationDao {
    /**
     * Replaces any existing row for the same listId instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(notification: RoomContextNotification)

    @Query("SELECT * FROM context_notifications WHERE listId = :listId")
    suspend fun get(listId: String): RoomContextNotification?

    @Query("DELETE FROM context_notifications WHERE listId = :listId")
    suspend fun delete(listId: String)
}
