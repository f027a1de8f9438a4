/*
 * Room access to the lists table: create, update, lookups and deletes keyed by listId.
 */
package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import net.alroria.database.models.TodoList
import net.alroria.models.ListState

@Dao
interface TodoListDao {
    /**
     * Returns the new row id; creating a list with an existing listId fails rather than replacing
     * it.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun create(list: TodoList): Long

    @Update
    suspend fun update(list: TodoList)

    /**
     * Changes only the state column, leaving the rest of the row as stored.
     */
    @Query("UPDATE lists SET state = :state WHERE listId = :listId")
    suspend fun updateState(listId: String, state: ListState)

    @Query("SELECT * FROM lists WHERE listId = :listId")
    suspend fun get(listId: String): TodoList?

    @Query("SELECT * FROM lists")
    suspend fun getAll(): List<TodoList>

    @Query("SELECT * FROM lists WHERE mustUseLocation = 1")
    suspend fun getLocationLists(): List<TodoList>

    @Query("DELETE FROM lists WHERE listId = :listId")
    suspend fun delete(listId: String)

    @Query("DELETE FROM lists")
    suspend fun deleteAll()
}
