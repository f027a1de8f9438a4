/*
 * Schedules reminder alarms for to-do items and posts reminder and geofence notifications, all
 * using the context the instance was created with. Scheduling turns an item's next start time into
 * an RTC_WAKEUP alarm that broadcasts to ReminderReceiver and enables BootReceiver. Cancelling
 * rebuilds the matching PendingIntent from the stored request code. Notification IDs and request
 * codes come from counters kept in default SharedPreferences, so they keep rising across restarts.
 * Each notification method prepares its channel first and posts nothing without POST_NOTIFICATIONS
 * permission.
 */
package net.alroria.services

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.preference.PreferenceManager
import net.alroria.R
import net.alroria.activities.main.MainActivity
import net.alroria.database.models.TodoItem
import net.alroria.models.ScheduledReminder
import net.alroria.receivers.BootReceiver
import net.alroria.receivers.ReminderReceiver
import net.alroria.utils.SingletonHolder
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

//region Constants

private const val TASK_REMINDER_CHANNEL_ID = "TaskReminders"
private const val CONTEXT_ACTIVE_CHANNEL_ID = "ContextActive"

//endregion

class NotificationService private constructor(private val context: Context) {
  /**
   * Instances are reached only through this companion, since the constructor is private.
   */
  companion object : SingletonHolder<NotificationService, Context>(::NotificationService)

  /**
   * NotificationService itself is not a companion object, so the else branch runs and the logger
   * is named after NotificationService.
   */
  private val logger: Logger = if (NotificationService::class.isCompanion) {
    LoggerFactory.getLogger(NotificationService::class.java.enclosingClass)
  } else {
    LoggerFactory.getLogger(NotificationService::class.java)
  }

  //region Properties

  var taskReminderChannelCreated = false

  //endregion

  //region Methods

  private fun ensureTaskReminderChannelCreated(): String? {
    // Returns the channel ID on API 26 and later, building the channel only on this instance's
    // first call; older versions have no channels and get null. The caller ignores the return
    // value.
    val channelId: String?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Create the NotificationChannel, but only on API 26+ because
      // the NotificationChannel class is new and not in the support library
      if (!taskReminderChannelCreated) {
        channelId = TASK_REMINDER_CHANNEL_ID
        val name = context.getString(R.string.notification_task_reminder_channel_name)
        val descriptionText = context.getString(R.string.notification_task_reminder_channel_description)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(channelId, name, importance)
        channel.description = descriptionText
        channel.enableVibration(true)
        // Pattern 0, 500 means start at once and vibrate for 500 ms.
        channel.vibrationPattern = longArrayOf(0L, 500L)

        // Register the channel with the system
        NotificationManagerCompat.from(context).createNotificationChannel(channel)
        // The flag is set only after registration, so if that call throws, the next call tries
        // again.
        taskReminderChannelCreated = true
      } else {
        channelId = TASK_REMINDER_CHANNEL_ID
      }
    } else {
      channelId = null;
    }

    return channelId
  }

  /**
   * Uses broadcastRequestCode when one is given and a new code otherwise, and returns the code
   * with the trigger instant so the reminder can later be passed to cancelReminder. Reusing a code
   * with the same action makes AlarmManager treat the alarm as the same one, so the new time
   * replaces the old.
   */
  fun scheduleReminder(todoItem: TodoItem, broadcastRequestCode: Int?): ScheduledReminder {
    val nextStartDateTime = todoItem.nextStartDateTime
        ?: throw IllegalArgumentException("Cannot schedule reminder. Start time is missing.")
    // The start time is a local date-time read in the device's current zone. For example, 09:00
    // with the zone at UTC+2 gives 07:00Z, and a later zone change does not move an alarm that is
    // already set.
    val triggerInstant = ZonedDateTime.of(nextStartDateTime, ZoneId.systemDefault()).toInstant()
    val triggerTimeMs = triggerInstant.toEpochMilli()

    val requestCode: Int = broadcastRequestCode ?: getNewBroadcastRequestCode()
    val broadcastIntent = createReminderPendingIntent(context, todoItem, requestCode)
    logger.info("Scheduling reminder for '${todoItem.title}' ${todoItem.itemId} at ${todoItem.nextStartDateTime} code: $requestCode triggerMs: $triggerTimeMs")

    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    // setAndAllowWhileIdle can fire during Doze, but the system may deliver it later than the
    // given millisecond.
    alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTimeMs, broadcastIntent)

    // BootReceiver is enabled each time a reminder is scheduled; disableBootAgent turns it off
    // again.
    val receiver = ComponentName(context, BootReceiver::class.java)
    context.packageManager.setComponentEnabledSetting(receiver,
        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

    return ScheduledReminder(requestCode, triggerInstant)
  }

  /**
   * Builds an intent with the same component, action and request code as
   * createReminderPendingIntent. Extras are left out because Android does not compare them when
   * matching PendingIntents, so this still finds the scheduled one.
   */
  fun cancelReminder(broadcastRequestCode: Int) {
    val intent = Intent(context.applicationContext, ReminderReceiver::class.java).also {
      it.action = "net.alroria.ITEM_STARTED"
    }
    val broadcastIntent = PendingIntent.getBroadcast(
      context.applicationContext,
      broadcastRequestCode,
      intent,
      PendingIntent.FLAG_IMMUTABLE
    )
    // Cancelling both the PendingIntent and the alarm leaves nothing to fire for this code.
    broadcastIntent.cancel()

    val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    alarmManager.cancel(broadcastIntent)
  }

  fun removeNotification(notificationId: Int) {
    // Zero and negative IDs are skipped; getNewId hands out values above 100.
    if (notificationId > 0) {
      with(NotificationManagerCompat.from(context)) {
        cancel(notificationId)
      }
    }
  }

  /**
   * Returns the posted notification's ID, or null when permission is missing. The counters are
   * still advanced in that case.
   */
  fun sendReminderNotification(title: String, itemId: String): Int? {
    ensureTaskReminderChannelCreated()

    // Get new unique ID's
    val newNotificationId = getNewId("LastNotificationId")
    // Each PendingIntent gets its own request code so that it is not merged with the others or
    // with intents from earlier notifications.
    val openActionBroadcastRequestCode = getNewBroadcastRequestCode()
    val doneActionBroadcastRequestCode = getNewBroadcastRequestCode()
    val dismissActionBroadcastRequestCode = getNewBroadcastRequestCode()

    // Create an explicit intent for an Activity in your app
    val intent = Intent(context.applicationContext, MainActivity::class.java).also {
      it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    }

    val openPendingIntent: PendingIntent = PendingIntent.getActivity(context, openActionBroadcastRequestCode, intent, PendingIntent.FLAG_IMMUTABLE)

    // Broadcast intent for when "mark done" button is pressed
    val doneBroadcastIntent = Intent(context.applicationContext, ReminderReceiver::class.java).also {
      it.action = "net.alroria.ITEM_MARKED_DONE"
      it.putExtra("ItemId", itemId)
      it.putExtra("NotificationId", newNotificationId)
    }
    val donePendingIntent: PendingIntent = PendingIntent.getBroadcast(
      context,
      doneActionBroadcastRequestCode,
      doneBroadcastIntent,
      PendingIntent.FLAG_IMMUTABLE
    )

    // Broadcast intent for when notification is dismissed
    val dismissBroadcastIntent = Intent(context.applicationContext, ReminderReceiver::class.java).also {
      it.action = "net.alroria.REMINDER_DISMISSED"
      it.putExtra("ItemId", itemId)
    }
    val dismissPendingIntent: PendingIntent = PendingIntent.getBroadcast(
      context,
      dismissActionBroadcastRequestCode,
      dismissBroadcastIntent,
      PendingIntent.FLAG_IMMUTABLE
    )

    // The channel constant is used directly. Below API 26 the channel is ignored, and the priority
    // and vibration set here apply instead.
    val builder = NotificationCompat.Builder(context, TASK_REMINDER_CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_done_black)
      .setContentTitle(title)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setVibrate(longArrayOf(0L, 500L))
      .setContentIntent(openPendingIntent)
      .setDeleteIntent(dismissPendingIntent)
      .setAutoCancel(true)
      .addAction(R.drawable.ic_done_black, context.getString(R.string.notification_action_done), donePendingIntent)

    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      return null
    }

    with(NotificationManagerCompat.from(context)) {
      // notificationId is a unique int for each notification that you must define.
      notify(newNotificationId, builder.build())
    }

    return newNotificationId
  }

  /**
   * Unlike the task channel, this one is registered on every call; registering an existing ID
   * again only updates its name and description.
   */
  private fun ensureContextActiveChannelCreated(): String? {
    val channelId: String?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // Create the NotificationChannel, but only on API 26+ because
      // the NotificationChannel class is new and not in the support library
      channelId = CONTEXT_ACTIVE_CHANNEL_ID
      val name = context.getString(R.string.notification_context_active_channel_name)
      val descriptionText = context.getString(R.string.notification_context_active_channel_description)
      val importance = NotificationManager.IMPORTANCE_HIGH
      val channel = NotificationChannel(channelId, name, importance)
      channel.description = descriptionText
      channel.enableVibration(true)
      channel.vibrationPattern = longArrayOf(0L, 500L)

      // Register the channel with the system
      NotificationManagerCompat.from(context).createNotificationChannel(channel)
    } else {
      channelId = null;
    }

    return channelId
  }

  /**
   * Follows the same flow as sendReminderNotification but has no action button or delete intent;
   * tapping it opens MainActivity with listId as an extra.
   */
  fun sendGeofenceNotification(title: String, text: String, listId: String): Int? {
    ensureContextActiveChannelCreated()

    // Get new unique ID's
    val newNotificationId = getNewId("LastNotificationId")
    val openActionBroadcastRequestCode = getNewBroadcastRequestCode()

    // Create an explicit intent for an Activity in your app
    val intent = Intent(context.applicationContext, MainActivity::class.java).also {
      // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh task and finishes any
      // activities already in it.
      it.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
      it.putExtra("listId", listId)
    }

    val openPendingIntent: PendingIntent = PendingIntent.getActivity(context, openActionBroadcastRequestCode, intent, PendingIntent.FLAG_IMMUTABLE)

    val builder = NotificationCompat.Builder(context, CONTEXT_ACTIVE_CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_done_black)
      .setContentTitle(title)
      .setContentText(text)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setVibrate(longArrayOf(0L, 500L))
      .setContentIntent(openPendingIntent)
      .setAutoCancel(true)

    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
      return null
    }

    with(NotificationManagerCompat.from(context)) {
      // notificationId is a unique int for each notification that you must define.
      notify(newNotificationId, builder.build())
    }

    return newNotificationId
  }

  fun disableBootAgent() {
    val receiver = ComponentName(context, BootReceiver::class.java)
    context.packageManager.setComponentEnabledSetting(receiver,
        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
  }

  /**
   * ReminderReceiver gets the item ID as an extra. The ITEM_STARTED action and the request code
   * are what cancelReminder must match.
   */
  private fun createReminderPendingIntent(context: Context, todoItem: TodoItem, broadcastRequestCode: Int): PendingIntent {
    val intent = Intent(context.applicationContext, ReminderReceiver::class.java).also {
      it.action = "net.alroria.ITEM_STARTED"
      it.putExtra("ItemId", todoItem.itemId)
    }
    return PendingIntent.getBroadcast(
      context.applicationContext,
      broadcastRequestCode,
      intent,
      PendingIntent.FLAG_IMMUTABLE
    )
  }

  /**
   * Draws from its own counter, separate from the notification IDs.
   */
  private fun getNewBroadcastRequestCode(): Int {
    return getNewId("LastBroadcastRequestCode")
  }

  /**
   * Reads the last value, using 100 when none is stored, then stores and returns that value plus
   * one. For example, the first call gives 101 and the next gives 102.
   */
  private fun getNewId(sharedPrefsKey: String): Int {
    val pref = PreferenceManager.getDefaultSharedPreferences(context)
    val newValue = pref.getInt(sharedPrefsKey, 100) + 1

    with(pref.edit()) {
      putInt(sharedPrefsKey, newValue)
      apply()
    }

    return newValue
  }

  //endregion
}
