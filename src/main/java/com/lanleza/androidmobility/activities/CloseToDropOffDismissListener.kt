package com.lanleza.androidmobility.activities

import android.content.DialogInterface
import android.os.Handler

/**
 * Cancels the pending close-to-drop-off runnable so it does not run once the dialog is dismissed.
 */
class CloseToDropOffDismissListener(private val handler:Handler, private val runnable:Runnable) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        handler.removeCallbacks(runnable)
    }
}
