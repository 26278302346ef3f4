/*
 * Click handler that sends a CARNO_ASSIGNED packet for the logged-in driver through Parser, then
 * disables the resend button and starts a ResendCountDownTimer.
 */
package com.lanleza.androidmobility.activities

import android.view.View
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.mqtt.GenericPacketRequest
import com.jetbrains.handson.mpp.mobile.mqtt.Parser

class ResendClickListener(
    val activity: MainActivity) : View.OnClickListener {



    override fun onClick(v: View?) {
        val msg = GenericPacketRequest()
        // The double-bang throws if no driver or driver ID is set.
        msg.driverID = loggedInInfo.driver?.driverID!!
        msg.messageID = MessageType.CARNO_ASSIGNED.code
        Parser.instance.sendPacket(msg)


        activity.runOnUiThread(DisableResendButtonRunnable(this))
        // 120 * 5000 ms is 600,000 ms, a ten-minute wait that ticks every second.
        ResendCountDownTimer(this, (120 * 5000).toLong(), 1000).start()
    }




}
