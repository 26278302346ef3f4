/*
 * Handles a dialog button click when the driver is far from the pickup point. It reports a
 * WRONG_ARRIVE message with the distance and last position. It then asks the row view to send the
 * trip's current status transition, with PICK as the following state and no listener.
 */
package com.lanleza.androidmobility.views

import android.content.DialogInterface

import com.lanleza.androidmobility.activities.MainActivity
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState

class WrongArriveClickListener constructor(
    private val events: TripInfoViewEvents,
    private val distanceFromPuPoint: Double,
    private val gpsReport: GPSReport
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // The message result is ignored, and the status send starts without waiting for it; with
        // no last location, null coordinates are passed.
        DriverAPI().sendMessage(
            "${MessageType.WRONG_ARRIVE} $distanceFromPuPoint meters away from the customer.",
            MessageType.WRONG_ARRIVE,
            MainActivity.lastLocation?.latitude?.toFloat(),
            MainActivity.lastLocation?.longitude?.toFloat(),
            events.item.id
        ) { result -> }

        events.view.sendStatus(
            events.item,
            gpsReport,
            events.item.tripState,
            events.item.toTripState,
            TripState.PICK,
            null
        )
    }
}
