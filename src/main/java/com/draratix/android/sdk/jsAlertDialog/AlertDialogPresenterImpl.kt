/*
 * Builds and shows a non-cancelable AlertDialog with up to three buttons and reports its lifecycle
 * to the controller's alertListener. Clicking a button dismisses the dialog and, if the presenter
 * maps that button's text to a non-empty message, sends the message through the presenter's
 * sender. Dismissal clears the stored dialog and signals onAlertDismissed. presenter must be set
 * before showAlert, and its controller must be a DraraTixBaseViewController, or the cast throws.
 */
package com.draratix.android.sdk.jsAlertDialog

import android.app.AlertDialog
import android.content.DialogInterface

import androidx.appcompat.app.AppCompatActivity

import com.draratix.android.sdk.activity.DraraTixBaseViewController
import com.draratix.android.sdk.utility.ButtonListenerWrapper

class AlertDialogPresenterImpl : AlertView {

    override lateinit var presenter: AlertPresenter

    private var dialog: AlertDialog? = null

    fun showAlert(context: AppCompatActivity, title: String?, message: String, buttonTexts: List<String>) {
        val buttonListenerWrappers = mutableListOf<ButtonListenerWrapper>()
        val dialogBuilder = AlertDialog.Builder(context).setTitle(title).setMessage(message)
        dialog = dialogBuilder.setCancelable(false).create()

        buttonTexts.forEachIndexed { index: Int, buttonName ->
            // At most three buttons (positive, negative, neutral) are supported
            if (index < 3) {
                val buttonInterface = DialogInterface.OnClickListener { dialogInterface, which ->
                    onButtonClicked(buttonName, dialogInterface, which)
                }
                val buttonListenerWrapper = ButtonListenerWrapper(buttonInterface)
                buttonListenerWrappers += buttonListenerWrapper
                // The index maps onto the platform button constants: 0 gives -1 (BUTTON_POSITIVE),
                // 1 gives -2 (BUTTON_NEGATIVE) and 2 gives -3 (BUTTON_NEUTRAL).
                dialog!!.setButton(index * -1 - 1, buttonName, buttonListenerWrapper)
            }
        }

        dialog!!.setOnDismissListener { onDismissed(it) }
        dialog!!.show()

        buttonListenerWrappers.forEach {
            it.attach(dialog)
        }
        (presenter.controller as DraraTixBaseViewController).alertListener.onAlertShown()
    }

    /**
     * The dismiss runs first and triggers onDismissed before any message is sent. The lookup is by
     * button text, so buttons with the same text share one message, and a missing or empty entry
     * sends nothing.
     */
    private fun onButtonClicked(buttonName: String, dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
        presenter.buttonMessages[buttonName]?.let {
            if (it.isNotEmpty()) presenter.sender.send(it)
        }
    }

    private fun onDismissed(dialogInterface: DialogInterface) {
        dialog = null
        (presenter.controller as DraraTixBaseViewController).alertListener.onAlertDismissed()
    }
}
