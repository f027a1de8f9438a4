package net.alroria.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

import net.alroria.database.models.TodoItem

import org.threeten.bp.LocalDateTime

@Dao
interface TodoItemDao {
    /**
     * Returns the new SQLite row id; a duplicate primary key makes the insert fail instead of
     * replacing the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insert(todoItem: TodoItem): Long

    @Update
    suspend fun update(todoItem: TodoItem)

    @RawQuery
    suspend fun getItemsCustom(query: SupportSQLiteQuery): List<TodoItem>

    // Applicable to any kind of item, "main task" or otherwise
    @Query("SELECT * FROM items WHERE done = 0 AND parentItemId = :parentItemId ORDER BY listPosition")
    suspend fun getIncompleteChildItems(parentItemId: String?): List<TodoItem>

    // Applicable to any kind of item, "main task" or otherwise
    @Query("SELECT * FROM items WHERE parentItemId = :parentItemId")
    suspend fun getChildItems(parentItemId: String?): List<TodoItem>

    /**
     * Not suspend, so it runs synchronously on the caller's thread.
     */
    @Query("SELECT * FROM items ORDER BY listPosition")
    fun getAllItems(): List<TodoItem>

    @Query("SELECT * FROM items WHERE todoListId = :listId ORDER BY listPosition")
    suspend fun getAllItemsInTodoList(listId: String): List<TodoItem>

    /**
     * Top-level, unfinished items that belong to no list.
     */
    @Query("SELECT * FROM items WHERE parentItemId IS NULL " +
            "AND todoListId IS NULL AND done = 0 ORDER BY listPosition")
    suspend fun getRelevantLooseItems(): List<TodoItem>

    /**
     * SQLite sorts NULL lowest, so completed items with no nextStartDateTime come last.
     */
    @Query("SELECT * FROM items WHERE done = 1 AND parentItemId IS NULL ORDER BY nextStartDateTime DESC")
    suspend fun getCompletedItems(): List<TodoItem>

    @Query("SELECT * FROM items WHERE nextStartDateTime IS NOT NULL " +
            "AND :nowString < nextStartDateTime")
    suspend fun getUpcomingItems(nowString: String): List<TodoItem>

    @Query("SELECT * FROM items WHERE itemId = :itemId")
    suspend fun getItem(itemId: String): TodoItem?

    @Query("DELETE FROM items")
    fun deleteAll()

    @Query("DELETE FROM items WHERE itemId = :itemId")
    suspend fun delete(itemId: String)

    /**
     * Example: with start 09:00, end 10:00 and now 09:30 the item matches; at exactly 09:00 or
     * 10:00 it does not, and a NULL start or end never matches.
     */
    @Query("SELECT * FROM items WHERE done = 0 AND nextStartDateTime < :nowString " +
            "AND :nowString < nextEndDateTime AND parentItemId IS NULL " +
            "ORDER BY nextStartDateTime ASC")
    suspend fun getItemsWithReminders(nowString: String): List<TodoItem>

    /**
     * Unlike getItemsWithReminders this also counts done and child items.
     */
    @Query("SELECT count(*) FROM items WHERE nextStartDateTime < :nowString " +
            "AND :nowString < nextEndDateTime")
    suspend fun getItemsWithRemindersCount(nowString: String): Int

    @Query("UPDATE items SET nextStartDateTime = :nextStartDateTime WHERE itemId = :itemId")
    suspend fun updateNextStartDateTime(itemId: String, nextStartDateTime: LocalDateTime)

    @Query("UPDATE items SET done = 0 WHERE todoListId = :listId")
    suspend fun resetItemsInTodoList(listId: String)

    /**
     * Detaches items from a list without deleting them, clearing their position as well.
     */
    @Query("UPDATE items SET todoListId = NULL, listPosition = NULL WHERE todoListId = :listId")
    suspend fun removeListFromItems(listId: String)
}
