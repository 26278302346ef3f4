/*
 * Shows a non-cancelable dialog with the logout packet's message, unless the activity is
 * finishing; its OK button is handled by LogOutDialogListener.
 */
package com.lanleza.androidmobility.activities

import android.app.AlertDialog
import com.jetbrains.handson.mpp.mobile.mqtt.GenericPacketRequest

class LogOutRunnable (val activity:MainActivity, private val pack: GenericPacketRequest) : Runnable {
    override fun run() {
        if (!activity.isFinishing) {
            AlertDialog.Builder(activity).apply {
                setMessage(pack.message)
                setCancelable(false)
                setNegativeButton("OK", LogOutDialogListener(this@LogOutRunnable))
            }.show()
        }
    }
}
