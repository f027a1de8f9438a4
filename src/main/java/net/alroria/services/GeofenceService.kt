package net.alroria.services

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import androidx.room.withTransaction
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.tasks.await
import net.alroria.database.TodoDatabase
import net.alroria.database.dao.GeofenceDao
import net.alroria.database.dao.SettingsDao
import net.alroria.database.models.RoomGeofence
import net.alroria.database.models.TodoList
import net.alroria.models.LocationPermissionLevel
import net.alroria.models.LocationType
import net.alroria.models.location.Geoloc
import net.alroria.models.location.RefreshFence
import net.alroria.models.location.ResolvedFences
import net.alroria.receivers.GeofenceReceiver
import net.alroria.utils.PermissionUtils
import net.alroria.utils.RetryUtils
import net.alroria.utils.SingletonHolder
import org.slf4j.LoggerFactory

/**
 * Instances come only through the companion SingletonHolder, so callers share one service per
 * process.
 */
class GeofenceService private constructor(private val context: Context) {
    private val logger = LoggerFactory.getLogger(GeofenceService::class.java)

    /**
     * Declared var, so every add and remove call below goes through whichever client is assigned
     * at that moment.
     */
    var geofencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)

    private val database = TodoDatabase.getDatabase(context, GlobalScope)
    internal val geofenceDao: GeofenceDao = database.geofenceDao()
    internal val settingsDao: SettingsDao = database.settingsDao()
    /**
     * Request code 0 with FLAG_UPDATE_CURRENT gives back the same broadcast PendingIntent on each
     * use. It is mutable so the geofencing service can attach the transition data that
     * GeofenceReceiver gets.
     */
    private val geofencePendingIntent: PendingIntent by lazy {
        val intent = Intent(context, GeofenceReceiver::class.java)
        PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    companion object : SingletonHolder<GeofenceService, Context>(::GeofenceService) {
        const val REFRESH_FENCE_REQUEST_ID = "RefreshFence"
        /**
         * Matches the Play Services limit of 100 active geofences per app. resolveFences keeps one
         * of these slots for the refresh fence.
         */
        const val MAX_GEOFENCES = 100
        const val CONTEXT_FENCE_REQUEST_ID_PREFIX = "context_"
        /**
         * Subtracted from SEARCH_RADIUS_METERS to size the refresh fence, giving 5000 - 100 = 4900
         * m. Refreshing then starts before the user reaches the edge of the searched area.
         */
        const val REFRESH_RADIUS_BUFFER_METERS = 100.0
        const val SEARCH_RADIUS_METERS = 5000.0
    }

    suspend fun refreshFences() {
        val storage = RepositoryFactory.createRepository(context)

        val locationLists = storage.getLocationLists()
        if (locationLists.isEmpty()) {
            logger.info("No location-enabled lists, not refreshing fences")
            return
        }

        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        // Returns before clearing, so already registered fences stay active. The flag makes the
        // next refreshFencesIfStale call try again.
        if (PermissionUtils.getLocationPermission(context) != LocationPermissionLevel.BACKGROUND) {
            logger.warn("Cannot refresh fences without background location permission")
            sharedPreferences.edit {
                putBoolean("GeofencesNeedRefresh", true)
            }
            return
        }

        logger.info("Refreshing fences")

        // Clearing empties the cache. Without it, getFences would return the old cached set and no
        // new search would run.
        clearFences()
        getAndRegisterFencesInternal(locationLists)

        // The flag is reset as soon as the add request is sent. The failure listener in
        // registerFences may set it back to true later, because that task is not awaited.
        sharedPreferences.edit {
            putBoolean("GeofencesNeedRefresh", false)
        }
    }

    /**
     * Builds the removal ids from the cached fences, so only fences known to the cache are
     * removed. The removal task is not awaited, and the cached rows are deleted whether it
     * succeeds or not.
     */
    private suspend fun clearFences() {
        val cachedFences = getCachedFences()
        if (cachedFences != null) {
            val requestIds = mutableListOf<String>()
            for (listFence in cachedFences.listFences) {
                requestIds.add(listFence.requestId)
            }

            if (cachedFences.refreshFence != null) {
                requestIds.add(REFRESH_FENCE_REQUEST_ID)
            }

            geofencingClient.removeGeofences(requestIds)
        }

        // Runs as one transaction, so list fences and the refresh fence entry are cleared
        // together.
        database.withTransaction {
            geofenceDao.deleteAll()
            settingsDao.clear("refreshGeofence")
        }
    }

    /**
     * Unlike refreshFences, this does not clear anything first, so a non-empty cache is registered
     * again unchanged.
     */
    suspend fun getAndRegisterFences() {
        val storage = RepositoryFactory.createRepository(context)
        val locationLists = storage.getLocationLists()
        getAndRegisterFencesInternal(locationLists)
    }

    /**
     * Example: the refresh fence has radius 4900 m and the position is 5000 m from its center, so
     * 5000 > 4900 and a refresh runs. A position 4000 m away causes a refresh only if the
     * preference flag is set.
     */
    suspend fun refreshFencesIfStale(currentLocation: Geoloc) {
        var needsRefresh = false
        var outsideRefreshFence = false

        val refreshFence = getCachedRefreshFence()
        if (refreshFence != null) {
            val distance = FloatArray(1)
            Location.distanceBetween(
                currentLocation.lat,
                currentLocation.lng,
                refreshFence.location.lat,
                refreshFence.location.lng,
                distance
            )

            if (distance[0] > refreshFence.radiusMeters) {
                outsideRefreshFence = true
                needsRefresh = true
            }
        }

        // Checked even when no refresh fence is cached, so a deferred or failed registration still
        // leads to a refresh.
        if (PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("GeofencesNeedRefresh", false)
        ) {
            needsRefresh = true
        }

        if (needsRefresh) {
            logger.info(if (outsideRefreshFence) "Outside refresh fence, refreshing fences" else "Geofences flagged as needing refresh, refreshing fences")
            refreshFences()
        }
    }

    /**
     * Repeats the permission check because getAndRegisterFences reaches this without the check in
     * refreshFences.
     */
    private suspend fun getAndRegisterFencesInternal(locationLists: List<TodoList>) {
        if (locationLists.isEmpty()) {
            return
        }

        if (PermissionUtils.getLocationPermission(context) != LocationPermissionLevel.BACKGROUND) {
            logger.warn("Cannot register fences without background location permission")
            return
        }

        val resolvedFences = getFences(locationLists)
        registerFences(resolvedFences)
    }

    /**
     * Only a newly resolved set is written to the cache. A cached set is returned as is, without
     * contacting the location or search services.
     */
    private suspend fun getFences(locationLists: List<TodoList>): ResolvedFences {
        val cached = getCachedFences()
        if (cached != null) {
            return cached
        }

        // Resolution is wrapped in RetryUtils.retryT with a count of 3, so a failed location
        // lookup or search can be attempted again before the error reaches the caller.
        val resolvedFences = RetryUtils.retryT(3) {
            resolveFences(locationLists)
        }
        cacheFences(resolvedFences)
        return resolvedFences
    }

    /**
     * Returns null when there are no list fence rows, even if a refresh fence entry is stored.
     * Callers then treat the cache as empty.
     */
    private suspend fun getCachedFences(): ResolvedFences? {
        val cachedGeofences = geofenceDao.getAll()
        val cachedRefreshFence = getCachedRefreshFence()
        return if (cachedGeofences.isNotEmpty()) {
            ResolvedFences(cachedGeofences, cachedRefreshFence)
        } else {
            null
        }
    }

    /**
     * Unreadable JSON is logged and treated as no refresh fence instead of failing the caller.
     */
    private suspend fun getCachedRefreshFence(): RefreshFence? {
        val json = settingsDao.get("refreshGeofence")
        return if (json != null) {
            try {
                GsonService.gson.fromJson(json, RefreshFence::class.java)
            } catch (e: Exception) {
                logger.error("Failed to parse refresh fence JSON", e)
                null
            }
        } else {
            null
        }
    }

    /**
     * The rows are replaced inside one transaction. A null refresh fence is written as Gson's
     * "null" text, which getCachedRefreshFence parses back to null.
     */
    private suspend fun cacheFences(resolvedFences: ResolvedFences) {
        database.withTransaction {
            geofenceDao.deleteAll()
            for (fence in resolvedFences.listFences) {
                geofenceDao.insert(fence)
            }
            settingsDao.set("refreshGeofence", GsonService.gson.toJson(resolvedFences.refreshFence))
        }
    }

    internal suspend fun resolveFences(locationLists: List<TodoList>): ResolvedFences {
        val locationResult =
            LocationServices.getFusedLocationProviderClient(context)
                .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, null)
        // A null location becomes an exception, so the retry in getFences sees it as a failure.
        val location = locationResult.await()
            ?: throw Exception("Failed to get current location")
        val currentLocation = Geoloc(location.latitude, location.longitude)

        var contextFenceCount = 0
        val listFences = mutableListOf<RoomGeofence>()

        for (list in locationLists) {
            val radius = list.radiusMeters
            if (radius == null) {
                continue
            }
            // A radius of zero or less falls back to 100 m. A null radius skips the list entirely.
            val safeRadius = if (radius > 0) radius else 100

            // The first pass handles only MANUAL lists. SEARCH lists are handled in the second
            // loop.
            if (list.locationType != LocationType.MANUAL) {
                continue
            }

            val location = list.location
            if (location == null) {
                continue
            }

            val geoLoc = Geoloc.fromCommaString(location)
            // Request ids come from one counter shared by both passes, giving context_0, context_1
            // and so on with no repeats. Manual fences are added before the MAX_GEOFENCES check in
            // the search pass.
            listFences.add(
                RoomGeofence(
                    "$CONTEXT_FENCE_REQUEST_ID_PREFIX$contextFenceCount",
                    list.listId,
                    geoLoc,
                    safeRadius.toDouble()
                )
            )

            contextFenceCount++

            logger.info("Resolved manual fence for list ${list.name}, id: ${list.listId}, location: $location, radius $safeRadius")
        }

        var exceededMax = false
        val nearbySearchService = NearbySearchService()
        var needsRefreshFence = false

        for (list in locationLists) {
            val radius = list.radiusMeters
            if (radius == null) {
                continue
            }

            val safeRadius = if (radius > 0) radius else 100

            if (list.locationType != LocationType.SEARCH) {
                continue
            }

            // Set before the keyword check, so a search list without a keyword still creates a
            // refresh fence.
            needsRefreshFence = true

            val keyword = list.keyword
            if (keyword == null) {
                continue
            }
            // Searches within 5000 m of the current position, the same radius the refresh fence is
            // derived from.
            val results = nearbySearchService.getNearbySearchResults(
                context,
                currentLocation,
                SEARCH_RADIUS_METERS,
                keyword
            )
            for (result in results.results) {
                // One slot stays free for the refresh fence
                if (listFences.size + 1 >= MAX_GEOFENCES) {
                    exceededMax = true
                    break
                }

                listFences.add(
                    RoomGeofence(
                        "$CONTEXT_FENCE_REQUEST_ID_PREFIX$contextFenceCount",
                        list.listId,
                        Geoloc(result.geometry.location.lat, result.geometry.location.lng),
                        safeRadius.toDouble()
                    ).apply {
                        placeName = result.name
                    }
                )
                contextFenceCount++
                logger.info("Resolved search fence for list ${list.name}, id: ${list.listId}, location name: ${result.name} - ${result.geometry.location.lat}, ${result.geometry.location.lng}, radius $safeRadius")
            }

        }
        if (exceededMax) {
            logger.warn("Exceeded maximum number of geofences, some will not be added")
        }

        if (locationLists.isNotEmpty()) {
            // Sends the current position to the web UI. When the script cannot run,
            // UINeedsLocationRefresh is set instead.
            val updateLocationJs = "updateLocation(${GsonService.gson.toJson(currentLocation)})"
            val uiLocationUpdated = JavascriptExecution.executeJavascript(updateLocationJs)
            if (!uiLocationUpdated) {
                PreferenceManager.getDefaultSharedPreferences(context).edit {
                    putBoolean("UINeedsLocationRefresh", true)
                }
            }
        }

        // The refresh fence exists only when at least one SEARCH list was seen, centered on the
        // position used for the searches.
        return ResolvedFences(
            listFences,
            if (needsRefreshFence) RefreshFence(
                currentLocation,
                SEARCH_RADIUS_METERS - REFRESH_RADIUS_BUFFER_METERS
            ) else null
        )
    }


    /**
     * The refresh fence listens only for EXIT transitions, so leaving the searched area triggers a
     * receiver event.
     */
    private suspend fun registerFences(resolvedFences: ResolvedFences) {
        val refreshFence = resolvedFences.refreshFence
        val geofences = mutableListOf<Geofence>()
        if (refreshFence != null) {
            val refreshGeofence =
                Geofence.Builder()
                    .setRequestId(REFRESH_FENCE_REQUEST_ID)
                    .setCircularRegion(
                        refreshFence.location.lat,
                        refreshFence.location.lng,
                        refreshFence.radiusMeters.toFloat()
                    )
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .build()
            geofences.add(refreshGeofence)
            logger.info("Registered refresh fence at ${refreshFence.location.lat}, ${refreshFence.location.lng}")
        }

        for (listFence in resolvedFences.listFences) {
            // Applies the 100 m fallback again, because cached rows are registered here without
            // going through resolveFences.
            val radius = if (listFence.radiusMeters > 0) {
                listFence.radiusMeters
            } else {
                100
            }
            val geofence = Geofence.Builder()
                .setRequestId(listFence.requestId)
                .setCircularRegion(
                    listFence.location.lat,
                    listFence.location.lng,
                    radius.toFloat()
                )
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_EXIT or Geofence.GEOFENCE_TRANSITION_DWELL)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                // Time the user must stay inside the area to trigger a DWELL transition (ms)
                .setLoiteringDelay(60000)
                .build()
            geofences.add(geofence)
            logger.info("Registered fence at ${listFence.location.lat}, ${listFence.location.lng}, radius ${listFence.radiusMeters} for list ${listFence.listId}")
        }

        if (geofences.isNotEmpty()) {
            val request = GeofencingRequest.Builder().apply {
                addGeofences(geofences)
            }.build()

            // All fences go in one request tied to the shared PendingIntent. This method returns
            // before the task completes.
            val addFencesTask =
                geofencingClient.addGeofences(
                    request,
                    geofencePendingIntent
                )

            // The cached fences remain in the database either way. A failure flags the fences for
            // refresh, so refreshFencesIfStale registers them again later.
            addFencesTask.addOnSuccessListener {
                logger.info("Successfully added geofences")
            }
            addFencesTask.addOnFailureListener { e ->
                logger.error("Failed to add geofences", e)
                PreferenceManager.getDefaultSharedPreferences(context).edit {
                    putBoolean("GeofencesNeedRefresh", true)
                }
            }
        } else {
            logger.info("No geofences to register")
        }
    }
}
