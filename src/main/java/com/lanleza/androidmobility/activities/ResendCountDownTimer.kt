/*
 * Count-down that writes the time left onto the positive button of the car-assignment dialog at
 * each tick. When it finishes, it resets the button text to "Resend" and enables the button again.
 * ResendClickListener starts it after sending its packet.
 */
package com.lanleza.androidmobility.activities

import android.app.AlertDialog
import android.os.CountDownTimer

internal class ResendCountDownTimer(
    private val listener: ResendClickListener,
    millisInFuture: Long,
    countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {


    override fun onTick(millisUntilFinished: Long) {
        // For example, 125,000 ms gives 2 minutes and 5 seconds. 45,000 ms gives 0 minutes, so the
        // shorter "Resend (45 sec)" form is used.
        val minutes = millisUntilFinished / 1000 / 60
        val seconds = (millisUntilFinished / 1000 % 60).toInt()
        val btnText: String =
            if (minutes > 0) {
                String.format("Resend (%d min %d sec)", minutes, seconds)
            }
            else{
                String.format("Resend (%d sec)", seconds)
            }

        // The safe calls skip the update when carAssignmentDialog is null.
        listener.activity.runOnUiThread { listener.activity.carAssignmentDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.text = btnText }
    }

    override fun onFinish() {

        listener.activity.runOnUiThread {
            listener.activity.carAssignmentDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.text = "Resend"
            listener.activity.carAssignmentDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = true
        }

    }
}
