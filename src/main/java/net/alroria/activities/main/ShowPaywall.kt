/*
 * Starts the paywall through the activity's launcher, passing no input.
 */
package net.alroria.activities.main

fun MainActivity.showPaywall() {
    paywallActivityLauncher.launch()
}
