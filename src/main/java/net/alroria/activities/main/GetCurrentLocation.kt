/*
 * Checks location permission, then requests one balanced-accuracy fix and reports it to the
 * WebView under the caller's id, either as a lat/lng JSON object or as an error message.
 */
package net.alroria.activities.main

import com.google.android.gms.location.Priority

import kotlinx.coroutines.tasks.await

import net.alroria.models.LocationPermissionLevel
import net.alroria.utils.PermissionUtils

/**
 * Send the current location to the WebView as JSON, or an error if unavailable
 */
internal suspend fun getCurrentLocation(activity: MainActivity, callId: Int) {
	if (PermissionUtils.getLocationPermission(activity) == LocationPermissionLevel.NONE) {
		activity.sendErrorToWebView(callId, "Permission denied")
		return
	}

	// Passing null gives no cancellation token, and await suspends until the task finishes.
	val location = activity.fusedLocationClient
		.getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
		.await()

	// The client can return null when no fix can be obtained.
	if (location != null) {
		val json = """{"lat": ${location.latitude}, "lng": ${location.longitude}}"""
		activity.sendResultToWebView(callId, json)
	} else {
		activity.sendErrorToWebView(callId, "Location not available")
	}
}
