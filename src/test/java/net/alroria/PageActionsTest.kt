/*
 * Checks what the page's bridge calls start or send. These cover the email, URL, dial and store
 * intents, and back press handling. They also cover the keyboard change scripts. started takes the
 * next started intent off the shadow activity, so each call consumes one intent and the following
 * assertion sees the next. Intents for the rating prompt are started later, so that case waits
 * before taking it.
 */
package net.alroria

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class PageActionsTest : AppTest() {
    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Test
    fun emailUrlAndRatingStartTheirIntents() {
        launch()
        bridge.composeEmail("help@example.com", "Hi", "Body")
        val email = started()
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals(Uri.parse("mailto:"), email.data)
        assertArrayEquals(arrayOf("help@example.com"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT))

        bridge.openUrl("https://example.com/help")
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://example.com/help"), view.data)

        bridge.promptForRating()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val rating = started()
        assertEquals(Intent.ACTION_VIEW, rating.action)
        assertEquals(Uri.parse("market://details?id=net.alroria"), rating.data)
    }

    @Test
    fun emailWithoutBodyHasNoTextAndMailtoAndTelUrlsPickTheirActions() {
        launch()
        bridge.composeEmail("help@example.com", "Hi", null)
        // A null body leaves EXTRA_TEXT out entirely rather than setting it empty.
        assertFalse(started().hasExtra(Intent.EXTRA_TEXT))

        bridge.openUrl("mailto:help@example.com")
        // mailto URLs open with SENDTO and tel URLs with DIAL, not with VIEW.
        assertEquals(Intent.ACTION_SENDTO, started().action)
        bridge.openUrl("tel:+15550100")
        val dial = started()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:+15550100"), dial.data)
    }

    @Test
    fun linkOrEmailWithNoAppToOpenItLeavesTheAppRunning() {
        launch()
        // With activity checking on, starting an intent that no activity resolves throws, yet
        // neither call may finish the activity.
        shadowOf(app).checkActivities(true)
        bridge.openUrl("https://example.com/help")
        bridge.composeEmail("help@example.com", "Hi", null)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun customBackSendsGoBackAndOffGivesBackToTheSystem() {
        launch()
        bridge.setCustomBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        // With custom back on, a back press sends goBack to the page and keeps the activity open.
        assertEquals(listOf("fromNative.goBack()"), scripts.filter { it.contains("goBack") })
        assertFalse(activity.isFinishing)

        bridge.setCustomBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, scripts.count { it.contains("goBack") })
        // With custom back off, back finishes the activity and sends no second goBack.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun keyboardShownAndHiddenAreSentOncePerChange() {
        launch()
        val layout = activity.findViewById<View>(R.id.main_layout)
        // Applies insets with the IME shown or hidden, then runs the main looper so any resulting
        // script is sent.
        fun keyboard(visible: Boolean) {
            ViewCompat.dispatchApplyWindowInsets(layout,
                WindowInsetsCompat.Builder().setVisible(WindowInsetsCompat.Type.ime(), visible).build())
            shadowOf(Looper.getMainLooper()).idle()
        }
        keyboard(true)
        keyboard(true)
        keyboard(false)
        keyboard(false)

        // Repeating a state sends nothing, so four changes give two scripts.
        assertEquals(
            listOf("fromNative.softKeyboardChanged(true);", "fromNative.softKeyboardChanged(false);"),
            scripts.filter { it.startsWith("fromNative.softKeyboardChanged") })
    }
}
