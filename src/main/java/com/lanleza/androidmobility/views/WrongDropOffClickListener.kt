/*
 * Handles a dialog button click when the driver is far from the drop-off point: sends a
 * WRONG_DROP_OFF message with the distance and last position, then opens the signature screen in
 * the DROP state.
 */
package com.lanleza.androidmobility.views

import android.content.DialogInterface

import com.lanleza.androidmobility.activities.MainActivity
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState

class WrongDropOffClickListener
constructor(
    private val events: TripInfoViewEvents,
    private val distanceFromDoPoint: Double
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {

        DriverAPI().sendMessage(
            "${MessageType.WRONG_DROP_OFF} $distanceFromDoPoint meters away from the drop off point.",
            MessageType.WRONG_DROP_OFF,
            MainActivity.lastLocation?.latitude?.toFloat(),
            MainActivity.lastLocation?.longitude?.toFloat(),
            events.item.id
        ) { result -> }

        // Unlike the pickup and arrival listeners, no status update is sent first, and the message
        // result is not awaited.
        events.view.takeSignature(
            events.item,
            TripState.DROP,
            events.view.context
        )
    }
}
