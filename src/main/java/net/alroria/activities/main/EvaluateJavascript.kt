/*
 * Runs a JavaScript string in the activity's web view and ignores any result.
 */
package net.alroria.activities.main

fun evaluateJavascript(activity: MainActivity, javascript: String)
{
    activity.webView.evaluateJavascript(javascript, null)
}
