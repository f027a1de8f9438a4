package net.alroria

import android.Manifest
import android.location.Location
import android.location.LocationManager
import com.google.gson.JsonObject
import java.util.UUID
import net.alroria.services.GeofenceService
import org.junit.Before
import org.robolectric.Shadows.shadowOf

/**
 * Support for the location and geofence tests: granted permissions, the device's
 * position, and location lists made by another device and fetched by the device set-up.
 */
abstract class LocationAppTest : AppTest() {
    val locationManager: LocationManager get() = app.getSystemService(LocationManager::class.java)
    val geofencingClient get() = GeofenceService.getInstance(app).geofencingClient

    /** Network location on, as on most devices; geofencing is not available without it. */
    @Before
    fun turnNetworkLocationOn() = shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true)

    fun grantForeground() = shadowOf(app).grantPermissions(
        Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION
    )

    fun grantBackground() {
        grantForeground()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
    }

    /** The device is now at lat,lng (a GPS fix, delivered to listeners and kept as last known). */
    fun moveTo(lat: Double, lng: Double) = shadowOf(locationManager).simulateLocation(
        Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            time = System.currentTimeMillis()
        }
    )

    /** Another device creates a location list (mustUseLocation set). */
    fun addLocationList(
        listId: String, type: String, radius: Long?, location: String? = null,
        keyword: String? = null, notify: Boolean = true
    ) = addMutation("CREATE_LIST", "newList", JsonObject().apply {
        addProperty("listId", listId)
        addProperty("name", "List $listId")
        addProperty("ordinal", 1)
        addProperty("mode", "CHECKLIST")
        addProperty("notify", notify)
        addProperty("locationType", type)
        addProperty("radiusMeters", radius)
        addProperty("location", location)
        addProperty("keyword", keyword)
        addProperty("mustUseLocation", true)
    })

    private var ordinal = 0L

    /** Another device creates an open item at the list's end, starting at nextStart (ISO local time) or unset. */
    fun addItem(listId: String, title: String, nextStart: String? = null) =
        addMutation("CREATE_ITEM", "newItem", JsonObject().apply {
            addProperty("itemId", UUID.randomUUID().toString())
            addProperty("title", title)
            addProperty("done", false)
            addProperty("createdDateTime", "2024-01-01T00:00:00Z")
            addProperty("ordinal", ++ordinal)
            addProperty("nextStartDateTime", nextStart)
            addProperty("listId", listId)
        })

    private fun addMutation(action: String, key: String, value: JsonObject) =
        server.addMutation("other-device", JsonObject().apply {
            addProperty("mutationId", UUID.randomUUID().toString())
            addProperty("spec", 1)
            addProperty("action", action)
            addProperty("clientTimestamp", "2024-01-01T00:00:00Z")
            add("input", JsonObject().apply { add(key, value) })
        })
}
