package net.alroria.activities.main

import net.alroria.utils.PermissionUtils

/**
 * Send location permission status back to WebView.
 */
internal suspend fun sendLocationPermission(activity: MainActivity, callId: Int) {
	// Get current permission state
	val permissionLevel = PermissionUtils.getLocationPermission(activity)

	// Send back via existing bridge pattern
	activity.sendResultToWebView(callId, permissionLevel)
}
