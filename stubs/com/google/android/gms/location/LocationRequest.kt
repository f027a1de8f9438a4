// Stand-in for Google Play services location's LocationRequest: how often and how far apart location updates come.
package com.google.android.gms.location

class LocationRequest private constructor(
    val priority: Int,
    val intervalMillis: Long,
    val minUpdateDistanceMeters: Float
) {
    class Builder(private val priority: Int, private val intervalMillis: Long) {
        private var minUpdateDistanceMeters = 0f

        fun setMinUpdateDistanceMeters(minUpdateDistanceMeters: Float): Builder {
            this.minUpdateDistanceMeters = minUpdateDistanceMeters
            return this
        }

        fun build(): LocationRequest = LocationRequest(priority, intervalMillis, minUpdateDistanceMeters)
    }
}
