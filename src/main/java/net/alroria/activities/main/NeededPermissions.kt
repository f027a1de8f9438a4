package net.alroria.activities.main

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.SystemClock
import androidx.preference.PreferenceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.alroria.database.dao.SettingsDao
import net.alroria.database.dao.TodoItemDao
import net.alroria.database.dao.TodoListDao
import net.alroria.database.getSettingDeniedKey
import net.alroria.database.models.RoomReminder
import net.alroria.models.LocationPermissionLevel
import net.alroria.models.PlatformPermission
import net.alroria.utils.PermissionUtils
import org.threeten.bp.Duration
import org.threeten.bp.Instant

/**
 * Collects the platform permissions that are still needed and have not been denied, without
 * making any permission requests, and sends them back to the WebView for the given call id.
 */
internal suspend fun MainActivity.collectNeededPermissions(
    todoListDao: TodoListDao,
    settingsDao: SettingsDao,
    todoItemDao: TodoItemDao,
    nowLocalString: String,
    callId: Int
) {
    val missingPermissions = ArrayList<PlatformPermission>()
    var needNotificationPermission = false
    val locationLists = todoListDao.getLocationLists()
    if (locationLists.isNotEmpty()) {
        val needBackgroundLocationPermission =
            locationLists.any { it.notify == true }
        // Location lists need notifications only when at least one of them notifies. The reminder
        // check below can still set this.
        needNotificationPermission = needBackgroundLocationPermission

        val foregroundLocationDenied = settingsDao.get(
            getSettingDeniedKey(
                PlatformPermission.FOREGROUND_LOCATION
            )
        ) != null
        if (!foregroundLocationDenied) {
            val currentPermission = PermissionUtils.getLocationPermission(this)
            val shouldRequestBackgroundPermission =
                needBackgroundLocationPermission &&
                        currentPermission != LocationPermissionLevel.BACKGROUND
            val backgroundLocationDenied = settingsDao.get(
                getSettingDeniedKey(PlatformPermission.BACKGROUND_LOCATION)
            ) != null
            // Background location takes precedence. If it is already granted or denied, foreground
            // is asked for only when no location access exists at all.
            if (shouldRequestBackgroundPermission && !backgroundLocationDenied) {
                missingPermissions.add(PlatformPermission.BACKGROUND_LOCATION)
            } else if (currentPermission == LocationPermissionLevel.NONE) {
                missingPermissions.add(PlatformPermission.FOREGROUND_LOCATION)
            }
        }
    }

    //  Check auto-launch and background execution perms
    val timeRemindersExist = todoItemDao.getItemsWithRemindersCount(nowLocalString) > 0
    if(timeRemindersExist) {
        //  Reminders need notifications
        needNotificationPermission = true
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)

        //  See if we're running late on reminders.
        val nowMs = System.currentTimeMillis()
        val elapsedMs = SystemClock.elapsedRealtime()
        // Boot time is derived from wall clock minus uptime: now 1,000,000 ms with 300,000 ms
        // uptime gives a boot at 700,000 ms. Changing the wall clock shifts this value too.
        val bootTimeMs = nowMs - elapsedMs
        val lastBootStartedReceiverMs = prefs.getLong(
            "LastBootReceiverTimestampMs", 0)
        // A missing timestamp reads as 0, which is never after boot time, so a receiver that never
        // ran counts as not having fired.
        val bootReceiverFiredSinceBoot =
            lastBootStartedReceiverMs > bootTimeMs
        var lastMissedReminders: List<RoomReminder>? = null

        var needAutoLaunchPermission = false
        if(!bootReceiverFiredSinceBoot) {
            //  The boot receiver has not run since the last boot, so reschedule and
            //  fire past-due reminders now.
            logger.info("Boot receiver has not fired since last boot. Restoring reminders.")

            // Reschedule first, then fire past-due reminders. The fired list is kept so the
            // background check can reuse it.
            repository.scheduleFromReminderTable()
            //  Cache what we found so we don't repeat
            lastMissedReminders = repository.fireRemindersForPastDue()
        }

        val autoLaunchDenied =
            settingsDao.get(getSettingDeniedKey(PlatformPermission.AUTO_LAUNCH)) != null
        if(
            !autoLaunchDenied
        ) {
            //  Only ask for auto-launch if the device has booted since install, has been up
            //  long enough, and the boot receiver does not seem to have fired for this boot.
            val installTimeMs = prefs.getLong("InstallTimeMs", 0)
            // 0 is the default for an absent pref, so it means the install time is unknown.
            if (installTimeMs > 0) {
                // A boot at or before install means the receiver has never had a boot to catch.
                val hasBootedSinceInstall = bootTimeMs > installTimeMs
                if (hasBootedSinceInstall) {
                    // Skip the whole decision in the first 5 minutes (300,000 ms) of uptime. The
                    // receiver may not have run yet.
                    if (elapsedMs >
                        Duration.ofMinutes(5).toMillis()
                    ) {
                        if (bootReceiverFiredSinceBoot) {
                            // The boot receiver fired after the last boot; only ask if it
                            // fired very recently and long after the boot itself.
                            val nearMissThresholdMs = Duration.ofSeconds(10).toMillis()
                            val receiverDelayAfterBootMs =
                                lastBootStartedReceiverMs - bootTimeMs
                            val timeSinceReceiverRanMs = nowMs - lastBootStartedReceiverMs
                            // Ask only if the receiver ran under 10 s ago and the gap from boot to
                            // that run exceeds the gap since it. For example, boot 700,000,
                            // receiver 1,595,000 and now 1,600,000 give 895,000 > 5,000, so we
                            // ask.
                            needAutoLaunchPermission =
                                timeSinceReceiverRanMs < nearMissThresholdMs &&
                                        receiverDelayAfterBootMs > timeSinceReceiverRanMs
                        } else {
                            //  We have booted, and we did run without our boot receiver
                            //  firing. We do need to check our auto launch permission.
                            needAutoLaunchPermission = true
                        }
                        if (!needAutoLaunchPermission) {
                            logger.info("Auto-launch permission not needed. Last boot time: " +
                                    bootTimeMs + ", Last boot receiver time: " +
                                    lastBootStartedReceiverMs + ", Now: " + nowMs)
                        }
                    } else {
                        logger.info("Device has not been booted long enough; we may have " +
                                "launched before the boot receiver had a chance to fire. " +
                                "Not asking for auto-launch permission.")
                    }
                } else {
                    logger.info("Device has not booted since it was installed. " +
                            "Not asking for auto-launch permission. " +
                            "Last boot time: $bootTimeMs, Install time: $installTimeMs")
                }
            }
            else {
                //  Should never see this bit.
                logger.warn("Install time not found. Not asking for auto-launch permission.")
            }

            if(needAutoLaunchPermission) {
                missingPermissions.add(PlatformPermission.AUTO_LAUNCH)
            }
        }
        else {
            //  We already asked. Don't pester for it.
            logger.info("Auto-launch permission denied. Not asking for it.")
        }

        //  If we have not already decided that we require autolaunch...
        if(
            !needAutoLaunchPermission &&
            settingsDao.get(getSettingDeniedKey(PlatformPermission.BACKGROUND_EXECUTION)) == null
        ) {
            //  Ask for background execution if background activity is restricted, or if a
            //  reminder scheduled after the last boot was missed by more than five minutes.
            val needBackgroundExecutionPermission: Boolean
            // isBackgroundRestricted exists from API 28. Older devices are treated as
            // unrestricted.
            val backgroundRestricted = if (Build.VERSION.SDK_INT >= 28) {
                val am =
                    getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                am.isBackgroundRestricted
            } else {
                false
            }
            if (backgroundRestricted) {
                logger.warn("Background activity restricted by ActivityManager. " +
                        "Need background permission.")
                needBackgroundExecutionPermission = true
            }
            else {
                // Fall back to firing past-due reminders only when the restore above did not
                // already run. Reusing the list avoids firing them a second time.
                val remindersMissedInDistantPast =
                    (lastMissedReminders
                        ?: repository.fireRemindersForPastDue())
                    .any {
                        val scheduledInstant = it.scheduledInstant
                        val targetInstant = it.targetInstant
                        // Reminders with no scheduled or target instant never count as missed.
                        scheduledInstant != null &&
                        scheduledInstant.toEpochMilli() > bootTimeMs &&
                        targetInstant != null &&
                        targetInstant < Instant.now().minus(
                            Duration.ofMinutes(5))
                    }
                needBackgroundExecutionPermission =
                        remindersMissedInDistantPast
                if (needBackgroundExecutionPermission) {
                    logger.warn("Missed reminder was scheduled for after " +
                            "last boot. Need background permission.")
                }
            }
            if(needBackgroundExecutionPermission) {
                missingPermissions.add(PlatformPermission.BACKGROUND_EXECUTION)
            }
        }
    }
    // This runs after both location and reminder checks, because either can require notifications.
    if (needNotificationPermission && !hasNotificationPermissionInternal()) {
        val deniedKey =
            getSettingDeniedKey(PlatformPermission.NOTIFICATIONS)
        val denied =
            (settingsDao.get(deniedKey) != null)
        if (!denied) {
            missingPermissions.add(PlatformPermission.NOTIFICATIONS)
        }
    }
    // The WebView is called on the main thread. An empty list is still sent when nothing is
    // needed.
    withContext(Dispatchers.Main) {
        sendResultToWebView(callId, missingPermissions)
    }
}
