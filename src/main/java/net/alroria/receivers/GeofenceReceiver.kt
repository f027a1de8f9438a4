package net.alroria.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import net.alroria.R
import net.alroria.database.DatabaseItemUtils
import net.alroria.database.TodoDatabase
import net.alroria.database.models.RoomContextNotification
import net.alroria.database.models.TodoItem
import net.alroria.extensions.doAsync
import net.alroria.models.location.Geoloc
import net.alroria.services.GeofenceService
import net.alroria.services.GsonService
import net.alroria.services.JavascriptExecution
import net.alroria.services.NotificationService
import net.alroria.utils.GeofenceUtils
import org.slf4j.LoggerFactory
import org.threeten.bp.LocalDateTime

/* Handles geofence transitions: notifies about started items when a list's place is
   dwelled in, cancels that notification on exit, and refreshes the fences when the
   refresh fence is exited.
 */
class GeofenceReceiver : BroadcastReceiver() {

    companion object {
        private const val NOTIFICATION_TEXT_LIMIT = 240
        /**
         * Joins item titles with ", " and stops after the first title that pushes the text past
         * the limit. Three 100-character titles give 100, then 204 with separators, then 304 and a
         * break; the result is cut to 237 characters plus "...", exactly 240.
         */
        private fun getNotificationTextFromItems(items: List<TodoItem>): String {
            val notificationText = StringBuilder()
            for (i in items.indices) {
                notificationText.append(items[i].title)
                // The check runs only after a title is appended, so the text can overshoot the
                // limit by one whole title before the trim below.
                if (notificationText.length > NOTIFICATION_TEXT_LIMIT) {
                    break
                } else if (i < items.size - 1) {
                    notificationText.append(", ")
                }
            }
            // Trim text if too long
            var text = notificationText.toString()
            // The trim keeps the result at no more than NOTIFICATION_TEXT_LIMIT characters,
            // counting the three-dot ellipsis.
            if (text.length > NOTIFICATION_TEXT_LIMIT) {
                text = text.substring(0, NOTIFICATION_TEXT_LIMIT - 3) + "..."
            }
            return text
        }
    }

    private val logger = LoggerFactory.getLogger(GeofenceReceiver::class.java)

    private val appScope = CoroutineScope(Dispatchers.Default)

    override fun onReceive(context: Context?, intent: Intent?) = doAsync {
        // A missing context or intent ends handling without logging.
        if (context == null || intent == null) return@doAsync
        val event = GeofencingEvent.fromIntent(intent) ?: return@doAsync
        if (event.hasError()) {
            val errorMessage = GeofenceStatusCodes
                    .getStatusCodeString(event.errorCode)
            logger.error(errorMessage)
            return@doAsync
        }
        // One transition type applies to every fence in the event, so all fences in the loop share
        // it.
        val geofenceTransition = event.geofenceTransition

        // Handle each triggered geofence
        val triggeringGeofences = event.triggeringGeofences ?: return@doAsync
        for (geofence in triggeringGeofences) {
            val requestId = geofence.requestId
            logger.info("Geofence triggered: $requestId - " +
                    GeofenceUtils.getGeofenceTransitionString(geofenceTransition))

            // The refresh fence has no database record, so the lookup, notification and location
            // steps are skipped for it.
            if (requestId != "RefreshFence") {
                val db = TodoDatabase.getDatabase(context, appScope)
                val fence = db.geofenceDao().get(requestId)
                // An id with no stored fence skips notification handling, but the location is
                // still forwarded below.
                if (fence != null) {
                    val listId = fence.listId
                    val listDao = db.todoListDao()
                    if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                        val list = listDao.get(listId)
                        if (list != null) logger.info("Exited context for list ${list.name} - $listId")
                        // Cancel the notification as fencing exited
                        val notificationDao = db.contextNotificationDao()
                        // Notifications are stored per list, not per fence, so leaving any fence
                        // of a list cancels that list's notification.
                        val notification = notificationDao.get(listId)
                        if (notification != null) {
                            // Cancel notification if the user exited it
                            logger.info("Cancelling notification ${notification.notificationId}")
                            NotificationManagerCompat.from(context)
                                    .cancel(notification.notificationId)
                            // The record is removed after cancelling so a later exit does not try
                            // to cancel the same id again.
                            notificationDao.delete(listId)
                        }
                    } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_DWELL) {
                        // Only dwell raises a notification; enter and other transitions do nothing
                        // here.
                        val list = listDao.get(listId)
                        if (list != null) {
                            logger.info("Entered context for list ${list.name} - $listId")
                            // Comparing with true treats a null notify flag as off.
                            if (list.notify == true) {
                                // Only send notification if any relevant item has started
                                val items = DatabaseItemUtils.getRelevantItemsInTodoList(
                                        db.itemDao(), listId, false)
                                // With no started item the dwell is ignored and any earlier
                                // notification is left as it is.
                                if (anyItemHasStarted(items)) {
                                    // Send the notification and store the notification ID
                                    // so when the user exits the geofence the
                                    // notification can be cancelled
                                    val title = context.getString(
                                            R.string.geofence_notification_title_format,
                                            fence.placeName ?: list.name)
                                    val text = getNotificationTextFromItems(items)
                                    logger.info("Sending geofence notification: $title - $text")
                                    val id = NotificationService
                                            .getInstance(context)
                                            .sendGeofenceNotification(title, text, listId)
                                    // A null id means nothing was shown, so no record is written
                                    // and the previous notification is kept.
                                    if (id != null) {
                                        // Only store if created notification (if no notification
                                        // was created there is no point in storing that we tried)
                                        val notificationDao = db.contextNotificationDao()
                                        // Is there currently a notification for this list
                                        val prevNotification = notificationDao.get(listId)
                                        // Cancelling the old id before the upsert replaces it, so
                                        // the list never has two geofence notifications showing.
                                        if (prevNotification != null) {
                                            // Cancel the previous notification as
                                            // a new one has been created
                                            logger.info("Cancelling previous notification" +
                                                    " ${prevNotification.notificationId}")
                                            NotificationManagerCompat.from(context)
                                                    .cancel(prevNotification.notificationId)
                                        }
                                        notificationDao.upsert(
                                                RoomContextNotification(listId, id))
                                    }
                                }
                            }
                        }
                    }
                }

                // Pass the triggering location to JavaScript
                val currentLocation = event.triggeringLocation
                // The location can be null, and then nothing is sent to JavaScript.
                if (currentLocation != null) {
                    val json = GsonService.gson.toJson(Geoloc.fromLocation(currentLocation))
                    JavascriptExecution.executeJavascript("updateLocation($json)")
                }
            }

            // If the refresh fence is exited, refresh the fences
            if ((requestId == "RefreshFence") &&
                    (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)) {
                logger.info("Exited refresh fence, refreshing fences")
                // The refresh runs in a separate coroutine and is not awaited, so the receiver
                // does not wait for it.
                GlobalScope.launch { GeofenceService.getInstance(context).refreshFences() }
            }
        }
    }
}

/**
 * Returns true as soon as one item has no next start time or a start time before now. An empty
 * list returns false.
 */
internal fun anyItemHasStarted(items: List<TodoItem>): Boolean {
    val now = LocalDateTime.now()
    items.forEach {
        // A null nextStartDateTime counts as started, so items without a schedule always qualify.
        if (it.nextStartDateTime == null || it.nextStartDateTime!! < now) {
            return true
        }
    }
    return false
}
