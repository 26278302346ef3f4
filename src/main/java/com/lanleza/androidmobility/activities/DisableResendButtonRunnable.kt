/*
 * Turns off the positive button of the owner activity's car assignment dialog, and does nothing
 * when no dialog or button exists.
 */
package com.lanleza.androidmobility.activities

import android.content.DialogInterface

class DisableResendButtonRunnable(private val owner: ResendClickListener) : Runnable {
    override fun run() {
        val d = owner.activity.carAssignmentDialog
        if (d != null) {
            val btn = d.getButton(DialogInterface.BUTTON_POSITIVE)
            btn?.isEnabled = false
        }
    }
}
