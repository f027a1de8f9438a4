/*
 * Drives the bridge's location calls and answers the permission dialogs the activity starts. Each
 * answer is checked by its call id, along with the updateLocation scripts the page receives.
 * answerRequest reads the permission names from the activity's pending result intent and grants
 * them in the shadow app when asked. It then returns one grant or denial code per name, so the
 * activity sees the same outcome as the shadow's permission state. Geofences are read from the
 * shadow geofencing client.
 */
package net.alroria

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION as BACKGROUND
import android.Manifest.permission.ACCESS_COARSE_LOCATION as COARSE
import android.Manifest.permission.ACCESS_FINE_LOCATION as FINE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Location permission, current position and updates. */
class LocationTest : LocationAppTest() {
    /** Waits for the activity's permission request, answers it as the user would and returns what it asked. */
    private fun answerRequest(grant: Boolean): List<String> {
        // The request is started asynchronously, so wait until the activity has one pending before
        // taking it.
        waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val request = shadowOf(activity).nextStartedActivityForResult.intent
        val permissions = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        if (grant) shadowOf(app).grantPermissions(*permissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result code is RESULT_OK even on denial; the outcome is in the per-name results,
        // e.g. two names denied gives [DENIED, DENIED].
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, IntArray(permissions.size) { result }))
        return permissions.toList()
    }

    private fun updates() = scripts.filter { it.startsWith("updateLocation(") }

    @Test
    fun permissionLevelIsAnsweredAndRequestsAnswerWhatWasGranted() {
        addLocationList("home", "MANUAL", 150, location = "47.61,-122.34")
        setUpDevice()
        moveTo(47.61, -122.34)
        bridge.getLocationPermission(1)
        assertEquals("\"NONE\"", awaitAnswer(1))

        bridge.requestForegroundLocationPermission(2)
        answerRequest(grant = false)
        assertEquals("\"NONE\"", awaitAnswer(2))

        bridge.requestForegroundLocationPermission(3)
        answerRequest(grant = true)
        assertEquals("\"FOREGROUND\"", awaitAnswer(3))
        bridge.getLocationPermission(4)
        assertEquals("\"FOREGROUND\"", awaitAnswer(4))
        // Foreground permission alone installs no geofence for the home list; context_0 appears
        // only after background is granted.
        assertTrue(geofencingClient.geofences.isEmpty())

        bridge.requestBackgroundLocationPermission(5)
        // Foreground is already granted from call 3, so this request names only the background
        // permission.
        assertEquals(listOf(BACKGROUND), answerRequest(grant = true))
        assertEquals("\"BACKGROUND\"", awaitAnswer(5))
        waitFor { "context_0" in geofencingClient.geofences }
    }

    @Test
    fun backgroundIsAskedForAloneOnceForegroundIsGranted() {
        launch()
        bridge.requestBackgroundLocationPermission(1)
        // With nothing granted, the background request first asks for coarse and fine. Once those
        // are granted, a second dialog asks for background alone, and denying it leaves the answer
        // at FOREGROUND.
        assertEquals(listOf(COARSE, FINE), answerRequest(grant = true))
        assertEquals(listOf(BACKGROUND), answerRequest(grant = false))
        assertEquals("\"FOREGROUND\"", awaitAnswer(1))
    }

    @Test
    fun currentLocationIsAnsweredOrWhyNot() {
        launch()
        bridge.getCurrentLocation(1)
        assertEquals("error:\"Permission denied\"", awaitAnswer(1))

        grantForeground()
        bridge.getCurrentLocation(2)
        // Permission is granted but no fix has been simulated yet, so there is no position to
        // answer with.
        assertEquals("error:\"Location not available\"", awaitAnswer(2))

        moveTo(47.61, -122.34)
        bridge.getCurrentLocation(3)
        // The answer is a JSON string holding the object's text, so its inner quotes are escaped
        // once more.
        assertEquals("\"{\\\"lat\\\": 47.61, \\\"lng\\\": -122.34}\"", awaitAnswer(3))
    }

    @Test
    fun updatesComeWhileStartedAndStopOnStopAndPause() {
        grantForeground()
        launch()
        bridge.startLocationUpdates()
        moveTo(47.61, -122.34)
        waitFor { updates() == listOf("updateLocation({\"lat\":47.61,\"lng\":-122.34});") }

        bridge.stopLocationUpdates()
        moveTo(47.62, -122.35)
        bridge.startLocationUpdates()
        // The fix at 47.62 arrives while updates are stopped and the one at 47.63 while paused;
        // neither may reach the page, so the second update is the 47.64 one.
        controller.pause()
        moveTo(47.63, -122.36)
        controller.resume()
        moveTo(47.64, -122.37)
        waitFor { updates().size == 2 }
        assertEquals("updateLocation({\"lat\":47.64,\"lng\":-122.37});", updates().last())
    }

    @Test
    fun resumeWithBackgroundPermissionSendsThePositionAndRefreshesFlaggedFences() {
        addLocationList("home", "MANUAL", 150, location = "47.61,-122.34")
        setUpDevice()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(preferences.getBoolean("GeofencesNeedRefresh", false))

        bridge.startLocationUpdates()
        grantBackground()
        moveTo(47.61, -122.34)
        // Pausing and resuming with background granted both sends the position and installs the
        // flagged fences, after which the refresh flag is cleared.
        controller.pause().resume()
        waitFor { "context_0" in geofencingClient.geofences }
        // Every update recorded must carry the single position set before the resume.
        assertTrue(updates().isNotEmpty() && updates().all { it.startsWith("updateLocation({\"lat\":47.61,\"lng\":-122.34})") })
        waitFor { !preferences.getBoolean("GeofencesNeedRefresh", true) }
    }
}
