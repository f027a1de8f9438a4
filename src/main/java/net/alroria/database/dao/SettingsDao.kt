/*
 * Key-value settings store on the settings table; values are plain strings.
 */
package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Query

@Dao
interface SettingsDao {
    /**
     * REPLACE INTO overwrites the value if settingKey already exists.
     */
    @Query("REPLACE INTO settings(settingKey, settingValue) VALUES (:settingKey, :settingValue)")
    suspend fun set(settingKey: String, settingValue: String)

    @Query("SELECT settingValue FROM settings WHERE settingKey = :settingKey")
    suspend fun get(settingKey: String): String?

    @Query("DELETE FROM settings WHERE settingKey = :settingKey")
    suspend fun clear(settingKey: String)
}
