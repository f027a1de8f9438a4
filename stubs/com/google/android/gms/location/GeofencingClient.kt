// Stand-in for Google Play services location's GeofencingClient: keeps the registered geofences in memory; detects no transitions.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.location.LocationManager
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GeofencingClient internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    /** Registered geofences by request id. */
    val geofences = linkedMapOf<String, Geofence>()

    /** The intent the last registration asked to be sent on a transition. */
    var pendingIntent: PendingIntent? = null
        private set

    /** Fails as geofencing not available (1000) while network location is off, as on a device. */
    fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent): Task<Void?> {
        if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return Tasks.forException(Exception(GeofenceStatusCodes.getStatusCodeString(1000)))
        }
        for (geofence in request.geofences) {
            geofences[geofence.requestId] = geofence
        }
        this.pendingIntent = pendingIntent
        return Tasks.forResult(null)
    }

    fun removeGeofences(requestIds: List<String>): Task<Void?> {
        for (requestId in requestIds) {
            geofences.remove(requestId)
        }
        return Tasks.forResult(null)
    }
}
