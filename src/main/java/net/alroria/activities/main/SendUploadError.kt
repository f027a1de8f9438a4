/*
 * Fails the web view request id with an upload message including the exception text.
 */
package net.alroria.activities.main

fun MainActivity.sendUploadError(id: Int, exception: Exception) {
    sendErrorToWebView(id, "Error uploading database.\n\n$exception")
}
