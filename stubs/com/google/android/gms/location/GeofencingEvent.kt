// Stand-in for Google Play services location's GeofencingEvent: a geofence transition read from a broadcast intent's extras.
package com.google.android.gms.location

import android.content.Intent
import android.location.Location

class GeofencingEvent private constructor(
    val errorCode: Int,
    val geofenceTransition: Int,
    val triggeringGeofences: List<Geofence>?,
    val triggeringLocation: Location?
) {
    fun hasError(): Boolean = errorCode != NO_ERROR

    companion object {
        private const val NO_ERROR = -1
        private const val EXTRA_ERROR_CODE = "GeofencingEvent.errorCode"
        private const val EXTRA_TRANSITION = "GeofencingEvent.transition"
        private const val EXTRA_REQUEST_IDS = "GeofencingEvent.requestIds"
        private const val EXTRA_LOCATION = "GeofencingEvent.location"

        /** The event the intent carries, or null when it carries none. */
        @JvmStatic
        fun fromIntent(intent: Intent): GeofencingEvent? {
            if (!intent.hasExtra(EXTRA_TRANSITION) && !intent.hasExtra(EXTRA_ERROR_CODE)) {
                return null
            }
            @Suppress("DEPRECATION")
            return GeofencingEvent(
                intent.getIntExtra(EXTRA_ERROR_CODE, NO_ERROR),
                intent.getIntExtra(EXTRA_TRANSITION, -1),
                intent.getStringArrayListExtra(EXTRA_REQUEST_IDS)
                    ?.map { Geofence.Builder().setRequestId(it).build() },
                intent.getParcelableExtra(EXTRA_LOCATION)
            )
        }

        /** Puts an event into the intent, as a transition would, so tests can simulate one. */
        @JvmStatic
        fun putInto(
            intent: Intent,
            transition: Int,
            requestIds: List<String>,
            location: Location?,
            errorCode: Int = NO_ERROR
        ): Intent = intent
            .putExtra(EXTRA_ERROR_CODE, errorCode)
            .putExtra(EXTRA_TRANSITION, transition)
            .putStringArrayListExtra(EXTRA_REQUEST_IDS, ArrayList(requestIds))
            .putExtra(EXTRA_LOCATION, location)
    }
}
