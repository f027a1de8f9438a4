/*
 * Checks getNeededPermissions against several inputs: what the stored lists and items need, which
 * permissions are marked denied in settings, the boot receiver's last run and background
 * restriction. needed sends the current local time with each call, and deny stores a permission's
 * denied setting as true. bootReceiverRan writes the receiver timestamp msAgo milliseconds in the
 * past. The last test goes through the notification dialog by passing the shadow's last requested
 * permission straight to onRequestPermissionsResult.
 */
package net.alroria

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.ActivityManager
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.google.gson.JsonObject
import java.time.Duration
import net.alroria.database.getSettingDeniedKey
import net.alroria.models.PlatformPermission
import net.alroria.models.SharedPrefsKey
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.threeten.bp.LocalDateTime

class NeededPermissionsTest : ReminderAppTest() {
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Whole seconds only, so the start's text form in the item carries no fraction.
     */
    private val inAnHour = LocalDateTime.now().plusHours(1).withNano(0)

    private fun needed() = call { bridge.getNeededPermissions(it, LocalDateTime.now().toString()) }
    private fun deny(permission: PlatformPermission) =
        call { bridge.setSetting(it, getSettingDeniedKey(permission), "true") }
    private fun bootReceiverRan(msAgo: Long) = prefs.edit()
        .putLong(SharedPrefsKey.LAST_BOOT_RECEIVER_TIMESTAMP_MS, System.currentTimeMillis() - msAgo).commit()

    @Test
    fun neededPermissionsAreTheMissingOnesNotDenied() {
        setUpDevice()
        bootReceiverRan(0)
        execute(mutation("CREATE_LIST", JsonObject().apply {
            add("newList", JsonObject().apply {
                addProperty("listId", "shop"); addProperty("name", "Shop"); addProperty("ordinal", 1)
                addProperty("mode", "CHECKLIST"); addProperty("notify", true); addProperty("mustUseLocation", true)
            })
        }))
        create(newItem("soon", inAnHour))
        // A location list with notify on and an item with a reminder an hour out need background
        // location and notifications, since nothing is granted or denied yet.
        assertEquals("[\"BACKGROUND_LOCATION\",\"NOTIFICATIONS\"]", needed())

        deny(PlatformPermission.BACKGROUND_LOCATION)
        deny(PlatformPermission.NOTIFICATIONS)
        // With both of those denied, foreground location is asked for instead.
        assertEquals("[\"FOREGROUND_LOCATION\"]", needed())
        deny(PlatformPermission.FOREGROUND_LOCATION)
        assertEquals("[]", needed())
    }

    @Test
    fun remindersAreRestoredAndAutoLaunchAskedForWhenTheBootReceiverDidNotRun() {
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        setUpDevice()
        create(newItem("soon", inAnHour))
        // Installed a day ago, booted ten minutes ago; the alarm was lost at boot
        prefs.edit().putLong(SharedPrefsKey.INSTALL_TIMESTAMP_MS, System.currentTimeMillis() - 86_400_000).commit()
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10))
        // With the alarm gone, needed must reschedule it at the item's start and ask for
        // AUTO_LAUNCH.
        alarmManager.cancel(alarmFor("soon").operation)

        assertEquals("[\"AUTO_LAUNCH\"]", needed())
        assertEquals(triggerMs(inAnHour), alarmFor("soon").triggerAtTime)

        alarmManager.cancel(alarmFor("soon").operation)
        // A receiver run one minute ago, later than the boot ten minutes ago, means nothing is
        // asked and the cancelled alarm is not put back.
        bootReceiverRan(60_000)
        assertEquals("[]", needed())
        assertTrue(alarms.isEmpty())

        shadowOf(app.getSystemService(ActivityManager::class.java)).setBackgroundRestricted(true)
        // Once the receiver has run, background restriction alone is reported.
        assertEquals("[\"BACKGROUND_EXECUTION\"]", needed())
    }

    @Test
    fun notificationPermissionIsAnsweredRequestedAndAppInfoOpened() {
        launch()
        assertEquals("false", call { bridge.hasNotificationPermission(it) })

        bridge.requestNotificationPermission(50)
        waitFor { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), request.requestedPermissions)
        shadowOf(app).grantPermissions(POST_NOTIFICATIONS)
        // Passing the grant back to the activity completes call 50 with true.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals("true", awaitAnswer(50))
        assertEquals("true", call { bridge.hasNotificationPermission(it) })

        assertEquals("null", call { bridge.openAppInfo(it) })
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.action)
        // App info is opened for this app's own package URI.
        assertEquals("package:net.alroria", started.dataString)
    }
}
