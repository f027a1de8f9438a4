/*
 * Gathers shared preference key names as compile-time string constants in a companion object, so
 * callers use them without creating an instance.
 */
package net.alroria.models

// Keys for the shared preferences
class SharedPrefsKey {

    companion object {
        /**
         * Each constant's value is the stored key text and can differ from its name:
         * INSTALL_TIMESTAMP_MS stands for "InstallTimeMs".
         */
        const val INSTALL_TIMESTAMP_MS = "InstallTimeMs"
        const val UI_NEEDS_LOCATION_REFRESH = "UINeedsLocationRefresh"
        const val GEOFENCES_NEED_REFRESH = "GeofencesNeedRefresh"

        const val FCM_PENDING_TOKEN = "FcmTokenUpdatePending"

        const val LAST_BROADCAST_REQUEST_CODE = "LastBroadcastRequestCode"
        const val LAST_NOTIFICATION_ID = "LastNotificationId"

        const val LAST_BOOT_RECEIVER_TIMESTAMP_MS = "LastBootReceiverTimestampMs"
        const val SYNC_API_URL = "SyncApiUrl"

    }
}
