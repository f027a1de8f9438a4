/*
 * Starts the system request for coarse and fine location, recording FOREGROUND as the requested
 * level on the activity first.
 */
package net.alroria.activities.main

import android.Manifest
import net.alroria.models.LocationPermissionLevel

class RequestForegroundLocationPermissionAction(private val activity: MainActivity) {

    // Ask for foreground location permission
    fun run() {

        // Stored before the launch, so the level is already set when any result comes back.
        activity.requestedLocationPermissionLevel = LocationPermissionLevel.FOREGROUND

        activity.requestLocationPermissionLauncher.launch(arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ))
    }

}
