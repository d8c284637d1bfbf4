/*
 * Builds AlertDialogs whose negative button gets 30-unit side margins once the dialog is shown. It
 * uses that to display a titled message with an editable text field preloaded with content and an
 * OK button that dismisses the dialog.
 */
package com.calnerel.main

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout

class AlertDialogs {
    companion object{
        /**
         * Runs from the show listener because dialog buttons only exist after show. It expects an
         * AlertDialog whose negative button has LinearLayout parameters; otherwise the casts
         * throw.
         */
        private fun styleNegativeButton(dialogInterface: DialogInterface) {
            val negativeButton = (dialogInterface as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE)
            val parameters = negativeButton.layoutParams as LinearLayout.LayoutParams
            parameters.leftMargin = 30 // Adjust the margin as desired
            parameters.rightMargin = 30
            negativeButton.layoutParams = parameters
        }

        fun createStyledDialog(builder: AlertDialog.Builder): AlertDialog {
            val dialog = builder.create()
            dialog.setOnShowListener { dialogInterface -> styleNegativeButton(dialogInterface) }
            return dialog
        }

        fun showTextDialog(title: String?, msg: String, content: String, context: Context) {
            val dialogBuilder = AlertDialog.Builder(context)
            val txtView = EditText(context)
            dialogBuilder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton("OK", null)
            val alert: AlertDialog = AlertDialogs.createStyledDialog(dialogBuilder)
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            txtView.layoutParams = layoutParams
            alert.setView(txtView)
            txtView.setText(content)

            alert.show()

            // The button is looked up only after show, since the buttons are not created before
            // then. The custom listener replaces the default OK handling with an explicit dismiss.
            val positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE)
            positiveButton.setOnClickListener(DismissOnClickListener(alert))
        }

        class DismissOnClickListener(private val dialog: AlertDialog) : View.OnClickListener {
            override fun onClick(view: View) {
                dialog.dismiss()
            }
        }
    }
}
