/*
 * Answers the web view request id with a null result.
 */
package net.alroria.activities.main

fun MainActivity.sendNullResult(id: Int) {
    sendResultToWebView(id, null)
}
