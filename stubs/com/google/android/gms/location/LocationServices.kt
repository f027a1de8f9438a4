// Stand-in for Google Play services location's LocationServices: hands out the location and geofencing clients.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)

    @JvmStatic
    fun getGeofencingClient(context: Context): GeofencingClient = GeofencingClient(context)
}
