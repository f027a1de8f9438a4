// Stand-in for Google Play services location's GeofencingClient: keeps the registered geofences in memory; detects no transitions.
package com.google.android.gms.location

import android.app.PendingIntent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class GeofencingClient internal constructor() {
    /** Registered geofences by request id. */
    val geofences = linkedMapOf<String, Geofence>()

    /** The intent the last registration asked to be sent on a transition. */
    var pendingIntent: PendingIntent? = null
        private set

    fun addGeofences(request: GeofencingRequest, pendingIntent: PendingIntent): Task<Void?> {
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
