/*
 * Gives reminder tests the database, the shadow alarm and notification managers, and helpers that
 * write items through the bridge. newItem builds an open item starting at start, with a DEFAULT
 * start reminder unless reminder is false; more can add or replace fields. create wraps each item
 * in a CREATE_ITEM mutation, and execute sends all given mutations in one bridge call. alarmFor
 * finds the single scheduled alarm whose intent carries ItemId id, and fails if none or several
 * match.
 */
package net.alroria

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import net.alroria.database.TodoDatabase
import net.alroria.receivers.BootReceiver
import net.alroria.receivers.ReminderReceiver
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId

/** Support for the reminder tests: a set-up device, items made through execute, and what the shadows show of reminders. */
abstract class ReminderAppTest : AppTest() {
    val db: TodoDatabase get() = TodoDatabase.getDatabase(app, GlobalScope)
    val alarmManager: AlarmManager get() = app.getSystemService(AlarmManager::class.java)
    val alarms get() = shadowOf(alarmManager).scheduledAlarms
    val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))
    val notificationTitles get() = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }
    /**
     * True only when the component is explicitly enabled; the default state counts as not enabled.
     */
    val bootReceiverEnabled get() = app.packageManager.getComponentEnabledSetting(
        ComponentName(app, BootReceiver::class.java)) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED


    fun newItem(id: String, start: LocalDateTime, reminder: Boolean = true, more: JsonObject.() -> Unit = {}) =
        JsonObject().apply {
            addProperty("itemId", id)
            addProperty("title", "Title $id")
            addProperty("done", false)
            addProperty("createdDateTime", Instant.now().toString())
            addProperty("ordinal", 1)
            addProperty("originalStartDateTime", start.toString())
            // The original and next start begin equal.
            addProperty("nextStartDateTime", start.toString())
            if (reminder) addProperty("startReminderType", "DEFAULT")
            more()
        }

    fun execute(vararg mutations: JsonObject) =
        call { bridge.execute(it, JsonArray().apply { mutations.forEach(::add) }.toString(), true) }

    fun create(vararg items: JsonObject) =
        execute(*items.map { mutation("CREATE_ITEM", JsonObject().apply { add("newItem", it) }) }.toTypedArray())

    fun sendToReminderReceiver(action: String, itemId: String) = app.sendBroadcast(
        Intent(app, ReminderReceiver::class.java).setAction(action).putExtra(ReminderReceiver.ITEM_ID_KEY, itemId))

    /**
     * Throws if the item is not stored, since the result is forced non-null.
     */
    fun item(id: String) = runBlocking { db.itemDao().getItem(id)!! }
    fun reminder(id: String) = runBlocking { db.reminderDao().getItem(id) }
    fun alarmFor(id: String) = alarms.single { shadowOf(it.operation).savedIntent.getStringExtra("ItemId") == id }
    /**
     * Converts start in the system time zone to epoch milliseconds, the unit of alarm trigger
     * times.
     */
    fun triggerMs(start: LocalDateTime) = start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}
