/*
 * MainActivity hosts a WebView that loads the bundled web UI and bridges native features to it.
 * onCreate sets up the window, location client, repository and back handling, then one coroutine
 * stores an optional target list, obtains CredentialStorage and only then calls loadWebView, which
 * installs the JsObject bridge under the name androidPlat. Web calls carry a numeric call ID, and
 * the answer goes back through evaluateJavascript as androidPlatComplete or androidPlatError with
 * that ID. initializeDeviceAsync signs in, fills the database and registers the device, reporting
 * each stage to androidDatabaseInitCallback. onResume and onPause start and stop location updates,
 * a two-minute refresh timer and the JavaScript execute listener.
 */
package net.alroria.activities.main

import android.Manifest
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.webkit.WebViewAssetLoader
import androidx.webkit.WebViewAssetLoader.AssetsPathHandler
import androidx.webkit.WebViewAssetLoader.ResourcesPathHandler
import androidx.webkit.WebViewClientCompat
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.firebase.messaging.FirebaseMessaging
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityLauncher
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResultHandler
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import net.alroria.R
import net.alroria.database.TodoDatabase
import net.alroria.database.models.TodoItem
import net.alroria.models.Device
import net.alroria.models.EmptyOutput
import net.alroria.models.GetAllOutput
import net.alroria.models.InitState
import net.alroria.models.InitStatus
import net.alroria.models.LocationPermissionLevel
import net.alroria.models.RegisterDeviceInput
import net.alroria.models.location.Geoloc
import net.alroria.services.GeofenceService
import net.alroria.services.GsonService
import net.alroria.services.JavascriptExecution
import net.alroria.services.RepositoryFactory
import net.alroria.services.SyncHttpClient
import net.alroria.services.TodoRepository
import net.alroria.utils.AuthConstants
import net.alroria.utils.CoroutineTimer
import net.alroria.utils.CredentialStorage
import net.alroria.utils.PermissionUtils
import net.alroria.utils.RetryUtils
import org.slf4j.LoggerFactory
import org.threeten.bp.Duration

class MainActivity : AppCompatActivity(), PaywallResultHandler {
    /**
     * Internal so that helper classes given this activity, such as HandleQueryTask and
     * SoftKeyboardNotifier, can log through the same logger.
     */
    internal val logger = LoggerFactory.getLogger(MainActivity::class.java)
    lateinit var credentialStorage: CredentialStorage
    /**
     * Stays false until the first onResume, so the resume right after creation skips the
     * stale-data and location refresh; every later resume runs them.
     */
    private var hasResumed = false

    /**
     * Last keyboard visibility reported to the web UI; the insets listener compares against it so
     * unchanged states are not sent again.
     */
    private var softKeyboardOpen = false

    internal lateinit var paywallActivityLauncher: PaywallActivityLauncher
    lateinit var fusedLocationClient: FusedLocationProviderClient
    lateinit var webView: WebView

    /**
     * Level the web UI asked for; the location launcher reads it to decide whether a separate
     * background request must follow, and clears it once the call is answered.
     */
    internal var requestedLocationPermissionLevel: LocationPermissionLevel? = null
    /**
     * onResume and onPause read this flag to restart or stop location updates around the activity
     * being visible.
     */
    internal var requestingLocationUpdates = false

    internal lateinit var repository: TodoRepository

    lateinit var backCallback: OnBackPressedCallback

    private var webViewLoaded = false

    // Id of the pending WebView call waiting for a permission result.
    internal var permissionCallId: Int? = null

    /**
     * The same instance must go to both requestLocationUpdates and removeLocationUpdates, because
     * the fused client removes updates by the callback they were registered with.
     */
    internal lateinit var locationCallback: LocationCallback

    /**
     * Kept so onPause can cancel the two-minute timer that onResume starts.
     */
    private var refreshTimerJob: Job? = null

    /**
     * Launcher for requesting permissions. Not for location perms, but for others.
     */
    internal val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            sendResultToWebView(permissionCallId ?: 0, isGranted)
        }

    /**
     * Launcher for requesting location permissions. Reports the granted permission level to the WebView.
     */
    internal val requestLocationPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val foregroundGranted = permissions[Manifest.permission.ACCESS_FINE_LOCATION]
                ?: permissions[Manifest.permission.ACCESS_COARSE_LOCATION]
                ?: (PermissionUtils.getLocationPermission(this) != LocationPermissionLevel.NONE)

            // Before Android 10 there is no separate background location permission, so a
            // foreground grant already covers background use. A fine entry that was requested but
            // denied is false rather than null, so coarse is only consulted when fine was not part
            // of the request. A background-only request leaves foreground as already granted.
            val backgroundGranted = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                    permissions[Manifest.permission.ACCESS_BACKGROUND_LOCATION] == true

            // Worked case: a request for fine and coarse that grants both gives FOREGROUND on API
            // 33 but BACKGROUND on API 28, where no background permission exists.
            val updatedPermission = when {
                !foregroundGranted -> LocationPermissionLevel.NONE
                backgroundGranted -> LocationPermissionLevel.BACKGROUND
                else -> LocationPermissionLevel.FOREGROUND
            }

            // From API level 30 background is asked for alone after foreground is granted; the
            // pending call is answered when that second request ends.
            if (requestedLocationPermissionLevel == LocationPermissionLevel.BACKGROUND &&
                updatedPermission == LocationPermissionLevel.FOREGROUND &&
                Manifest.permission.ACCESS_FINE_LOCATION in permissions &&
                Manifest.permission.ACCESS_BACKGROUND_LOCATION !in permissions) {
                // Returning early leaves permissionCallId and requestedLocationPermissionLevel
                // set, so the later background-request result answers the same pending web call.
                RequestBackgroundLocationPermissionAction(this).run()
                return@registerForActivityResult
            }

            // Geofences are refreshed only when background access is granted, since they are only
            // refreshed from here at that level.
            if (updatedPermission == LocationPermissionLevel.BACKGROUND) {
                lifecycleScope.launch {
                    refreshGeofences(this@MainActivity)
                }
            }

            // With no pending ID the result goes to call 0; after sending, both pending fields are
            // cleared so a stray later result cannot reuse them.
            sendResultToWebView(permissionCallId ?: 0, updatedPermission.toString())
            requestedLocationPermissionLevel = null
            permissionCallId = null
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the window draws edge to edge; the insets listener in
        // loadWebView then pads the layout to keep content clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Results from the paywall come back to onActivityResult below, because this activity is
        // passed as the result handler.
        paywallActivityLauncher = PaywallActivityLauncher(this, this)

        logger.info(filesDir.canonicalPath)

        // Light status bar icons only in explicit day mode
        val isLightMode = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_NO

        // True asks for dark icons suited to a light status bar; an undefined night mode counts as
        // not day mode and leaves it false.
        WindowCompat.getInsetsController(window, window.decorView)
            .apply { isAppearanceLightStatusBars = isLightMode }

        // Setup location client
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)

        webView = findViewById(R.id.webView)

        // Shared repository used by the launch coroutine below and by populateDatabaseCore.
        repository = RepositoryFactory.createRepository(applicationContext)

        // Created disabled, so system back works normally until backCallback is enabled; while
        // enabled, back is forwarded to the web UI's goBack instead of closing the activity.
        backCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                webView.evaluateJavascript("fromNative.goBack()", null)
            }
        }
        this.onBackPressedDispatcher.addCallback(this, backCallback)

        // The setting write, credential lookup and WebView load happen in this order, so by the
        // time the JS bridge exists credentialStorage is initialized for initializeDeviceAsync.
        lifecycleScope.launch {
            // If launched with a list ID, tell the WebView to open that list.
            val listId = intent.getStringExtra(LIST_ID_INTENT_EXTRA_KEY)
            if (listId != null) {
                logger.info("List ID on launch: ${listId}")
                // For example a listId extra of "42" stores targetTaskView as LIST_42 for the web
                // UI to read.
                repository.setSetting("targetTaskView", "LIST_${listId}");
            }

            // Initialize CredentialStorage
            credentialStorage = CredentialStorage.getInstance(this@MainActivity)

            loadWebView()
        }
    }

    /**
     * Turns the callback-based login into a suspending call; a failure resumes with the exception,
     * which initializeDeviceAsync catches and reports as ERROR.
     */
    private suspend fun signIn() = suspendCoroutine { continuation ->
        handleNormalInitUpdate(InitStatus.SIGNING_IN)

        WebAuthProvider.login(AuthConstants.AUTH0_ACCOUNT)
            .withScheme("alroria")
            .withScope("openid profile email offline_access")
            .withAudience("https://api.example")
            .start(this, object : Callback<Credentials, AuthenticationException> {
                override fun onFailure(error: AuthenticationException) {
                    logger.error("Login failed", error)
                    continuation.resumeWithException(error)
                }

                override fun onSuccess(result: Credentials) {
                    // Credentials are saved before resuming, so hasCredentials sees them on the
                    // next initialization.
                    CredentialStorage.getInstance(this@MainActivity).saveCredentials(result)
                    logger.info("Sign in succeeded")

                    continuation.resume(Unit)
                }
            })
    }

    /**
     * Purchased and Restored both call the web UI's purchased(); every other result, such as a
     * cancel or error, is only logged.
     */
    override fun onActivityResult(result: PaywallResult) {
        logger.info("Paywall result: ${result}")
        when (result) {
            is PaywallResult.Purchased -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    webView.evaluateJavascript("purchased();", null)
                }
            }

            is PaywallResult.Restored -> {
                lifecycleScope.launch(Dispatchers.Main) {
                    webView.evaluateJavascript("purchased();", null)
                }
            }
            else -> {
                // Do nothing
            }
        }
    }

    private fun loadWebView() {
        // Remote debugging is turned on only for debuggable builds.
        if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            // Enable remote debugging
            WebView.setWebContentsDebuggingEnabled(true)
        }

        webView.settings.javaScriptEnabled = true

        // Enable DOM storage
        webView.settings.domStorageEnabled = true

        // Serve bundled assets and resources under the app domain
        val assetLoader = WebViewAssetLoader.Builder()
            .setDomain("app.example")
            .addPathHandler("/assets/", AssetsPathHandler(this))
            .addPathHandler("/res/", ResourcesPathHandler(this))
            .build()

        // The client routes every request through the asset loader so index.html and its files
        // load from the bundle.
        webView.webViewClient = LocalContentWebViewClient(assetLoader)

        // The database is opened here so its DAOs can be handed to the bridge object.
        val database = TodoDatabase.getDatabase(this, lifecycleScope)
        val itemDao = database.itemDao()
        val todoListDao = database.todoListDao()
        val mutationDao = database.mutationDao()
        val settingsDao = database.settingsDao()

        // Add a JavaScript interface to allow communication between the WebView and the main activity
        webView.addJavascriptInterface(
            JsObject(
                this,
                todoListDao,
                settingsDao,
                itemDao,
                mutationDao,
                database
            ), "androidPlat"
        )

        // Load the local HTML file
        webView.loadUrl("https://app.example/assets/index.html")

        // Loading is asynchronous; this only marks that loadUrl was issued.
        logger.info("WebView load started")

        // Padding covers system bars, cutouts and the IME, so the WebView shrinks above the
        // keyboard; returning CONSUMED keeps the insets from being applied again by child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<LinearLayout>(R.id.main_layout)) { v, insets ->
            val systemBarsInsets = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() or
                        WindowInsetsCompat.Type.displayCutout() or
                        WindowInsetsCompat.Type.ime()
            )

            v.setPadding(
                systemBarsInsets.left,
                systemBarsInsets.top,
                systemBarsInsets.right,
                systemBarsInsets.bottom
            )

            // See if the keyboard is being shown.
            val isKeyboardOpen = insets.isVisible(WindowInsetsCompat.Type.ime())

            // Only changes are sent: opening the keyboard twice in a row sends true once, and
            // closing it then sends false.
            if (isKeyboardOpen != softKeyboardOpen) {
                logger.info("New keyboard state: ${isKeyboardOpen}")
                lifecycleScope.launch(Dispatchers.Main) {
                    SoftKeyboardNotifier(this@MainActivity, isKeyboardOpen).run()
                }
                softKeyboardOpen = isKeyboardOpen
            }

            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Signs in if needed, populates the database if that hasn't started yet, and registers this device.
     */
    internal suspend fun initializeDeviceAsync() {
        // Every failure below, including sign-in, fetch and registration errors, lands in the
        // catch and is reported to the web UI instead of thrown.
        try {
            logger.info("Initializing device.")

            // Sign-in runs only when no credentials are stored; it suspends until the login flow
            // completes.
            if (!credentialStorage.hasCredentials()) {
                handleNormalInitUpdate(InitStatus.SIGNING_IN)
                signIn()
            }

            val db = TodoDatabase.getDatabase(this, lifecycleScope)
            val settings = db.settingsDao()

            // Reuse the stored device ID, or generate a new one.
            var deviceId = settings.get("deviceId")
            val initState = settings.get("initState")

            // Fast path: a finished init with a known device ID reports DONE without any network
            // call.
            if (initState == InitState.DONE.toString() && deviceId != null) {
                handleNormalInitUpdate(InitStatus.DONE)
                return
            }

            // A fresh random UUID is used when no device ID was stored yet.
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString()
            }

            // Population runs only when init never started, so a retry after a failed registration
            // does not fetch everything again; for example initState DONE with no deviceId skips
            // straight to registration.
            if (initState == null || initState == InitState.NOT_STARTED.toString()) {
                populateDatabaseCore(deviceId)
            }

            val todoRepository = RepositoryFactory.createRepository(applicationContext)
            val lastProcessedMutationTime = todoRepository.getSetting("lastProcessedMutationTime")

            // Suspends until the Firebase token task completes through FcmTokenListener.
            val token = getFcmToken()
            val deviceName = Build.MODEL

            // checkNotNull throws IllegalStateException when no lastProcessedMutationTime setting
            // exists, which the catch reports as ERROR.
            val deviceInfo = Device(
                deviceId,
                deviceName,
                token,
                checkNotNull(lastProcessedMutationTime)
            )

            val request = RegisterDeviceInput(deviceInfo)

            handleNormalInitUpdate(InitStatus.REGISTERING_DEVICE)

            val client = SyncHttpClient.getClient(applicationContext)
            val response = client.postJson("registerDevice", request, EmptyOutput::class.java)

            // throwOnError turns a server error into an exception, so initState is marked DONE
            // only after registration succeeds.
            SyncHttpClient.throwOnError("registerDevice", response.error)

            settings.set("initState", InitState.DONE.toString())

            val geofenceService = GeofenceService.getInstance(this)
            // Geofences are refreshed only after the device is registered.
            geofenceService.refreshFences()

            handleNormalInitUpdate(InitStatus.DONE)
        } catch (error: Throwable) {
            // The full stack trace is sent to the web UI as the error text.
            handleErrorInitUpdate(error)
        }
    }

    /**
     * Re-fetches and stores all data without a device ID and without registering the device.
     */
    internal suspend fun populateDatabaseAsync() {
        try {
            logger.info("Populating database.")

            populateDatabaseCore(null)

            handleNormalInitUpdate(InitStatus.DONE)
        } catch (error: Throwable) {
            handleErrorInitUpdate(error)
        }
    }

    private suspend fun populateDatabaseCore(deviceId: String?) {
        handleNormalInitUpdate(InitStatus.FETCHING_ITEMS)

        val client = SyncHttpClient.getClient(applicationContext)
        val response = client.getJson("getAll", GetAllOutput::class.java)

        // A server error becomes an exception whose message carries the error's message, stack and
        // code, for the caller's catch to report.
        if (response.error != null) {
            val message =
                "Get items response had error: ${response.error.message} Stack: ${response.error.stack} Code: ${response.error.code}"
            logger.error(message)
            throw Exception(message)
        }

        val items = response.items
        val lists = response.lists
        // This returns normally rather than throwing, so callers go on to report DONE or to
        // register the device.
        if (items == null || lists == null) {
            logger.error("Get items response had neither results nor error.")
            return
        }

        handleNormalInitUpdate(InitStatus.SAVING_TO_DATABASE)

        // The server timestamp and user info are stored together with the fetched items and lists.
        repository.populateDatabase(
            deviceId,
            items,
            lists,
            response.userInfo,
            response.timestamp
        )
    }

    /**
     * Before API 33 notifications need no runtime permission, so this reports true.
     */
    internal fun hasNotificationPermissionInternal(): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            true
        } else {
            hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun hasPermission(permission: String): Boolean {
        return PermissionUtils.hasPermission(this, permission)
    }

    /**
     * Errors are logged and not rethrown, so a failed location fetch never breaks the caller.
     */
    private suspend fun sendCurrentLocationToUI(retryInPlayServicesCache: Boolean = false) {
        try {
            val geoloc = getCurrentLocation(retryInPlayServicesCache)

            sendLocationToUI(geoloc)
        } catch (error: Throwable) {
            logger.error("Unable to send location to UI", error)
        }
    }

    internal fun sendLocationToUI(geoloc: Geoloc) {
        // The location is serialized with Gson and passed as an object literal to updateLocation.
        val json = GsonService.gson.toJson(geoloc)

        webView.evaluateJavascript("updateLocation($json);", null)

        // Clear refresh-needed flag (if it was set).
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)

        // The flag is only written when set, clearing the request that onResume checks.
        val refreshNeeded = preferences.getBoolean("UINeedsLocationRefresh", false)
        if (refreshNeeded) {
            preferences.edit().putBoolean("UINeedsLocationRefresh", false).apply()
        }
    }

    private suspend fun getCurrentLocation(
        retryInPlayServicesCache: Boolean = false
    ): Geoloc = RetryUtils.retryT(3) {
        // Balanced power accuracy is used; a null location is thrown as an exception so
        // RetryUtils.retryT(3) treats it like any other failure.
        val priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY

        // Use the coroutine extension to await the task
        val location = fusedLocationClient.getCurrentLocation(
            priority,
            null
        ).await() ?: throw Exception("Location was null");

        return@retryT Geoloc.fromLocation(location)
    }

    /**
     * Suspends until FcmTokenListener resumes the continuation with the token or an error.
     */
    private suspend fun getFcmToken(): String {
        return suspendCoroutine { continuation ->
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                FcmTokenListener(continuation)
            )
        }
    }

    internal fun handleQuery(
        callId: Int,
        roomListFunc: suspend () -> List<TodoItem>
    ) {
        // The query task runs on the main thread because it reports back through the WebView.
        lifecycleScope.launch(Dispatchers.Main) {
            HandleQueryTask(roomListFunc, this@MainActivity, callId).run()
        }
    }

    internal fun sendResultToWebView(callId: Int, resultObject: Any?) {
        // For example callId 7 and true become androidPlatComplete(7, true); a null result is sent
        // as null.
        val json = GsonService.gson.toJson(resultObject)

        this.webView.evaluateJavascript(
            "androidPlatComplete(${callId}, ${json})", null
        )
    }

    internal fun sendErrorToWebView(callId: Int, errorMessage: String) {
        // The message is JSON-encoded, so quotes and newlines in it cannot break the script.
        this.webView.evaluateJavascript(
            "androidPlatError(${callId}, ${GsonService.gson.toJson(errorMessage)})", null
        )
    }

    internal fun handleNormalInitUpdate(initStatus: InitStatus) {
        logger.info("Initializing: ${initStatus}")

        // Posted to the main thread because WebView calls must run there, while this is called
        // from suspending code; the optional call skips silently if the web UI has not defined the
        // callback yet.
        lifecycleScope.launch(Dispatchers.Main) {
            this@MainActivity.webView.evaluateJavascript(
                "androidDatabaseInitCallback?.({ status: '${initStatus}' })", null
            )
        }
    }

    private fun handleErrorInitUpdate(
        exception: Throwable
    ) {
        logger.error("Error during initialization", exception)

        // Same main-thread posting as handleNormalInitUpdate, with ERROR as the status.
        lifecycleScope.launch(Dispatchers.Main) {
            this@MainActivity.webView.evaluateJavascript(
                "androidDatabaseInitCallback?.({ status: 'ERROR', error: ${
                    GsonService.gson.toJson(
                        exception.stackTraceToString()
                    )
                } })", null
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // Updates are stopped only when they were requested, matching the restart in onResume.
        if (requestingLocationUpdates) {
            stopLocationUpdates()
        }

        // Cancelling and clearing the job stops the timer while the activity is not in the
        // foreground.
        refreshTimerJob?.cancel()
        refreshTimerJob = null

        // Pairs with the registration in onResume, so pushed JavaScript only reaches the WebView
        // while resumed.
        JavascriptExecution.unregisterExecuteListener()
    }

    override fun onResume() {
        super.onResume()

        if (requestingLocationUpdates) {
            startLocationUpdates()
        }

        // The refresh below only runs on resumes after the first one.
        if (hasResumed) {
            // Time-based data may be stale after resuming.
            updateLiveDataFromTime()

            // If the location refresh flag was set, refresh it.
            val preferences = PreferenceManager.getDefaultSharedPreferences(this)
            val refreshNeeded = preferences.getBoolean("UINeedsLocationRefresh", false)
            if (refreshNeeded) {
                logger.info("Location refresh needed. Refreshing.")
                lifecycleScope.launch(Dispatchers.Main) {
                    sendCurrentLocationToUI(true)
                }
            }
        } else {
            hasResumed = true
        }

        // Each pushed script is evaluated on the main thread through evaluateJavascript.
        JavascriptExecution.registerExecuteListener { javascript ->
            lifecycleScope.launch(Dispatchers.Main) {
                evaluateJavascript(this@MainActivity, javascript)
            }
        }

        // A new timer is started on each resume, with two-minute durations, and cancelled in
        // onPause, so it only runs while the activity is visible.
        refreshTimerJob = CoroutineTimer.start(Duration.ofMinutes(2), Duration.ofMinutes(2)) {
            updateLiveDataFromTime()
        }

        logger.info("Resuming MainActivity.")
    }

    /**
     * Hands every WebView request to the asset loader; a null return lets the WebView fetch the
     * URL itself.
     */
    private class LocalContentWebViewClient(private val assetLoader: WebViewAssetLoader) :
        WebViewClientCompat() {
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            return assetLoader.shouldInterceptRequest(request.url)
        }
    }

    internal fun startLocationUpdates() {
        // The current permission level picks between a one-off fetch and continuous updates.
        val permissionLevel = PermissionUtils.getLocationPermission(this)

        if (permissionLevel == LocationPermissionLevel.NONE) {
            // Without location permission there is nothing to do.
            return
        }

        // With background permission, fetch the location once and refresh stale geofences.
        if (permissionLevel == LocationPermissionLevel.BACKGROUND) {
            // With background permission this only fetches once, sends the result to the web UI
            // and lets the geofence service refresh fences if they are stale.
            lifecycleScope.launch(Dispatchers.Main) {
                try {
                    val location = getCurrentLocation(true)
                    sendLocationToUI(location)

                    val geofenceService = GeofenceService.getInstance(this@MainActivity)
                    geofenceService.refreshFencesIfStale(location)
                } catch (error: Throwable) {
                    logger.error("Unable to get location on startup", error)
                }
            }
        } else {
            // If we only have foreground permission, we want to get continuous location updates.
            val locationRequest =
                LocationRequest.Builder(
                    Priority.PRIORITY_BALANCED_POWER_ACCURACY,
                    10000L
                ) // 10 seconds
                    .setMinUpdateDistanceMeters(20f) // 20 meters
                    .build()

            // Updates come at most about every ten seconds and only after moving at least twenty
            // meters, delivered on the main looper.
            fusedLocationClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        }
    }

    internal fun stopLocationUpdates() {
        // Removal uses the same callback passed to requestLocationUpdates.
        fusedLocationClient.removeLocationUpdates(locationCallback)
    }

    private fun updateLiveDataFromTime() {
        lifecycleScope.launch(Dispatchers.Main) {
            // Posted to the main thread so the timer and onResume can both call this.
            webView.evaluateJavascript("updateLiveDataFromTime()", null)
        }
    }

    companion object {
        /**
         * Intent extra key read in onCreate to pick the list the web UI opens first.
         */
        const val LIST_ID_INTENT_EXTRA_KEY = "listId"
    }
}
