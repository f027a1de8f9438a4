package net.alroria

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.google.gson.JsonObject
import java.time.Instant
import java.util.UUID
import androidx.preference.PreferenceManager
import org.robolectric.RuntimeEnvironment
import net.alroria.activities.main.JsObject
import net.alroria.activities.main.MainActivity
import net.alroria.database.TodoDatabase
import net.alroria.models.SharedPrefsKey
import net.alroria.services.GeofenceService
import net.alroria.services.JavascriptExecution
import net.alroria.services.MutationFetcher
import net.alroria.services.NotificationService
import net.alroria.services.RepositoryFactory
import net.alroria.services.SyncHealthService
import net.alroria.services.SyncHttpClient
import net.alroria.utils.CredentialStorage
import net.alroria.utils.SingletonHolder
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNetworkCapabilities
import syncserver.SyncServer

/**
 * Starts the stand-in sync server on this machine, points the app at it and opens MainActivity;
 * the page's part is played by calling the bridge and reading the scripts the app sends back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [RecordingWebView::class])
abstract class AppTest {
    lateinit var server: SyncServer
    lateinit var controller: ActivityController<MainActivity>
    private val controllers = mutableListOf<ActivityController<MainActivity>>()
    private var nextCallId = 1
    val app: AlroriaApplication get() = RuntimeEnvironment.getApplication() as AlroriaApplication
    val activity: MainActivity get() = controller.get()
    val bridge: JsObject get() = shadowOf(activity.webView).getJavascriptInterface("androidPlat") as JsObject
    val scripts: List<String> get() = Shadow.extract<RecordingWebView>(activity.webView).scripts.toList()

    @Before
    fun startServer() {
        server = SyncServer().start()
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString(SharedPrefsKey.SYNC_API_URL, server.baseUrl).commit()
        setOnline(true)
    }

    /** Robolectric's default network has no internet capability: give it one, or take it away. */
    fun setOnline(online: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
    }

    /**
     * Ends the test's app work before the next test begins: finishes each opened activity (which
     * cancels its lifecycleScope work, timer and listeners), lets the work still on the app's pools
     * end, and only then stops the server, closes the database and forgets the singletons. Work
     * left running would reach a closed database, which Room reopens under it: a transaction begun
     * before the close is then ended on the new connection, and the old one keeps its lock.
     */
    @After
    fun endAppWorkAndForgetSingletons() {
        controllers.forEach { it.close() }
        awaitAppWorkEnded()
        server.stop()
        resetStatic(TodoDatabase::class.java, "INSTANCE")?.let { (it as TodoDatabase).close() }
        resetStatic(RepositoryFactory::class.java, "cachedRepository")
        resetStatic(SyncHttpClient::class.java, "INSTANCE")
        for (holder in listOf<SingletonHolder<*, *>>(CredentialStorage, NotificationService, GeofenceService)) {
            SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(holder, null)
        }
        MutationFetcher.blockingMutationSpec = null
        JavascriptExecution.unregisterExecuteListener()
        SyncHealthService.updateSendHealth(true)
        SyncHealthService.updateFetchHealth(true)
    }

    /**
     * Runs the main looper until it and the pools that the app's background work runs on
     * (coroutines' Default and IO, Room's queries and transactions, OkHttp's calls, pending delays)
     * have stood idle for three looks in a row.
     */
    private fun awaitAppWorkEnded() {
        val deadline = System.currentTimeMillis() + 10_000
        var idleLooks = 0
        while (idleLooks < 3) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
            val busy = Thread.getAllStackTraces().filter { (thread, stack) -> isBusyAppWorker(thread, stack) }
            idleLooks = if (busy.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle) idleLooks + 1 else 0
            check(System.currentTimeMillis() < deadline) {
                "App work still running: " + busy.map { (thread, stack) -> thread.name + stack.joinToString("\n  at ", "\n  at ") }
            }
        }
    }

    private fun isBusyAppWorker(thread: Thread, stack: Array<StackTraceElement>): Boolean =
        thread.name == "kotlinx.coroutines.DefaultExecutor" ||
            listOf("DefaultDispatcher-worker", "arch_disk_io", "OkHttp Dispatcher").any { thread.name.startsWith(it) } &&
            stack.none { it.methodName == "getTask" || it.className.endsWith("CoroutineScheduler\$Worker") && it.methodName == "park" }

    private fun resetStatic(type: Class<*>, name: String): Any? =
        type.getDeclaredField(name).run { isAccessible = true; get(null).also { set(null, null) } }

    fun launch(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controllers += it }
        waitFor { shadowOf(activity.webView).getJavascriptInterface("androidPlat") != null }
        return activity
    }

    /** Opens the app and sets the device up, as the page does on load. */
    fun setUpDevice() {
        launch()
        initializeDevice()
    }

    /** Sets the opened app's device up through the bridge and waits for the status DONE. */
    fun initializeDevice() {
        bridge.initializeDevice()
        awaitScript("androidDatabaseInitCallback?.({ status: 'DONE'")
    }

    /** A mutation as the page writes it (models/Mutation.kt). */
    fun mutation(action: String, input: JsonObject, spec: Int = 1) = JsonObject().apply {
        addProperty("mutationId", UUID.randomUUID().toString())
        addProperty("spec", spec)
        addProperty("action", action)
        addProperty("clientTimestamp", Instant.now().toString())
        add("input", input)
    }

    /** Calls the bridge with a new call id and returns its answer (see awaitAnswer). */
    fun call(block: (Int) -> Unit): String = nextCallId++.let { block(it); awaitAnswer(it) }

    /** Runs the main looper until the condition holds; work on other threads comes back later. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out; scripts: $scripts" }
            Thread.sleep(5)
        }
    }

    /** The first script that starts with prefix, once the app has sent it. */
    fun awaitScript(prefix: String): String {
        waitFor { scripts.any { it.startsWith(prefix) } }
        return scripts.first { it.startsWith(prefix) }
    }

    /** The answer to callId: the JSON of androidPlatComplete, or "error:<message JSON>". */
    fun awaitAnswer(callId: Int): String {
        val complete = "androidPlatComplete($callId, "
        val error = "androidPlatError($callId, "
        waitFor { scripts.any { it.startsWith(complete) || it.startsWith(error) } }
        val script = scripts.first { it.startsWith(complete) || it.startsWith(error) }
        return if (script.startsWith(complete)) script.removePrefix(complete).removeSuffix(")")
        else "error:" + script.removePrefix(error).removeSuffix(")")
    }
}
