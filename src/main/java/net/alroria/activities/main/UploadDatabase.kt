/*
 * Uploads the app's SQLite database file with a B2 upload client, then answers the web view call
 * with the response or the exception text. Both outcomes are tagged with the caller's id.
 */
package net.alroria.activities.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.alroria.services.B2UploadHttpClient

suspend fun uploadDatabase(activity: MainActivity, authorizationToken: String, uploadUrl: String, fileName:String, callId: Int) {
    try {

        val file = activity.getDatabasePath("Todo_database")

        val httpClient = B2UploadHttpClient()

        val response = httpClient.uploadFile(file!!, authorizationToken, uploadUrl, fileName, "application/vnd.sqlite3")

        // The reply touches the activity's web view, so it is sent on the main thread.
        withContext(Dispatchers.Main) {
            activity.sendResultToWebView(callId, response)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            activity.sendErrorToWebView(callId, exception.toString())
        }
    }
}
