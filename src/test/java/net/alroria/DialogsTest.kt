package net.alroria

import android.app.AlertDialog
import android.content.DialogInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class DialogsTest : AppTest() {
    private val dialog: AlertDialog get() = ShadowAlertDialog.getLatestAlertDialog()

    @Test
    fun showAlertShowsTheMessage() {
        launch()
        bridge.showAlert("Saved")

        assertTrue(dialog.isShowing)
        assertEquals("Saved", shadowOf(dialog).message)
    }

    @Test
    fun confirmationAnswersTrueForYesFalseForNoAndFalseWhenCancelled() {
        launch()
        bridge.showConfirmation(1, "Delete?", "Yes", "No")
        assertEquals("Delete?", shadowOf(dialog).message)
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("true", awaitAnswer(1))

        bridge.showConfirmation(2, "Delete?", "Yes", "No")
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        assertEquals("false", awaitAnswer(2))

        bridge.showConfirmation(3, "Delete?", "Yes", "No")
        dialog.cancel()
        assertEquals("false", awaitAnswer(3))
    }

    @Test
    fun multipleChoiceListsTheTextsAndAnswersThePickedIdOrNullOnCancel() {
        launch()
        val choices = """[{"id":"w","text":"Work"},{"id":"h","text":"Home"}]"""
        bridge.showMultipleChoice(1, "Move to", choices)
        assertEquals("Move to", shadowOf(dialog).title)
        assertEquals(listOf("Work", "Home"), shadowOf(dialog).items.map { it.toString() })
        shadowOf(dialog).clickOnItem(1)
        assertEquals("\"h\"", awaitAnswer(1))

        bridge.showMultipleChoice(2, "Move to", choices)
        dialog.cancel()
        assertEquals("null", awaitAnswer(2))
    }
}
