/*
 * Handles push messages that carry a remote mutation timestamp and token refreshes for this
 * device. Each message keeps the newest timestamp it has seen and may launch a coroutine that
 * fetches remote mutations through the repository. Fetches share one companion mutex, so they run
 * one at a time, and a fetch that has not yet reached the wanted timestamp schedules another one
 * five seconds later. Token refreshes store the token as pending in shared preferences and then
 * post it to the server, which clears it only on success.
 */
package net.alroria.services

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.alroria.exceptions.SyncResponseException
import net.alroria.models.DeviceForUpdate
import net.alroria.models.EmptyOutput
import net.alroria.models.UpdateDeviceInput
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import org.threeten.bp.Instant
import org.threeten.bp.format.DateTimeFormatter

class AlroriaFirebaseMessagingService : FirebaseMessagingService() {

    // Volatile: the messaging thread and the fetch coroutines both read and set these.
    @Volatile private var messageProcessingState: MessageProcessingState = MessageProcessingState.IDLE
    /**
     * Null until the first message, so the very first message takes the immediate-fetch branch.
     */
    private var lastMessageReceived: Instant? = null
    @Volatile internal var latestRemoteMutationTimestamp: Instant? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        // A message without this key throws IllegalStateException.
        val latestRemoteMutationTimestampStr = checkNotNull(remoteMessage
            .data["latestMutationTimestamp"])
        val now = Instant.now()
        // Instant::from needs an offset or zone in the string, or parsing throws.
        val localLatestRemoteMutationTimestamp = DateTimeFormatter.ISO_DATE_TIME.parse(latestRemoteMutationTimestampStr,
            Instant::from)
        val currentLatestRemoteMutationTimestamp = latestRemoteMutationTimestamp
        // Keeps the maximum: if 10:00:05 is stored and a message brings 10:00:03, the stored value
        // stays 10:00:05.
        if (currentLatestRemoteMutationTimestamp == null || localLatestRemoteMutationTimestamp > currentLatestRemoteMutationTimestamp) {
            latestRemoteMutationTimestamp = localLatestRemoteMutationTimestamp
        }

        // While a fetch is pending, further messages only raise the wanted timestamp.
        if (this.messageProcessingState === MessageProcessingState.IDLE
            && lastMessageReceived != null
            && lastMessageReceived!! <= now.minusSeconds(1)) {
            // First message after a quiet second: wait briefly so that follow-up messages share one fetch
            messageProcessingState = MessageProcessingState.DELAY_PROCESS
            // Example: the previous message came at 10:00:00 and this one at 10:00:02, so the
            // fetch waits 250 ms. A message at 10:00:02.1 then finds DELAY_PROCESS and launches
            // nothing.
            GlobalScope.launch {
                delay(250)
                // The field is read after the delay, so a newer timestamp from messages in the
                // meantime is used.
                getMutations(latestRemoteMutationTimestamp
                    ?: localLatestRemoteMutationTimestamp)
            }
        } else if (this.messageProcessingState === MessageProcessingState.IDLE) {
            // Reached when idle with no previous message, or with one less than a second ago. This
            // branch launches at once and leaves the state as is.
            GlobalScope.launch {
                getMutations(latestRemoteMutationTimestamp
                    ?: localLatestRemoteMutationTimestamp)
            }
        }

        lastMessageReceived = now
    }

    internal suspend fun getMutations(latestMutationDesired: Instant)
    {
        // The mutex lives in the companion, so calls from any instance queue behind each other.
        getMutationsMutex.withLock {
            val repository = RepositoryFactory.createRepository(applicationContext)
            // The wanted time and the push time are stored before the fetch is made.
            repository.setSetting("latestRemoteMutationTime",
                latestMutationDesired.toString())
            repository.setSetting("lastPushMessageTime", Instant.now().toString())
            val latestMutation = repository.getRemoteMutations()
                .latestMutationTimestamp
            if (latestMutation != null) {
                // Example: with 10:00:05 wanted and 10:00:03 fetched, another fetch is scheduled
                // for five seconds later.
                if (latestMutation < latestMutationDesired) {
                    // Not caught up with the pushed timestamp yet: try again later
                    messageProcessingState = MessageProcessingState.DELAY_PROCESS
                    GlobalScope.launch {
                        delay(5000)
                        // The retry waits outside the lock, then takes it again. The field is
                        // non-null here because it is set before any fetch is launched.
                        getMutations(checkNotNull(latestRemoteMutationTimestamp))
                    }
                } else {
                    messageProcessingState = MessageProcessingState.IDLE
                }
            } else {
                // No timestamp (not set up, or fetches blocked): nothing to wait for, so later
                // messages start a fetch again.
                messageProcessingState = MessageProcessingState.IDLE
            }
        }
    }

    override fun onNewToken(token: String) {
        logger.info("New FCM token received. Refreshing server with the new token.")

        GlobalScope.launch {
            val repository = RepositoryFactory.createRepository(applicationContext)
            val deviceId = repository.getSetting("deviceId")
            if (deviceId == null) {
                logger.info("Device has not been set up yet. Skipping token update: will be supplied with initial registration.")
                return@launch
            }

            // The token stays recorded as pending unless sendNewToken completes the update.
            val sharedPrefsEditor = PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
            sharedPrefsEditor.putString("FcmTokenUpdatePending", token)
            sharedPrefsEditor.apply()

            sendNewToken(applicationContext, token, deviceId)
        }
    }

    private enum class MessageProcessingState {
        IDLE,
        DELAY_PROCESS
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(AlroriaFirebaseMessagingService::class.java)
        val getMutationsMutex = Mutex()

        /**
         * Without a deviceId, the stored one is looked up. Failures are logged, not rethrown.
         */
        suspend fun sendNewToken(context: Context, token: String, deviceId: String? = null) {
            try {
                val deviceIdToUse: String?

                if (deviceId == null) {
                    val repository = RepositoryFactory.createRepository(context)
                    deviceIdToUse = repository.getSetting("deviceId")
                    if (deviceIdToUse == null) {
                        throw Exception("Device ID not found.")
                    }
                } else {
                    deviceIdToUse = deviceId
                }

                val body = UpdateDeviceInput(DeviceForUpdate(deviceIdToUse, fcmToken = token))

                val client = SyncHttpClient.getClient(context)
                val updateDeviceResult = client.postJson("updateDevice", body, EmptyOutput::class.java)
                // If this throws, the pending token is not cleared.
                SyncHttpClient.throwOnError("updateDevice", updateDeviceResult.error)

                val prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                prefsEditor.remove("FcmTokenUpdatePending")
                prefsEditor.apply()

                logger.info("Refreshing server with new FCM token successful.")
            } catch (e: SyncResponseException) {
                e.log()
            } catch (t: Throwable) {
                logger.error("Could not update FCM token", t)
            }
        }
    }
}
