/*
 * Wraps the drop-off (or auto drop-off) state change for one trip as the retryable request of a
 * CommDialogRetry. A reply with code 10 and a non-null result records the previous state in the
 * TripModel and dismisses the progress dialog. If updateView is set, it also reloads the trip
 * list. Other replies call requestFailed, and OnCancelRetry only dismisses the dialog.
 */
package com.lanleza.androidmobility.activities

import android.util.Log
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.fragments.TaskListFragment
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI

class DropRetryAction(
    private val activity: MainActivity,
    private val gpsReport: GPSReport,
    private val isAutoDropOff: Boolean,
    private val trip: TripModel,
    private val updateView: Boolean) : CommDialogRetry.ICommDialogRetry {

    override fun OnPerformRequest() {
        // Unlike ArriveRetryAction, this does not set gpsReport's from and to states, so the
        // target state goes only as the second argument. The last argument is true only when
        // provider_ordering equals "CTG".
        TripAPI().updateRoute(gpsReport, if (isAutoDropOff) TripState.AUTO_DROPPED_OFF.state else TripState.DROP.state, trip.provider_ordering == "CTG") { t ->
            if (t != null && t.code == 10 && (t.result != null)) {
                trip.fromTripState = trip.tripState
                trip.tripState =
                    if (isAutoDropOff) TripState.AUTO_DROPPED_OFF else TripState.DROP
                trip.toTripState =
                    if (isAutoDropOff) TripState.AUTO_DROPPED_OFF else TripState.DROP

                activity.runOnUiThread {
                    activity.progressBar!!.dismiss()
                    if(updateView)
                        TaskListFragment.getInstance().fetchTrips()
                }
            } else if (t?.status == "CONNECTION_FAILURE") {
                Log.d("MainActivity", "CONNECTIVITY ISSUE")
                activity.runOnUiThread { activity.progressBar!!.requestFailed() }
            } else
                activity.runOnUiThread { activity.progressBar!!.requestFailed() }
        }
    }

    override fun OnCancelRetry() {
        activity.runOnUiThread { activity.progressBar!!.dismiss() }
    }
}
