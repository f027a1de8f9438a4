/*
 * Room access to stored geofences, keyed by requestId, with lookup by id, a bulk read and a full
 * wipe.
 */
package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import net.alroria.database.models.RoomGeofence

@Dao
interface GeofenceDao {
    /**
     * REPLACE means inserting a geofence whose requestId already exists overwrites the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(geofence: RoomGeofence)

    @Query("SELECT * FROM geofences WHERE requestId = :requestId")
    suspend fun get(requestId: String): RoomGeofence

    @Query("SELECT * FROM geofences")
    suspend fun getAll(): List<RoomGeofence>

    @Query("DELETE FROM geofences")
    suspend fun deleteAll()
}
