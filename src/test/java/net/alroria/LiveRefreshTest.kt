/*
 * Checks two kinds of page scripts tied to the activity lifecycle: live data refreshes and sync
 * health updates. Each assertion counts the scripts recorded so far through the two getters. The
 * first test moves the main looper's clock forward to fire the refresh timer. The second changes
 * the server's minimum client spec between getRemoteMutations calls and pauses or resumes the
 * controller in between.
 */
package net.alroria

import android.os.Looper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Live data refresh on resume and by timer; scripts from JavascriptExecution. */
class LiveRefreshTest : AppTest() {
    private val refreshes get() = scripts.count { it == "updateLiveDataFromTime()" }
    private val healthScripts get() = scripts.filter { it.startsWith("updateSyncHealthy(") }

    @Test
    fun resumeAndTimerRefreshLiveDataUntilPaused() {
        launch()
        assertEquals(0, refreshes)
        controller.pause().resume()
        waitFor { refreshes == 1 }

        // Two minutes of idle main looper time fires the timer once more, taking the count from 1
        // to 2.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.MINUTES)
        waitFor { refreshes == 2 }

        controller.pause()
        // While paused, ten minutes of looper time must not add a refresh, so the count stays at
        // 2.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MINUTES)
        assertEquals(2, refreshes)
    }

    @Test
    fun syncHealthFlipsReachThePageOnlyWhileResumed() {
        launch()
        initializeDevice()
        server.minimumClientSpec = 2
        bridge.getRemoteMutations(1)
        assertEquals("error:\"CLIENT_TOO_OLD\"", awaitAnswer(1))
        assertEquals(listOf("updateSyncHealthy(false);"), healthScripts)
        bridge.getRemoteMutations(2)
        awaitAnswer(2)
        assertEquals(1, healthScripts.size)

        // Paused, the flip back to healthy goes nowhere.
        controller.pause()
        server.minimumClientSpec = 1
        bridge.getRemoteMutations(3)
        assertEquals("null", awaitAnswer(3))
        assertEquals(1, healthScripts.size)

        controller.resume()
        server.minimumClientSpec = 2
        bridge.getRemoteMutations(4)
        awaitAnswer(4)
        // Both entries are false because the healthy answer to call 3 came while paused, so no
        // updateSyncHealthy(true) was recorded between them.
        assertEquals(listOf("updateSyncHealthy(false);", "updateSyncHealthy(false);"), healthScripts)
    }
}
