package net.alroria

import org.junit.Test

/**
 * The app's start under Robolectric (README: "Start the app"); not part of the test run.
 * Opens the app against the stand-in sync server, plays the page's part on load and prints each
 * script the app sends to the page until device set-up ends.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        println("Sync server stand-in at ${server.baseUrl}")
        launch()
        bridge.reportLoaded()
        bridge.initializeDevice()
        var printed = 0
        waitFor(timeoutMs = 60_000) {
            scripts.drop(printed).forEach { println("page <- $it") }
            printed = scripts.size
            scripts.any { it.contains("status: 'DONE'") || it.contains("status: 'ERROR'") }
        }
    }
}
