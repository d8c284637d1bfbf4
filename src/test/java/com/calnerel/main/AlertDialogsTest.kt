/*
 * Checks AlertDialogs' styled dialog, whose negative button gets side margins, and its text
 * dialog, which puts the text in an EditText so it can be selected.
 */
package com.calnerel.main

import android.app.AlertDialog
import android.widget.EditText
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class AlertDialogsTest {
    private val activity = Robolectric.buildActivity(PlayerActivity::class.java).setup().get()

    @Test
    fun styledDialogSpacesItsNegativeButtonWhenShown() {
        val dialog = AlertDialogs.createStyledDialog(
            AlertDialog.Builder(activity).setMessage("Delete?").setNegativeButton("No", null))
        dialog.show()
        // idle() runs before the check, letting any work posted by show() apply the margins.
        idle()
        val parameters = dialog.getButton(AlertDialog.BUTTON_NEGATIVE).layoutParams as LinearLayout.LayoutParams
        // 30 is the raw layout-parameter value, in pixels.
        assertEquals(30, parameters.leftMargin)
        assertEquals(30, parameters.rightMargin)
    }

    @Test
    fun textDialogShowsSelectableTextAndOkCloses() {
        AlertDialogs.showTextDialog("Lyrics", "Copy them", "la la la", activity)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Copy them", shadowOf(dialog).message)
        assertEquals("la la la", (shadowOf(dialog).view as EditText).text.toString())

        // A positive-button click alone closes the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertFalse(dialog.isShowing)
    }
}
