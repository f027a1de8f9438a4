package net.alroria.activities.main

import android.Manifest
import android.os.Build
import net.alroria.models.LocationPermissionLevel
import net.alroria.utils.PermissionUtils

class RequestBackgroundLocationPermissionAction(private val activity: MainActivity) {

    // Request location permissions up to background level
    fun run() {

        // Coarse and fine location are always asked for together; the list is mutable so the
        // background permission can be appended.
        val locationPermissionsToRequest = mutableListOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        // Background location is only requested on API level 29 and above. From API level 30 the
        // system ignores it when asked for together with foreground, so there it is asked for
        // alone once foreground is granted; after a foreground-only grant the launcher asks again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
            PermissionUtils.getLocationPermission(activity) != LocationPermissionLevel.NONE) {
            locationPermissionsToRequest.clear()
            locationPermissionsToRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            locationPermissionsToRequest.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        }

        // Set before launching, so the level is already stored whenever the launcher reports its
        // result.
        activity.requestedLocationPermissionLevel = LocationPermissionLevel.BACKGROUND

        activity.requestLocationPermissionLauncher.launch(locationPermissionsToRequest.toTypedArray())
    }

}
