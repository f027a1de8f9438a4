/*
 * Sends a possibly null file id as the web view reply for request id.
 */
package net.alroria.activities.main

fun MainActivity.sendFileIdResult(id: Int, fileId: String?) {
    sendResultToWebView(id, fileId)
}
