/*
 * Holds the string keys under which settings are stored, as compile-time constants so callers
 * share one spelling.
 */
package net.alroria.database

class SettingKey {
    companion object {
        const val INIT_STATE = "initState"
        const val DEVICE_ID = "deviceId"
        const val TARGET_TASK_VIEW = "targetTaskView"
        const val FORCE_FULL_SYNC = "forceFullSync"

        const val USER_INFO = "userInfo"
        const val USER_NAME = "userName"
        const val REFRESH_GEOFENCE = "refreshGeofence"
        /**
         * Changing a value's text makes later lookups miss anything saved under the old string.
         */
        const val LAST_PROCESSED_MUTATION_TIME = "lastProcessedMutationTime"
        const val LATEST_REMOTE_MUTATION_TIME = "latestRemoteMutationTime"
        const val LAST_MUTATION_FETCH = "lastMutationFetch"
        const val LAST_MUTATION_SEND = "lastMutationSend"

        // push message / heartbeat
        const val LAST_PUSH_MESSAGE_TIME = "lastPushMessageTime"
        const val LAST_PUSH_HEARTBEAT_TIME = "lastPushHeartbeatTime"
    }
}
