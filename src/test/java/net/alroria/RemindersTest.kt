/*
 * Runs the reminder path end to end under Robolectric: items with reminder times are created, and
 * the tests then check the alarm held by the shadow AlarmManager, the stored reminder row, the
 * posted notification and whether the boot receiver is enabled. Tests grant POST_NOTIFICATIONS
 * before creating items they expect to notify, because the past-due case shows that a notification
 * is posted only with it. Alarms are fired, notification intents sent and time-zone or boot
 * broadcasts delivered by hand, and waitFor polls until the asynchronous effects reach the
 * database, the notification list or the scripts sent to the page.
 */
package net.alroria

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.NotificationManager
import android.content.Intent
import androidx.preference.PreferenceManager
import com.google.gson.JsonObject
import java.util.TimeZone
import kotlinx.coroutines.runBlocking
import net.alroria.models.SharedPrefsKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDateTime

class RemindersTest : ReminderAppTest() {
    /**
     * withNano(0) gives a whole-second time, so the assertEquals against the stored reminderTime
     * compares like with like; one hour ahead keeps the item away from the past-due path that
     * notifies at once.
     */
    private val inAnHour = LocalDateTime.now().plusHours(1).withNano(0)

    @Test
    fun reminderIsScheduledPostedDismissedDoneAndCancelled() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        setUpDevice()
        create(newItem("a", inAnHour), newItem("b", inAnHour.plusHours(1)))
        assertEquals(triggerMs(inAnHour), alarmFor("a").triggerAtTime)
        assertEquals(inAnHour, reminder("a")!!.reminderTime)
        assertTrue(bootReceiverEnabled)

        // fireAlarm hands the alarm's PendingIntent to the app as the system would at trigger
        // time; the work that follows is asynchronous, hence the waitFor on notificationFired.
        shadowOf(alarmManager).fireAlarm(alarmFor("a"))
        waitFor { reminder("a")!!.notificationFired }
        val id = reminder("a")!!.notificationId!!
        val posted = notifications.getNotification(id)
        assertEquals(listOf("Title a"), notificationTitles)
        // single() also asserts that the notification carries exactly one action.
        val done = posted.actions.single()
        assertEquals("Done", done.title)

        // Sending deleteIntent is what a swipe-away does; the app answers by pushing a
        // MARK_REMINDER_DISMISSED mutation to the page through updateUIFromMutations.
        posted.deleteIntent.send()
        waitFor { scripts.any { it.startsWith("updateUIFromMutations(") && it.contains("MARK_REMINDER_DISMISSED") } }

        done.actionIntent.send()
        // Done has three effects to wait for together: the item is stored as done, the
        // notification is cancelled and the reminder row is deleted.
        waitFor { item("a").done && notifications.size() == 0 && reminder("a") == null }
        // Still enabled because the reminder for "b" remains.
        assertTrue(bootReceiverEnabled)

        // Deleting the last item with a reminder removes its row and alarm, and only then is the
        // boot receiver disabled.
        execute(mutation("DELETE_ITEM", JsonObject().apply { addProperty("itemId", "b") }))
        assertNull(reminder("b"))
        assertTrue(alarms.isEmpty())
        assertFalse(bootReceiverEnabled)
    }

    @Test
    fun signOutCancelsTheRemindersWithTheItems() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        setUpDevice()
        create(newItem("a", inAnHour))
        assertEquals(1, alarms.size)

        // signOut answers the JSON text "null"; by the time it answers, the reminder row, the
        // alarm and the boot receiver are already gone.
        assertEquals("null", call { bridge.signOut(it) })
        assertNull(reminder("a"))
        assertTrue(alarms.isEmpty())
        assertFalse(bootReceiverEnabled)
    }

    @Test
    fun zoneChangeAndBootRescheduleRemindersAndFireThoseThatFellDue() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep the
        // shift from leaking into other tests.
        val home = TimeZone.getDefault()
        try {
            // Etc zone names invert the sign, so this is UTC−12 and Etc/GMT-14 below is UTC+14.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"))
            setUpDevice()
            // Both times are local wall times: "later" is 30 hours ahead and "soon" 1 hour ahead;
            // a 26-hour jump passes "soon" but not "later".
            val later = LocalDateTime.now().plusHours(30).withNano(0)
            val soon = LocalDateTime.now().plusHours(1).withNano(0)
            create(newItem("later", later), newItem("soon", soon))

            // 26 hours ahead: "soon" fell due, "later" falls due at another instant
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"))
            app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
            waitFor { reminder("soon")!!.notificationFired }
            assertEquals(listOf("Title soon"), notificationTitles)
            // triggerMs now reads the new zone, so "later" must be rescheduled to the instant its
            // wall time has at UTC+14.
            waitFor { alarmFor("later").triggerAtTime == triggerMs(later) }

            // A reboot loses alarms and notifications
            alarms.forEach { alarmManager.cancel(it.operation) }
            app.getSystemService(NotificationManager::class.java).cancelAll()
            val bootedAt = System.currentTimeMillis()
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            // After boot there should be exactly one alarm, for "later", and the past-due "soon"
            // notification posted again.
            waitFor { alarms.size == 1 && notifications.size() == 1 }
            assertEquals(triggerMs(later), alarmFor("later").triggerAtTime)
            assertEquals(listOf("Title soon"), notificationTitles)
            val prefs = PreferenceManager.getDefaultSharedPreferences(app)
            // The boot receiver records when it ran; the value must be no earlier than the moment
            // just before the broadcast.
            assertTrue(prefs.getLong(SharedPrefsKey.LAST_BOOT_RECEIVER_TIMESTAMP_MS, 0) >= bootedAt)
        } finally {
            TimeZone.setDefault(home)
        }
    }

    @Test
    fun pastDueFiresOnlyWhenCreatedAndPermittedAndOnlyLiveRemindersAreScheduled() {
        val anHourAgo = LocalDateTime.now().minusHours(1).withNano(0)
        // These two items come from another device and arrive during setUpDevice; "savedPastDue"
        // is past due but must neither notify nor become done, while "saved" gets an alarm.
        server.addMutation("other-device", mutation("CREATE_ITEM", JsonObject().apply {
            add("newItem", newItem("savedPastDue", anHourAgo))
        }))
        server.addMutation("other-device", mutation("CREATE_ITEM", JsonObject().apply {
            add("newItem", newItem("saved", inAnHour))
        }))
        setUpDevice()
        create(newItem("notPermitted", anHourAgo))
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // "noReminder" has reminders off and "dismissed" is already dismissed, so neither gets a
        // reminder row or alarm.
        create(newItem("created", anHourAgo), newItem("noReminder", inAnHour, reminder = false),
            newItem("dismissed", inAnHour) { addProperty("reminderDismissed", true) })

        assertEquals(listOf("Title created"), notificationTitles)
        // Ids start at 101; the attempt without the permission used up the first one
        assertEquals(102, reminder("created")!!.notificationId)
        // Only "created", which fired, and "saved", which is pending, keep reminder rows;
        // "notPermitted" and "savedPastDue" have none.
        assertEquals(listOf("created", "saved"), runBlocking { db.reminderDao().getAll() }.map { it.itemId }.sorted())
        assertEquals(triggerMs(inAnHour), alarmFor("saved").triggerAtTime)
        // "created" already fired on creation, so the one remaining alarm belongs to "saved".
        assertEquals(1, alarms.size)
        assertFalse(item("savedPastDue").done)
    }
}
