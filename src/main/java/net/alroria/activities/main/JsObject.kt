package net.alroria.activities.main

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.webkit.JavascriptInterface
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.alroria.database.TodoDatabase
import net.alroria.database.dao.MutationDao
import net.alroria.database.dao.SettingsDao
import net.alroria.database.dao.TodoItemDao
import net.alroria.database.dao.TodoListDao
import net.alroria.models.Choice
import net.alroria.models.InitState
import net.alroria.services.GsonService

/**
 * Keeps the activity, the four DAOs and the database for its whole life. Most DAOs are only passed
 * on to activity helpers or query objects, while settingsDao and mutationDao are also read
 * directly by isDeviceInitialized and getUnsentMutationCount.
 */
class JsObject(private val activity: MainActivity, private val todoListDao: TodoListDao,
               private val settingsDao: SettingsDao, private val todoItemDao: TodoItemDao,
               private val mutationDao: MutationDao, private val database: TodoDatabase) {

    // Utilities

    @JavascriptInterface
    fun reportLoaded() {
        activity.logger.info("WebView loaded")
        // Coroutines on lifecycleScope are cancelled when the activity is destroyed, so a load
        // report that arrives during teardown is dropped instead of touching a dead activity.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ReportLoadedAction(activity).run()
        }
    }

    @JavascriptInterface
    fun getAccessToken(callId: Int) {
        // lifecycleScope launches without an explicit dispatcher run on the main dispatcher, so
        // this and the other bare launches below are main-thread work unless the called code
        // switches.
        activity.lifecycleScope.launch {
            GetAccessTokenTask(activity, callId).run()
        }
    }

    @JavascriptInterface
    fun getUserInfo(callId: Int) {
        activity.lifecycleScope.launch {
            // A missing "userInfo" setting short-circuits the let, so the script receives null
            // rather than an empty object.
            val userInfo = activity.repository.getSetting("userInfo")
                ?.let { GsonService.gson.fromJson(it, JsonObject::class.java) }
            activity.sendResultToWebView(callId, userInfo)
        }
    }

    @JavascriptInterface
    fun getAppInfo(callId: Int) {
        activity.lifecycleScope.launch {
            sendAppInfo(activity, callId)
        }
    }

    @JavascriptInterface
    fun getSubscriptionLevel(callId: Int) {
        activity.lifecycleScope.launch {
            activity.checkSubscriptionLevel(callId)
        }
    }

    @JavascriptInterface
    fun showPaywall() {
        activity.lifecycleScope.launch {
            activity.showPaywall()
        }
    }

    @JavascriptInterface
    fun promptForRating() {
        activity.lifecycleScope.launch {
            // Builds a store link from the running package name; the intent is started from the
            // main-thread coroutine, not the bridge thread.
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${activity.packageName}"))
            )
        }
    }

    @JavascriptInterface
    fun initializeDevice() {
        // Set the first install time in shared preferences if not already set
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity)
        val firstInstallTimeKey = "InstallTimeMs"
        // The contains check makes the stored time a write-once value, so repeated calls keep the
        // first timestamp. apply() persists in the background and does not block the bridge
        // thread.
        if (!sharedPreferences.contains(firstInstallTimeKey)) {
            with(sharedPreferences.edit()) {
                putLong(firstInstallTimeKey, System.currentTimeMillis())
                apply()
            }
        }

        // The preference write above runs synchronously on the bridge thread before the
        // asynchronous initialization is launched.
        activity.lifecycleScope.launch {
            activity.initializeDeviceAsync()
        }
    }

    @JavascriptInterface
    fun populateDatabase() {
        activity.lifecycleScope.launch {
            activity.populateDatabaseAsync()
        }
    }

    @JavascriptInterface
    fun signOut(callId: Int) {
        activity.lifecycleScope.launch {
            activity.signOut(callId)
        }
    }

    @JavascriptInterface
    fun isDeviceInitialized(callId: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // A missing initState reads as null and compares unequal, so an uninitialized device
            // answers false rather than failing.
            activity.sendResultToWebView(
                callId,
                settingsDao.get("initState") == InitState.DONE.toString()
            )
        }
    }

    @JavascriptInterface
    fun setCustomBack(customBack: Boolean) {
        // Enable or disable the custom back callback so that the web app can handle
        // back events.
        activity.backCallback.isEnabled = customBack
    }

    // Events

    @JavascriptInterface
    fun getNeededPermissions(callId: Int, nowLocalString: String) {
        activity.lifecycleScope.launch {
            activity.collectNeededPermissions(
                todoListDao,
                settingsDao,
                todoItemDao,
                nowLocalString,
                callId
            )
        }
    }

    // Location

    @JavascriptInterface
    fun getLocationPermission(callId: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            sendLocationPermission(activity, callId)
        }
    }

    /**
     * The activity stores a single pending permission call id, so a new permission request made
     * before the last one completes replaces the id that will be answered.
     */
    @JavascriptInterface
    fun requestForegroundLocationPermission(callId: Int) {
        // Send the call id to the Activity so that it knows which call to respond to when the
        // permission request is fulfilled
        activity.permissionCallId = callId
        activity.logger.info("Requesting foreground location permission")
        activity.lifecycleScope.launch(Dispatchers.Main) {
            RequestForegroundLocationPermissionAction(activity).run()
        }
    }

    @JavascriptInterface
    fun requestBackgroundLocationPermission(callId: Int) {
        // Send the call id to the Activity so that it knows which call to respond to when the
        // permission request is fulfilled
        activity.permissionCallId = callId
        activity.logger.info("Requesting background location permission")
        activity.lifecycleScope.launch(Dispatchers.Main) {
            RequestBackgroundLocationPermissionAction(activity).run()
        }
    }

    @JavascriptInterface
    fun getCurrentLocation(callId: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            getCurrentLocation(activity, callId)
        }
    }

    /**
     * The callback is assigned before the activity starts updates, and the flag records the active
     * state that stopLocationUpdates checks.
     */
    @JavascriptInterface
    fun startLocationUpdates() {
        // Create the location callback
        activity.locationCallback = LocationUpdateCallback(activity)

        // Remember that we're requesting location updates
        activity.requestingLocationUpdates = true

        // Start the location updates
        activity.startLocationUpdates()
    }

    @JavascriptInterface
    fun stopLocationUpdates() {
        // Guarding on the flag makes a stop call without a matching start, or a repeated stop, do
        // nothing.
        if (activity.requestingLocationUpdates) {
            // Remember that we're no longer requesting location updates
            activity.requestingLocationUpdates = false

            // Stop the location updates
            activity.stopLocationUpdates()
        }
    }

    // Permissions

    @JavascriptInterface
    fun hasNotificationPermission(callId: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendResultToWebView(callId, activity.hasNotificationPermissionInternal())
        }
    }

    @JavascriptInterface
    fun requestNotificationPermission(callId: Int) {
        // Runtime notification permission exists only from API 33 (TIRAMISU), so older systems
        // answer true at once on the bridge thread without asking the user.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            activity.logger.info("Notification permission not needed on this platform")
            activity.sendResultToWebView(callId, true)
        } else {
            activity.logger.info("Requesting notification permission")
            // Send the call id to the Activity so that it knows which call to respond to
            // when the permission request is fulfilled
            activity.permissionCallId = callId
            activity.lifecycleScope.launch(Dispatchers.Main) {
                RequestNotificationPermissionAction(activity).run()
            }
        }
    }

    @JavascriptInterface
    fun openAppInfo(callId: Int) {
        try {
            activity.logger.info(
                "Cannot request auto-launch permission directly. " +
                        "Opening App Info page."
            )
            // The details page is built for the fixed package name net.alroria, not
            // activity.packageName.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:net.alroria")
            }
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Reached when no settings activity handles the details intent; the generic
            // application list is opened instead.
            activity.logger.error("Could not open App Info page. Opening generic Apps page.", e)
            val intent = Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
            activity.startActivity(intent)
        }

        // The script gets a null result whichever page opened, since the outcome of the user's
        // visit to settings cannot be observed here.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.sendNullResult(callId)
        }
    }

    // Support

    @JavascriptInterface
    fun uploadDatabase(
        callId: Int,
        authorizationToken: String,
        uploadUrl: String,
        fileName: String
    ) {
        // Uploading runs on the IO dispatcher so network and file work stays off the main thread.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            uploadDatabase(
                activity,
                authorizationToken,
                uploadUrl,
                fileName,
                callId
            )
        }
    }

    @JavascriptInterface
    fun uploadLogs(callId: Int, authorizationToken: String, uploadUrl: String, fileName: String) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            uploadLogs(activity, authorizationToken, uploadUrl, fileName, callId)
        }
    }

    // Device interface - Misc

    @JavascriptInterface
    fun composeEmail(to: String, subject: String, body: String?) {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to mail apps. EXTRA_EMAIL
        // expects an array, so the single address is wrapped.
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            if (body != null) {
                putExtra(Intent.EXTRA_TEXT, body)
            }
        }
        // There is no callId here, so a missing mail app is only logged and the script is not
        // told.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.logger.error("No app can send mail to $to", e)
        }
    }

    @JavascriptInterface
    fun openUrl(url: String) {
        // Determine the appropriate action based on the URL scheme
        val uri = Uri.parse(url)
        val action = when (uri.scheme) {
            "mailto" -> Intent.ACTION_SENDTO
            "tel" -> Intent.ACTION_DIAL
            else -> Intent.ACTION_VIEW
        }
        // Create the Intent
        val intent = Intent(action, uri)

        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.logger.error("No app can open $url", e)
        }
    }

    @JavascriptInterface
    fun showAlert(message: String) {
        // Bridge calls come on the WebView's JavaBridge thread; dialogs need the main thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The dialog has no buttons and sends no result; it stays until the user cancels it.
            AlertDialog.Builder(activity).apply {
                setMessage(message)
            }.create().show()
        }
    }

    @JavascriptInterface
    fun showConfirmation(
        callId: Int,
        message: String,
        positiveButton: String,
        negativeButton: String
    ) {

        // Bridge calls come on the WebView's JavaBridge thread; dialogs need the main thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            AlertDialog.Builder(activity).apply {
                setMessage(message)
                // Each outcome runs a different action for the same callId, so the script learns
                // which of accept, decline or dismiss happened.
                setPositiveButton(positiveButton) { _, _ ->
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        ShowConfirmationAcceptedAction(activity, callId).run()
                    }
                }
                setNegativeButton(negativeButton) { _, _ ->
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        ShowConfirmationDeclinedAction(activity, callId).run()
                    }
                }
                // The cancel listener fires on back or an outside tap, not when a button closes
                // the dialog, so each path reports only one outcome.
                setOnCancelListener {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        ShowConfirmationDismissedAction(activity, callId).run()
                    }
                }
            }.create().show()
        }
    }

    @JavascriptInterface
    fun showMultipleChoice(callId: Int, message: String, choicesJson: String) {
        // A TypeToken carries the generic List<Choice<String>> type that erasure would otherwise
        // lose. Parsing happens on the bridge thread before the dialog, so malformed JSON throws
        // there and no dialog is shown.
        val type = MultipleChoiceTypeToken().type
        val choicesList: List<Choice<String>> = GsonService.gson.fromJson(choicesJson, type)

        // Bridge calls come on the WebView's JavaBridge thread; dialogs need the main thread.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            AlertDialog.Builder(activity).apply {
                setTitle(message)

                // The titles keep the list order, so the tapped index maps straight back into
                // choicesList; with choices A and B, tapping B gives which = 1.
                val choiceTitles = choicesList.map { it.text }.toTypedArray()
                setItems(choiceTitles) { _, which ->
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        ShowMultipleChoiceSelectionAction(activity, callId, choicesList, which).run()
                    }
                }

                // Dismissing without picking answers null, so the script's pending call still
                // completes.
                setOnCancelListener {
                    activity.lifecycleScope.launch(Dispatchers.Main) {
                        activity.sendNullResult(callId)
                    }
                }
            }.create().show()
        }
    }

    // Device interface - Settings

    @JavascriptInterface
    fun getSyncStatus(callId: Int) {
        activity.lifecycleScope.launch {
            activity.getSyncStatus(mutationDao, callId)
        }
    }

    @JavascriptInterface
    fun getSetting(callId: Int, settingKey: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            // The task is invoked with the launching coroutine's scope as its argument, rather
            // than through run().
            GetSettingTask(activity, settingKey, callId)(this)
        }
    }

    @JavascriptInterface
    fun setSetting(callId: Int, settingKey: String, settingValue: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            SetSettingAction(activity, settingKey, settingValue, callId).run()
        }
    }

    @JavascriptInterface
    fun clearSetting(callId: Int, settingKey: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            ClearSettingTask(activity, settingKey, callId).run()
        }
    }

    // Logging

    @JavascriptInterface
    fun logError(message: String) {
        // The four log methods forward straight to the activity logger on the bridge thread and
        // return nothing to the script.
        activity.logger.error(message)
    }

    @JavascriptInterface
    fun logWarn(message: String) {
        activity.logger.warn(message)
    }

    @JavascriptInterface
    fun logInfo(message: String) {
        activity.logger.info(message)
    }

    @JavascriptInterface
    fun logDebug(message: String) {
        activity.logger.debug(message)
    }

    @JavascriptInterface
    fun getLogHistory(callId: Int) {
        // Reading stored log history runs on the IO dispatcher.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            loadLogHistory(activity, callId)
        }
    }

    private suspend fun getRecentLogs(): String {
        // Get the last 1000 lines of logs
        val command = arrayOf("logcat", "-t", "1000")
        // Only starting the process runs on IO; the output is read afterward in the caller's
        // context.
        val process = withContext(Dispatchers.IO) {
            GetRecentLogsProcess(command)(this)
        }
        return process.inputStream.bufferedReader().use { it.readText() }
    }

    // Network

    @JavascriptInterface
    fun execute(callId: Int, mutationsJson: String, refreshLiveData: Boolean) {
        activity.lifecycleScope.launch {
            // The JSON is passed through unparsed; refreshLiveData is forwarded for the task to
            // act on.
            ExecuteMutationsTask(mutationsJson, activity, refreshLiveData, callId).run()
        }
    }

    @JavascriptInterface
    fun getRemoteMutations(callId: Int) {
        activity.lifecycleScope.launch {
            // Like getSetting, this task is invoked with the coroutine scope as its argument.
            GetRemoteMutationsTask(activity, callId)(this)
        }
    }

    @JavascriptInterface
    fun sendMutations(callId: Int) {
        activity.lifecycleScope.launch {
            // Sending needs the database itself, not only a DAO, so it is the one task handed the
            // database.
            SendMutationsAction(database, activity, callId).run()
        }
    }

    @JavascriptInterface
    fun getUnsentMutationCount(callId: Int) {
        activity.lifecycleScope.launch {
            // The count is taken by loading every unsent mutation row and measuring the list.
            activity.sendUnsentMutationCount(callId, mutationDao.getAll().size)
        }
    }

    // Queries

    @JavascriptInterface
    fun getTodoLists(callId: Int) {
        // List and single-item lookups launch on the main dispatcher and leave the reply to the
        // called helper.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.getTodoLists(todoListDao, callId)
        }
    }

    @JavascriptInterface
    fun getItem(callId: Int, itemId: String) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            getItem(todoItemDao, itemId, activity, callId)
        }
    }

    @JavascriptInterface
    fun getRelevantItems(callId: Int, includedListsJson: String) {
        // From here on, each query is a block passed to activity.handleQuery with the callId. The
        // block's return value is the result handleQuery works with.
        activity.handleQuery(callId) {
            RelevantItemsQuery(includedListsJson, todoItemDao)()
        }
    }

    @JavascriptInterface
    fun getCompletedItems(callId: Int) {
        activity.handleQuery(callId) {
            getCompletedItems(todoItemDao)
        }
    }

    @JavascriptInterface
    fun getUpcomingItems(callId: Int, nowLocalString: String) {
        activity.handleQuery(callId) {
            // The caller's local time string is passed to the DAO as given; this method does not
            // parse or check it.
            todoItemDao.getUpcomingItems(nowLocalString)
        }
    }

    @JavascriptInterface
    fun getAllItemsInTodoList(callId: Int, listId: String) {
        activity.handleQuery(callId) {
            AllItemsInTodoListQuery(todoItemDao, listId)()
        }
    }

    @JavascriptInterface
    fun getRelevantItemsInTodoList(callId: Int, listId: String, showCompleted: Boolean) {
        activity.handleQuery(callId) {
            // showCompleted is forwarded so the query can include or leave out completed items
            // within the list.
            RelevantItemsInTodoListQuery(todoItemDao, listId, showCompleted)()
        }
    }

    @JavascriptInterface
    fun getChildItems(callId: Int, parentItemId: String) {
        activity.handleQuery(callId) {
            // Child lookups are keyed by the parent item's id; getIncompleteChildItems below uses
            // the same key with a different query.
            getChildItems(todoItemDao, parentItemId)
        }
    }

    @JavascriptInterface
    fun getIncompleteChildItems(callId: Int, parentItemId: String) {
        activity.handleQuery(callId) {
            getIncompleteChildItems(todoItemDao, parentItemId)
        }
    }

}
