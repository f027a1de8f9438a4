// Stand-in for Google Play services location's LocationCallback: receives location updates.
package com.google.android.gms.location

open class LocationCallback {
    open fun onLocationResult(locationResult: LocationResult) {
    }
}
