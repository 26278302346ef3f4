package com.lanleza.androidmobility.activities

import android.content.DialogInterface
import android.os.Handler

/**
 * Runs the pending close-to-pick-up runnable at once when the dialog is dismissed before it, so a
 * later proximity dialog can show.
 */
class CloseToPickUpDismissListener(private val handler:Handler, private val runnable:Runnable) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        handler.removeCallbacks(runnable)
        runnable.run()
    }
}
