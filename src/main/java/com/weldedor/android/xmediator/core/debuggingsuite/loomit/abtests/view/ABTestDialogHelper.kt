/*
 * Builds the two confirmation dialogs used by the A/B test screen, one for resetting a forced
 * group and one for forcing a group change. Each positive button calls the caller's
 * onConfirmListener exactly once. Each negative button leads to a handler with an empty body, so
 * cancelling just closes the dialog.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

import com.drabenex.xmediator.core.R

object ABTestDialogHelper {

    /**
     * Dialog titles, messages and positive labels are fixed strings, and only the cancel label
     * comes from resources.
     */
    fun showResetGroupDialog(
        context: Context,
        onConfirmListener: () -> Unit
    ) {
        AlertDialog.Builder(context)
            .setTitle("AB Testing")
            .setMessage("After reset you\u2019ll be restored to your original group, force restart the app to refresh the logs and optimize testing.")
            .setPositiveButton("Reset") { dialog, which ->
                onResetConfirmClick(onConfirmListener, dialog, which)
            }
            .setNegativeButton(R.string.com_weldedor_string_cancel, ::onResetCancelClick)
            .show()
    }

    fun showForceGroupDialog(
        context: Context,
        onConfirmListener: () -> Unit
    ) {
        AlertDialog.Builder(context)
            .setTitle("Force Variant Change")
            .setMessage("By forcing a change, you will need to restart the app for the changes to take effect.")
            .setPositiveButton("Start") { dialog, which ->
                onForceConfirmClick(onConfirmListener, dialog, which)
            }
            .setNegativeButton(R.string.com_weldedor_string_cancel, ::onForceCancelClick)
            .show()
    }

    /**
     * The dialog and button index are accepted to match the click listener shape but are not used.
     */
    private fun onResetConfirmClick(onConfirmListener: () -> Unit, dialog: DialogInterface, which: Int) {
        onConfirmListener()
    }

    private fun onForceConfirmClick(onConfirmListener: () -> Unit, dialog: DialogInterface, which: Int) {
        onConfirmListener()
    }

    /**
     * The empty body means cancel has no effect beyond the dialog's own dismissal.
     */
    private fun onResetCancelClick(dialog: DialogInterface, which: Int) {

    }

    private fun onForceCancelClick(dialog: DialogInterface, which: Int) {

    }
}
