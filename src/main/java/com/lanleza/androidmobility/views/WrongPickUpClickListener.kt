/*
 * Handles a dialog button click when the driver is far from the pickup point. It sends a
 * WRONG_PICK_UP message with the distance and last position. It then asks the row view to send the
 * current status transition, with SIGN as the following state. The listener passed along opens the
 * signature screen once that send reports success, if auto-open is enabled.
 */
package com.lanleza.androidmobility.views

import android.content.DialogInterface

import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState

class WrongPickUpClickListener constructor(
    private val events: TripInfoViewEvents,
    private val distanceFromPuPoint: Double,
    private val gpsReport: GPSReport
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        DriverAPI().sendMessage(
            "${MessageType.WRONG_PICK_UP} $distanceFromPuPoint meters away from the customer.",
            MessageType.WRONG_PICK_UP,
            MainActivity.lastLocation?.latitude?.toFloat(),
            MainActivity.lastLocation?.longitude?.toFloat(),
            events.item.id
        ) { result -> }

        // The from and to states are read from the trip at click time, so they reflect what
        // earlier updates left in the model.
        events.view.sendStatus(
            events.item,
            gpsReport,
            events.item.tripState,
            events.item.toTripState,
            TripState.SIGN,
            object : TripInfoView.IStatusListener {
                override fun OnSendStatusCompleted(resultOK: Boolean) {
                    // This is the same check as AutoSignatureStatusListener: a failed send, a
                    // missing setting or any value other than "1" skips the signature screen.
                    if (resultOK) {

                        val item = DB_Setting.getSetting("AUTO_OPEN_SIGNATURE", "0")
                        if (item != null && item.settingValue == "1") {

                            events.view.takeSignature(
                                events.item,
                                TripState.SIGN,
                                events.view.context
                            )
                        }
                    }
                }
            })
    }
}
