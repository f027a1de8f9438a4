// Stand-in for Google Play services location's GeofenceStatusCodes: names a geofencing error code.
package com.google.android.gms.location

object GeofenceStatusCodes {
    @JvmStatic
    fun getStatusCodeString(statusCode: Int): String = "Geofencing error $statusCode"
}
