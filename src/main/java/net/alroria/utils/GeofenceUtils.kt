/*
 * Turns a geofence transition code into a short readable name.
 */
package net.alroria.utils

import com.google.android.gms.location.Geofence

object GeofenceUtils {
    /**
     * An unknown code keeps its number; for example, 7 gives "UNKNOWN (7)".
     */
    fun getGeofenceTransitionString(transition: Int): String = when (transition) {
        Geofence.GEOFENCE_TRANSITION_ENTER -> "ENTER"
        Geofence.GEOFENCE_TRANSITION_EXIT -> "EXIT"
        Geofence.GEOFENCE_TRANSITION_DWELL -> "DWELL"
        else -> "UNKNOWN ($transition)"
    }
}
