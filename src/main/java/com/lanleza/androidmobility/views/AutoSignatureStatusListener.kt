/*
 * Opens the signature screen in the SIGN state after a status send, but only if the send succeeded
 * and the AUTO_OPEN_SIGNATURE setting is stored as "1".
 */
package com.lanleza.androidmobility.views

import com.lanleza.androidmobility.database.DB_Setting
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState

//Opens the signature screen after a successful status update when auto-open is enabled
class AutoSignatureStatusListener constructor(val events: TripInfoViewEvents) : TripInfoView.IStatusListener {
    override fun OnSendStatusCompleted(resultOK: Boolean) {
        if (resultOK) {

            val item = DB_Setting.getSetting("AUTO_OPEN_SIGNATURE", "0")
            // A missing setting or any other value, including "0", leaves the screen closed.
            if (item != null && item.settingValue == "1") {

                events.view.takeSignature(
                    events.item,
                    TripState.SIGN,
                    events.view.context
                )
            }
        }
    }
}
