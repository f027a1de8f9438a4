package net.alroria.activities.main

import android.Manifest
import android.os.Build
import net.alroria.models.LocationPermissionLevel

class RequestBackgroundLocationPermissionAction(private val activity: MainActivity) {

    // Request location permissions up to background level
    fun run() {

        // Coarse and fine location are always asked for together; the list is mutable so the
        // background permission can be appended.
        val locationPermissionsToRequest = mutableListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // Background location is only requested on API level 29 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            locationPermissionsToRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // Set before launching, so the level is already stored whenever the launcher reports its
        // result.
        activity.requestedLocationPermissionLevel = LocationPermissionLevel.BACKGROUND

        activity.requestLocationPermissionLauncher.launch(locationPermissionsToRequest.toTypedArray())
    }

}
