// Stand-in for Google Play services location's Geofence: a circular region and the transitions it reports.
package com.google.android.gms.location

class Geofence private constructor(
    val requestId: String,
    val latitude: Double,
    val longitude: Double,
    val radius: Float,
    val transitionTypes: Int,
    val expirationDuration: Long,
    val loiteringDelay: Int
) {
    class Builder {
        private var requestId: String? = null
        private var latitude = 0.0
        private var longitude = 0.0
        private var radius = 0f
        private var transitionTypes = 0
        private var expirationDuration = NEVER_EXPIRE
        private var loiteringDelay = 0

        fun setRequestId(requestId: String): Builder {
            this.requestId = requestId
            return this
        }

        fun setCircularRegion(latitude: Double, longitude: Double, radius: Float): Builder {
            this.latitude = latitude
            this.longitude = longitude
            this.radius = radius
            return this
        }

        fun setTransitionTypes(transitionTypes: Int): Builder {
            this.transitionTypes = transitionTypes
            return this
        }

        fun setExpirationDuration(expirationDuration: Long): Builder {
            this.expirationDuration = expirationDuration
            return this
        }

        fun setLoiteringDelay(loiteringDelay: Int): Builder {
            this.loiteringDelay = loiteringDelay
            return this
        }

        /**
         * Only a missing request id is checked, with IllegalStateException; the Play services
         * builder throws IllegalArgumentException when the region, transition types or expiration
         * are unset or out of range.
         */
        fun build(): Geofence = Geofence(
            checkNotNull(requestId) { "Request id not set" },
            latitude,
            longitude,
            radius,
            transitionTypes,
            expirationDuration,
            loiteringDelay
        )
    }

    companion object {
        const val GEOFENCE_TRANSITION_ENTER = 1
        const val GEOFENCE_TRANSITION_EXIT = 2
        const val GEOFENCE_TRANSITION_DWELL = 4
        const val NEVER_EXPIRE = -1L
    }
}
