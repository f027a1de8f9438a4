// Stand-in for Google Play services location's FusedLocationProviderClient: answers from Android's LocationManager.
package com.google.android.gms.location

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.tasks.CancellationToken
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FusedLocationProviderClient internal constructor(context: Context) {
    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = mutableMapOf<LocationCallback, LocationListener>()

    /**
     * The newest last known location of the enabled providers, or null when there is none.
     */
    fun getCurrentLocation(priority: Int, cancellationToken: CancellationToken?): Task<Location?> {
        // Ignores the priority and the cancellation token and answers at once with a completed
        // task holding a last known location, unlike Play services, which works out a current
        // location at the given priority.
        val location = PROVIDERS
            .filter { locationManager.isProviderEnabled(it) }
            .mapNotNull { locationManager.getLastKnownLocation(it) }
            .maxByOrNull { it.time }
        return Tasks.forResult(location)
    }

    /**
     * The priority of the request is not used here, unlike Play services.
     */
    fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper) {
        removeLocationUpdates(callback)
        val listener = LocationListener { location ->
            callback.onLocationResult(LocationResult.create(listOf(location)))
        }
        for (provider in PROVIDERS.filter { it in locationManager.allProviders }) {
            locationManager.requestLocationUpdates(
                provider,
                request.intervalMillis,
                request.minUpdateDistanceMeters,
                listener,
                looper
            )
        }
        listeners[callback] = listener
    }

    fun removeLocationUpdates(callback: LocationCallback) {
        val listener = listeners.remove(callback) ?: return
        locationManager.removeUpdates(listener)
    }

    private companion object {
        val PROVIDERS = listOf(
            LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER,
            LocationManager.FUSED_PROVIDER
        )
    }
}
