/*
 * Handles three reminder broadcasts on doAsync rather than directly in onReceive. When an item
 * starts, it posts a reminder notification, records that notification's id in the repository and
 * refreshes live data through JavaScript. Marking an item done updates the repository and cancels
 * its notification, and a dismissal is recorded in the repository. Each handler reads the item id
 * extra and stops when it is missing.
 */
package net.alroria.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import net.alroria.extensions.doAsync
import net.alroria.services.JavascriptExecution
import net.alroria.services.NotificationService
import net.alroria.services.RepositoryFactory

import org.slf4j.LoggerFactory

/**
 * Process notification events
 */
class ReminderReceiver : BroadcastReceiver() {

    private val logger = LoggerFactory.getLogger(ReminderReceiver::class.java)

    /**
     * A null context or intent ends the work without doing anything.
     */
    override fun onReceive(context: Context?, intent: Intent?) = doAsync {
        if (intent == null || context == null) {
            return@doAsync
        }

        logger.info("ReminderReceiver received intent: ${intent.action}")
        // Actions not listed here are ignored.
        when (intent.action) {
            "net.alroria.ITEM_STARTED" -> sendReminderNotification(context, intent)
            "net.alroria.ITEM_MARKED_DONE" -> markItemDone(context, intent)
            "net.alroria.REMINDER_DISMISSED" -> markReminderDismissed(context, intent)
        }
    }

    private suspend fun sendReminderNotification(context: Context, intent: Intent) {
        val itemId = intent.getStringExtra(ITEM_ID_KEY)
        if (itemId.isNullOrEmpty()) {
            return
        }
        val repository = RepositoryFactory.createRepository(context)
        val item = repository.getItem(itemId) ?: return
        logger.info("Creating reminder notification. title: ${item.title} itemId: $itemId")
        // A null id means nothing is marked as fired, but the live data refresh below still runs.
        val notificationId = NotificationService.getInstance(context).sendReminderNotification(item.title, itemId)
        if (notificationId != null) {
            repository.markNotificationFired(itemId, notificationId)
        }

        // Update the live data
        JavascriptExecution.executeJavascript("updateLiveDataFromTime()")
    }

    private suspend fun markItemDone(context: Context, intent: Intent) {
        val itemId = intent.getStringExtra(ITEM_ID_KEY)
        // The id is 0 when the extra is missing, so only positive ids are cancelled and any other
        // value leaves the notification showing.
        val notificationId = intent.getIntExtra(NOTIFICATION_ID_KEY, 0)
        if (itemId.isNullOrEmpty()) {
            return
        }

        val repository = RepositoryFactory.createRepository(context)
        repository.markDone(itemId)

        if (notificationId > 0) {
            // Dismiss this notification
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.cancel(notificationId)
        }
    }

    private suspend fun markReminderDismissed(context: Context, intent: Intent) {
        // Only null stops here, so an empty id still reaches the repository, unlike the other
        // handlers.
        val itemId = intent.getStringExtra(ITEM_ID_KEY) ?: return
        val repository = RepositoryFactory.createRepository(context)
        repository.markReminderDismissed(itemId)
    }

    companion object {
        /**
         * Extra keys read by the handlers above.
         */
        const val ITEM_ID_KEY = "ItemId"
        const val NOTIFICATION_ID_KEY = "NotificationId"
    }
}
