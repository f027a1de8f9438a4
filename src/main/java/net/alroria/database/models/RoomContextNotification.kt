/*
 * Room entity holding one notification id per list, keyed by listId.
 */
package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "context_notifications")
data class RoomContextNotification (
    @PrimaryKey val listId: String,
    val notificationId: Int
)
