/*
 * Room entity for one string setting, keyed by settingKey.
 */
package net.alroria.database.models

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "settings")
data class RoomSetting (
    @PrimaryKey val settingKey: String,
    val settingValue: String
)
