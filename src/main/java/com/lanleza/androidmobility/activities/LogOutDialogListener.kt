/*
 * Handles the OK button of the forced logout dialog by closing the main activity and opening the
 * login screen in a cleared task, with a LogOut extra of 1.
 */
package com.lanleza.androidmobility.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle

class LogOutDialogListener(private val owner: LogOutRunnable) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface?, i: Int) {

        // OK is registered as the negative button, so clicks on any other button are ignored.
        if (i == DialogInterface.BUTTON_NEGATIVE) {
            // go back to the login screen, as a logout (no restart of the app)
            owner.activity.logoutFlag = true
            owner.activity.finish()
            val intent = Intent(owner.activity, LoginActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("LogOut", 1)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            owner.activity.startActivity(intent)
        }
    }
}
