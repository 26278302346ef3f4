/*
 * Performs one trip-status update for a retry dialog. OnPerformRequest stamps the GPS report with
 * the transition's states and sends it through TripAPI. On success, the trip model is advanced,
 * and the start button, the list row and the callback are updated on the UI thread. On any
 * failure, the progress bar is told the request failed and the callback gets false. OnCancelRetry
 * dismisses the progress bar and reports false.
 */
package com.lanleza.androidmobility.views

import android.util.Log

import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI

class SendStatusRetry constructor(
    private val view: TripInfoView,
    private val gpsReport: GPSReport,
    private val fromState: TripState,
    private val toState: TripState,
    private val item: TripModel,
    private val nextState: TripState,
    private val callback: TripInfoView.IStatusListener?
) : CommDialogRetry.ICommDialogRetry {

    override fun OnPerformRequest() {
        // The states are written onto the report before each send, so repeated calls send the same
        // transition.
        gpsReport.fromState = fromState.state
        gpsReport.toState = toState.state
        TripAPI().updateRoute(
            gpsReport,
            toState.state,
            item.provider_ordering == "CTG"
        ) { result ->
            if (result != null && result.code == 10 && result.result != null) {
                // Example: with toState A and nextState PICK, the trip ends with fromTripState A,
                // tripState A and toTripState PICK, and the button shows PICK's text.
                item.fromTripState = toState
                item.tripState = toState
                item.toTripState = nextState            //Fill next state
                // Posted to MainActivity whether or not an activity is current, as on failure.
                MainActivity.instance.runOnUiThread {
                    view.binding?.btnStart?.setText(nextState.toString())

                    MainActivity.instance.progressBar!!.dismiss()

                    view.viewListener?.notifyUpdateItemChanged(
                        view.adapterPosition,
                        true
                    )

                    callback?.OnSendStatusCompleted(true)
                }
            } else if (result?.status == "CONNECTION_FAILURE") {
                Log.d("TripInfoView", "CONNECTIVITY ISSUE")
                MainActivity.instance.runOnUiThread {
                    // The progress bar gets requestFailed here rather than dismiss, exactly as in
                    // the general failure branch below; only the log line differs.
                    MainActivity.instance.progressBar!!.requestFailed()
                    callback?.OnSendStatusCompleted(false)
                }
            } else {
                MainActivity.instance.runOnUiThread {
                    MainActivity.instance.progressBar!!.requestFailed()
                    callback?.OnSendStatusCompleted(false)
                }
            }
        }
    }
    override fun OnCancelRetry() {
        // If no activity is current, nothing runs: the progress bar stays up and the callback is
        // never called.
        MainActivity.CurrentActiveActivity?.runOnUiThread {
            MainActivity.instance.progressBar!!.dismiss()
            callback?.OnSendStatusCompleted(false)
        }
    }

}
