/*
 * Room access to the queue of pending mutations, read back in client time order and removed one by
 * one or all at once.
 */
package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import net.alroria.database.models.RoomMutation

@Dao
interface MutationDao {
    @Query("SELECT * FROM mutations ORDER BY clientTimestamp ASC")
    suspend fun getAll(): List<RoomMutation>

    /**
     * ABORT makes a duplicate mutationId fail rather than overwrite the mutation already queued.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(mutation: RoomMutation)

    @Query("DELETE FROM mutations WHERE mutationId = :mutationId")
    suspend fun delete(mutationId: String)

    @Query("DELETE FROM mutations")
    suspend fun deleteAll()
}
