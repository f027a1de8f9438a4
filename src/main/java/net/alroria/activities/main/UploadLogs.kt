/*
 * Uploads the app's log file as plain text with a B2 upload client, then answers the web view call
 * with the response or an error message. Both outcomes are tagged with the caller's id.
 */
package net.alroria.activities.main

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.alroria.services.B2UploadHttpClient
import java.io.File

suspend fun uploadLogs(activity: MainActivity, authorizationToken: String, uploadUrl: String, fileName:String, callId:Int) {
    try {

        // The log is read from a fixed path under the app's private files directory.
        val file = File(activity.filesDir, "logs/Alroria.log")

        val httpClient = B2UploadHttpClient()

        val response = httpClient.uploadFile(file, authorizationToken, uploadUrl, fileName, "text/plain")

        withContext(Dispatchers.Main) {
            activity.sendResultToWebView(callId, response)
        }
    } catch (exception: Exception) {
        withContext(Dispatchers.Main) {
            // The error message puts the requested upload name ahead of the exception text.
            activity.sendErrorToWebView(callId, "Error uploading logs for $fileName\n\n$exception")
        }
    }
}
