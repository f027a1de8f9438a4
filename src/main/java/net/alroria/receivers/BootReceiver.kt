package net.alroria.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.preference.PreferenceManager

import net.alroria.extensions.doAsync
import net.alroria.models.SharedPrefsKey
import net.alroria.services.RepositoryFactory

import org.slf4j.LoggerFactory

/** Alarms do not survive a reboot: reschedules reminders and fires those that fell due meanwhile. */
class BootReceiver : BroadcastReceiver() {
    private val logger = LoggerFactory.getLogger(BootReceiver::class.java)

    override fun onReceive(context: Context, intent: Intent) = doAsync {
        logger.info("BootReceiver got intent ${intent.action}")
        if (intent.action == Intent.ACTION_BOOT_COMPLETED) {
            // Read by the needed-permissions check to tell whether reminders were restored after boot.
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong(SharedPrefsKey.LAST_BOOT_RECEIVER_TIMESTAMP_MS, System.currentTimeMillis())
                .apply()
            val repository = RepositoryFactory.createRepository(context)
            repository.scheduleFromReminderTable()
            repository.fireRemindersForPastDue()
        }
    }
}
