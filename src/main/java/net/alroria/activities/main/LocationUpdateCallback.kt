/*
 * Converts each location update's most recent fix to a Geoloc and passes it to the activity for
 * the UI; updates without a last location are ignored.
 */
package net.alroria.activities.main

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

import net.alroria.models.location.Geoloc

class LocationUpdateCallback(private val activity: MainActivity) : LocationCallback() {
    override fun onLocationResult(locationResult: LocationResult) {
        val location = locationResult.lastLocation ?: return
        val geoloc = Geoloc.fromLocation(location)
        activity.sendLocationToUI(geoloc)
    }
}
