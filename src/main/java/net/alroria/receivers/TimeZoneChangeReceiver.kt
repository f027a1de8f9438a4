package net.alroria.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import net.alroria.extensions.doAsync
import net.alroria.services.RepositoryFactory

import org.slf4j.LoggerFactory

/** Receives system time/date changes and refreshes reminders. */
class TimeZoneChangeReceiver : BroadcastReceiver() {
    private val logger = LoggerFactory.getLogger(TimeZoneChangeReceiver::class.java)

    override fun onReceive(context: Context, intent: Intent) = doAsync {
        logger.info("TimeZoneChangeReceiver got intent ${intent.action}")
        when (intent.action) {
            // Time, date and zone changes all shift when reminders fall due, so each one triggers
            // the same full refresh. Any other action is only logged.
            Intent.ACTION_TIMEZONE_CHANGED,
            Intent.ACTION_TIME_CHANGED,
            Intent.ACTION_DATE_CHANGED -> {
                val repository = RepositoryFactory.createRepository(context)
                repository.refreshReminders()
                // Alarms are set for instants: place the future ones again at their local times.
                repository.scheduleFromReminderTable()
            }
        }
    }
}
