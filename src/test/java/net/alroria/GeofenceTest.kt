/*
 * Tests geofences end to end. Each test adds location lists, places the device and sets it up
 * through the bridge. It then reads three things: the fences registered with the shadow geofencing
 * client, the fence rows cached in the database, and the posted notifications. Transitions are
 * delivered through the pending intent the app registered, as Play services would deliver them.
 * Every expectation is built on the same layout: one RefreshFence centred on the device, then
 * fences named context_0, context_1 and so on, numbered in the order they are made.
 */
package net.alroria

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import androidx.preference.PreferenceManager
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingEvent
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import net.alroria.database.TodoDatabase
import net.alroria.models.location.Geoloc
import net.alroria.services.GeofenceService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Fences for location lists, and what their transitions do. */
class GeofenceTest : LocationAppTest() {
    /**
     * The expected lists compare fences.values in iteration order, so they depend on the order
     * this map yields.
     */
    private val fences get() = geofencingClient.geofences
    /**
     * Reads the cached fence rows straight from the database, blocking the test thread until they
     * arrive.
     */
    private val cachedFences get() = runBlocking { TodoDatabase.getDatabase(app, GlobalScope).geofenceDao().getAll() }
    /**
     * Lists every notification the shadow manager still holds.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
    /**
     * The ids of the active notifications show when a notification has been replaced under a new
     * id.
     */
    private val notificationIds get() = app.getSystemService(NotificationManager::class.java).activeNotifications.map { it.id }

    /** Play services reports a transition through the intent the app registered with its fences. */
    private fun transition(type: Int, vararg requestIds: String, at: Location? = null) =
        geofencingClient.pendingIntent!!.send(app, 0, GeofencingEvent.putInto(Intent(), type, requestIds.toList(), at))

    /** Background permission, the device at Maple Street Grocery, the lists fetched and fenced. */
    private fun setUpAtMapleStreet() {
        // Permission and position are set before setUpDevice, because device setup is what
        // registers the fences these tests read.
        grantBackground()
        moveTo(47.6101, -122.3421)
        setUpDevice()
    }

    /**
     * Formats a fence for comparison; for example, "context_0 47.608,-122.3355 r150.0".
     */
    private fun Geofence.describe() = "$requestId $latitude,$longitude r$radius"

    @Test
    fun refreshRegistersFencesForPlacesAndKeywordSearchesAndCachesThem() {
        // A MANUAL list is fenced at its own location, while a SEARCH list is fenced at each place
        // its keyword finds; here that means two groceries.
        addLocationList("home", "MANUAL", 150, location = "47.608,-122.3355")
        addLocationList("shops", "SEARCH", 200, keyword = "grocery")
        setUpAtMapleStreet()

        // RefreshFence has a 4900 m radius around the device. After it come context_0 for home,
        // then context_1 and context_2 for the two search results.
        assertEquals(
            listOf(
                "RefreshFence 47.6101,-122.3421 r4900.0", "context_0 47.608,-122.3355 r150.0",
                "context_1 47.6101,-122.3421 r200.0", "context_2 47.6302,-122.36 r200.0"
            ),
            fences.values.map { it.describe() }
        )
        // There is one cached row for each context fence, in the same order; the manual fence has
        // no place name.
        assertEquals(
            listOf("home null", "shops Maple Street Grocery", "shops Harbor Fresh Grocery"),
            cachedFences.map { "${it.listId} ${it.placeName}" }
        )
    }

    @Test
    fun listsWithoutRadiusPlaceOrKeywordGetNoFenceAndAZeroRadiusBecomes100m() {
        // Only zero gets a fence: noRadius, noPlace and noKeyword are skipped, so zero becomes
        // context_0 with r100.0.
        addLocationList("noRadius", "SEARCH", null, keyword = "grocery")
        addLocationList("noPlace", "MANUAL", 150)
        addLocationList("zero", "MANUAL", 0, location = "47.608,-122.3355")
        addLocationList("noKeyword", "SEARCH", 300)
        setUpAtMapleStreet()

        assertEquals(
            listOf("RefreshFence 47.6101,-122.3421 r4900.0", "context_0 47.608,-122.3355 r100.0"),
            fences.values.map { it.describe() }
        )
    }

    @Test
    fun searchFencesStopWhereOnlyTheRefreshFenceFitsTheLimit() {
        // The 98 manual fences, the refresh fence and one search fence add up to exactly
        // MAX_GEOFENCES. So only the first search result, Maple Street Grocery, is fenced and
        // cached, and Harbor Fresh is dropped.
        repeat(98) { addLocationList("place$it", "MANUAL", 150, location = "47.608,-122.3355") }
        addLocationList("shops", "SEARCH", 200, keyword = "grocery")
        setUpAtMapleStreet()

        assertEquals(GeofenceService.MAX_GEOFENCES, fences.size)
        assertEquals("shops Maple Street Grocery", cachedFences.last().let { "${it.listId} ${it.placeName}" })
    }

    @Test
    fun aFailedRegistrationIsFlaggedAndRetriedWhenLocationIsNextUsed() {
        addLocationList("home", "MANUAL", 150, location = "47.608,-122.3355")
        // With the network provider off, registration fails: no fence is registered, and the
        // GeofencesNeedRefresh preference is set to true.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false)
        setUpAtMapleStreet()
        waitFor { PreferenceManager.getDefaultSharedPreferences(app).getBoolean("GeofencesNeedRefresh", false) }
        assertTrue(fences.isEmpty())

        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)
        // Starting location updates from the page retries the flagged registration, which now
        // succeeds.
        bridge.startLocationUpdates()
        waitFor { "context_0" in fences }
    }

    @Test
    fun dwellNotifiesAboutStartedItemsAndExitCancels() {
        // POST_NOTIFICATIONS is granted first, so the dwell is able to post a notification.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        addLocationList("home", "MANUAL", 150, location = "47.608,-122.3355")
        addItem("home", "Water the plants")
        // An item whose nextStart lies in the past counts as started, just like an item with no
        // start at all.
        addItem("home", "Fix the door", nextStart = "2020-01-01T09:00:00")
        setUpAtMapleStreet()

        // A dwell on home's fence posts one notification that names the list and joins the started
        // items' titles with commas.
        transition(Geofence.GEOFENCE_TRANSITION_DWELL, "context_0")
        waitFor { notifications.isNotEmpty() }
        val extras = notifications.single().extras
        assertEquals("You are near List home", extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Water the plants, Fix the door", extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val first = notificationIds.single()
        // A second dwell replaces that notification with one under the next id, first + 1, so only
        // one stays active.
        transition(Geofence.GEOFENCE_TRANSITION_DWELL, "context_0")
        waitFor { notificationIds == listOf(first + 1) }

        // Leaving the fence removes the list's notification.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "context_0")
        waitFor { notifications.isEmpty() }

        // A fence no longer stored notifies nothing but still passes its location to the page.
        val there = Location("fused").apply { latitude = 47.608; longitude = -122.3355 }
        transition(Geofence.GEOFENCE_TRANSITION_DWELL, "context_9", at = there)
        // The event's triggering location reaches the page as an updateLocation script holding lat
        // and lng.
        awaitScript("updateLocation({\"lat\":47.608,\"lng\":-122.3355})")
        assertTrue(notifications.isEmpty())
    }

    @Test
    fun onlyNotifyingListsWithAStartedItemNotifyAndLongTextIsTrimmed() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Of the three fences, only busy notifies: later has nothing but a future item, and quiet
        // has notify set to false.
        addLocationList("later", "MANUAL", 150, location = "47.608,-122.3355")
        addItem("later", "Not yet", nextStart = "2999-01-01T09:00:00")
        addLocationList("quiet", "MANUAL", 150, location = "47.608,-122.3355", notify = false)
        addItem("quiet", "Started but quiet")
        addLocationList("busy", "MANUAL", 150, location = "47.608,-122.3355")
        // Each title is 29 characters long, so ten titles joined by ", " come to 10*29 + 9*2 = 308
        // characters, more than the text keeps.
        repeat(10) { addItem("busy", "Item $it " + "x".repeat(22)) }
        setUpAtMapleStreet()

        // All three fences fire in a single event, yet only one notification results.
        transition(Geofence.GEOFENCE_TRANSITION_DWELL, "context_0", "context_1", "context_2")
        waitFor { notifications.isNotEmpty() }
        val notification = notifications.single()
        assertEquals("You are near List busy", notification.extras.getString(Notification.EXTRA_TITLE))
        val text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        // The 240 characters are the whole trimmed text, with the trailing dots counted.
        assertEquals(240, text.length)
        assertTrue(text, text.startsWith("Item 0 ${"x".repeat(22)}, Item 1 ") && text.endsWith("x..."))
    }

    @Test
    fun fencesAreRefreshedOnlyOutsideTheRefreshFenceOrWhenItIsLeft() {
        addLocationList("shops", "SEARCH", 200, keyword = "grocery")
        setUpAtMapleStreet()
        val service = GeofenceService.getInstance(app)

        // The point 47.62,-122.34 is about 1.1 km from the refresh fence's centre, well inside its
        // 4900 m radius, so the fences stay as they were.
        moveTo(47.62, -122.34)
        runBlocking { service.refreshFencesIfStale(Geoloc(47.62, -122.34)) }
        assertEquals(47.6101, fences.getValue("RefreshFence").latitude, 0.0)

        // The point 47.8,-122.1 is roughly 28 km away, outside the refresh fence, so the fences
        // are rebuilt around it.
        moveTo(47.8, -122.1)
        runBlocking { service.refreshFencesIfStale(Geoloc(47.8, -122.1)) }
        assertEquals(
            listOf("RefreshFence 47.8,-122.1 r4900.0", "context_0 47.8,-122.1 r200.0"),
            fences.values.map { it.describe() }
        )

        // Left while the app is in the background: the page gets the position on resume.
        moveTo(47.6101, -122.3421)
        controller.pause()
        // Leaving RefreshFence rebuilds the fences around the current position, back at Maple
        // Street, and both groceries are cached again.
        transition(Geofence.GEOFENCE_TRANSITION_EXIT, "RefreshFence")
        waitFor { fences["RefreshFence"]?.latitude == 47.6101 }
        assertEquals(listOf("Maple Street Grocery", "Harbor Fresh Grocery"), cachedFences.map { it.placeName })
        controller.resume()
        awaitScript("updateLocation({\"lat\":47.6101,\"lng\":-122.3421});")
    }
}
