// Stand-in for Google Play services location's GeofencingRequest: the geofences to register together.
package com.google.android.gms.location

class GeofencingRequest private constructor(val geofences: List<Geofence>) {
    class Builder {
        private val geofences = mutableListOf<Geofence>()

        fun addGeofences(geofences: List<Geofence>): Builder {
            this.geofences.addAll(geofences)
            return this
        }

        fun build(): GeofencingRequest = GeofencingRequest(geofences.toList())
    }
}
