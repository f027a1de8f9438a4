/*
 * Passes an already computed unsent mutation count straight to the web view call.
 */
package net.alroria.activities.main

fun MainActivity.sendUnsentMutationCount(callId: Int, unsentMutationCount: Int) {
    sendResultToWebView(callId, unsentMutationCount)
}
