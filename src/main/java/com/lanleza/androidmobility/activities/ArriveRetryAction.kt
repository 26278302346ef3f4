/*
 * Wraps the arrive (or auto-arrive) state change for one trip as the retryable request of a
 * CommDialogRetry. OnPerformRequest posts the change through TripAPI.updateRoute. A reply counts
 * as success only with code 10 and a non-null result: the TripModel then advances and the progress
 * dialog closes. Any other reply calls requestFailed, so the user can retry or cancel.
 */
package com.lanleza.androidmobility.activities

import android.util.Log
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.fragments.TaskListFragment
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI

class ArriveRetryAction(
    private val activity: MainActivity,
    private val gpsReport: GPSReport,
    private val trip: TripModel,
    private val isAutoArrive: Boolean,
    private val updateView: Boolean) : CommDialogRetry.ICommDialogRetry {

    override fun OnPerformRequest() {
        // The report takes the trip's current state as its origin, and the same target state is
        // passed again as the second argument of updateRoute.
        gpsReport.fromState = trip.tripState.state
        gpsReport.toState = if (isAutoArrive) TripState.AUTO_ARRIVE.state else TripState.ARRIVE.state

        val tripAPI = TripAPI()

        // The third argument is true only when provider_ordering equals "CTG".
        tripAPI.updateRoute(gpsReport, if (isAutoArrive) TripState.AUTO_ARRIVE.state else TripState.ARRIVE.state, trip.provider_ordering == "CTG") { t ->
            if (t != null && t.code == 10 && (t.result != null)) {
                // The old state is kept before it is overwritten. An auto-arrive sets tripState to
                // AUTO_ARRIVE and the next state to ARRIVE, while a manual arrive sets ARRIVE and
                // then PICK.
                trip.fromTripState = trip.tripState
                trip.tripState =
                    if (isAutoArrive) TripState.AUTO_ARRIVE else TripState.ARRIVE
                trip.toTripState = if (isAutoArrive) TripState.ARRIVE else TripState.PICK

                activity.runOnUiThread {
                    activity.progressBar!!.dismiss()
                    if(updateView) {
                        (TaskListFragment.getInstance().tripList.adapter as TripItemAdapterView).notifyDataSetChanged()
                    }
                }
            } else if (t?.status == "CONNECTION_FAILURE") {
                Log.d("TripInfoView", "CONNECTIVITY ISSUE")
                MainActivity.instance.runOnUiThread { MainActivity.instance.progressBar!!.requestFailed() }
            } else {
                MainActivity.instance.runOnUiThread { MainActivity.instance.progressBar!!.requestFailed() }
            }
        }
    }

    override fun OnCancelRetry() {
        activity.runOnUiThread { activity.progressBar!!.dismiss() }
    }
}
