/*
 * Declares the suspending operations the app runs on its to-do store: items and lists, reminders
 * and notifications, settings, and sending and fetching mutations. Every member suspends, so
 * callers must run inside a coroutine. The shown callers are GetSettingTask, which uses
 * getSetting; GetRemoteMutationsTask, which uses getRemoteMutations; and BootReceiver, which calls
 * scheduleFromReminderTable and then fireRemindersForPastDue.
 */
package net.alroria.services

import com.google.gson.JsonObject
import net.alroria.database.models.RoomReminder
import net.alroria.database.models.TodoItem
import net.alroria.database.models.TodoList
import net.alroria.models.GetRemoteMutationsResult
import net.alroria.models.Mutation

interface TodoRepository {
    suspend fun getItem(itemId: String): TodoItem?

    suspend fun populateDatabase(
        deviceId: String?,
        todoItems: List<TodoItem>,
        lists: List<TodoList>,
        userInfo: JsonObject,
        timestamp: String
    )

    suspend fun clearDatabase()

    suspend fun refreshReminders()

    /**
     * The Mutation that marks the item done is returned to the caller.
     */
    suspend fun markDone(itemId: String): Mutation

    suspend fun getLocationLists(): List<TodoList>

    suspend fun markNotificationFired(itemId: String, notificationId: Int)

    suspend fun markReminderDismissed(itemId: String)

    suspend fun scheduleFromReminderTable()

    /**
     * After a reboot, BootReceiver calls this only after scheduleFromReminderTable has run.
     */
    suspend fun fireRemindersForPastDue(): List<RoomReminder>

    /**
     * GetRemoteMutationsTask reads error.type from the result to decide what the page is told.
     */
    suspend fun getRemoteMutations(): GetRemoteMutationsResult

    /**
     * The value may be null, and GetSettingTask forwards it to the page unchanged.
     */
    suspend fun getSetting(key: String): String?

    suspend fun setSetting(key: String, value: String)

    suspend fun clearSetting(key: String)

    suspend fun executeMutations(mutations: List<Mutation>, refreshLiveData: Boolean)
}
