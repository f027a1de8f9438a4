/*
 * Tests the bridge's alert, confirmation and multiple-choice dialogs. Each bridge call is made on
 * its own thread. The test then runs the main looper until the new dialog shows, clicks or cancels
 * it, and reads the answer script sent to the page for that call id. The dialog field always holds
 * the dialog that the latest fromBridge opened.
 */
package net.alroria

import android.app.AlertDialog
import android.content.DialogInterface
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class DialogsTest : AppTest() {
    private lateinit var dialog: AlertDialog

    /** Calls the bridge from another thread, as the WebView does, and waits for the new dialog. */
    private fun fromBridge(call: () -> Unit) {
        // The earlier dialog is kept so that the wait can tell a newly shown dialog apart from one
        // left over from an earlier call.
        val previous = ShadowAlertDialog.getLatestAlertDialog()
        // join makes sure the bridge call has returned before waiting starts; the dialog may only
        // appear once the main looper runs.
        thread(name = "JavaBridge") { call() }.join()
        waitFor { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it !== previous && it.isShowing } }
        dialog = ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun showAlertShowsTheMessage() {
        launch()
        fromBridge { bridge.showAlert("Saved") }

        assertEquals("Saved", shadowOf(dialog).message)
    }

    @Test
    fun confirmationAnswersTrueForYesFalseForNoAndFalseWhenCancelled() {
        launch()
        fromBridge { bridge.showConfirmation(1, "Delete?", "Yes", "No") }
        assertEquals("Delete?", shadowOf(dialog).message)
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        // Clicking the positive button answers call 1 with the JSON value true.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("true", awaitAnswer(1))

        fromBridge { bridge.showConfirmation(2, "Delete?", "Yes", "No") }
        // The negative button answers false.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("false", awaitAnswer(2))

        fromBridge { bridge.showConfirmation(3, "Delete?", "Yes", "No") }
        // Cancelling the dialog without pressing a button also answers false, the same as No.
        dialog.cancel()
        assertEquals("false", awaitAnswer(3))
    }

    @Test
    fun multipleChoiceListsTheTextsAndAnswersThePickedIdOrNullOnCancel() {
        launch()
        // The page sends the choices as a JSON array of id and text pairs; the dialog shows only
        // the texts, in array order.
        val choices = """[{"id":"w","text":"Work"},{"id":"h","text":"Home"}]"""
        fromBridge { bridge.showMultipleChoice(1, "Move to", choices) }
        assertEquals("Move to", shadowOf(dialog).title)
        assertEquals(listOf("Work", "Home"), shadowOf(dialog).items.map { it.toString() })
        // Item 1 is Home, so its id h comes back as a quoted JSON string.
        shadowOf(dialog).clickOnItem(1)
        assertEquals("\"h\"", awaitAnswer(1))

        fromBridge { bridge.showMultipleChoice(2, "Move to", choices) }
        // Cancelling a choice dialog answers the JSON null instead of an id.
        dialog.cancel()
        assertEquals("null", awaitAnswer(2))
    }
}
