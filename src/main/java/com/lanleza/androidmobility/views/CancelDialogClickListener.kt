/*
 * Handles the positive button of the cancel-trip confirmation dialog. It builds a GPS report that
 * moves the trip from its previous state to CANCEL_REQUEST. It then opens a retry-capable progress
 * dialog, and that dialog's CancelRetryListener sends the report.
 */
package com.lanleza.androidmobility.views

import android.content.DialogInterface
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState

internal class CancelDialogClickListener(val listener: CancelClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        if(which == DialogInterface.BUTTON_POSITIVE) {
            // Both timestamps take the same click time. Without a last known location, the report
            // carries 0.0 for latitude and longitude.
            val gpsReport = GPSReport(
                    -1,
                    listener.item.id.toLong(),
                    listener.item.fromTripState.state,
                    TripState.CANCEL_REQUEST.state,
                    System.currentTimeMillis(),
                    if (MainActivity.lastLocation != null) MainActivity.lastLocation!!.latitude else 0.0,
                    if (MainActivity.lastLocation != null) MainActivity.lastLocation!!.longitude else 0.0,
                    System.currentTimeMillis())

            // An earlier progress dialog is dismissed first, so the shared progressBar slot is
            // replaced rather than leaving an older dialog on screen.
            if(MainActivity.instance.progressBar != null)
                        MainActivity.instance.progressBar!!.dismiss()

            MainActivity.instance.progressBar = (CommDialogRetry(listener.tripInfoView.getContext(),
                    R.string.update_trip,
                    R.string.please_wait,
                    R.string.comm_error_retry,
                    CancelRetryListener(this, gpsReport)))
            MainActivity.instance.progressBar!!.show()
        }
    }

}
