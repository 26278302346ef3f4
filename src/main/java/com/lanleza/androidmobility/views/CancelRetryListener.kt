/*
 * Performs the cancel request behind the retry dialog. Each attempt sends the stored GPS report
 * through TripAPI.updateRoute. On success it moves the item to CANCEL_REQUEST and disables its
 * buttons; on any failure it tells the shared progress dialog the request failed. Both callbacks
 * use MainActivity.instance.progressBar with !!, so it must already have been set by
 * CancelDialogClickListener.
 */
package com.lanleza.androidmobility.views

import android.util.Log
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI

internal class CancelRetryListener(private val dialogListener: CancelDialogClickListener, private val gpsReport: GPSReport) : CommDialogRetry.ICommDialogRetry {
    override fun OnPerformRequest() {
        // States are re-read from the item on every attempt instead of keeping the values captured
        // when the report was built, so a retry reflects the item's current state.
        gpsReport.fromState = dialogListener.listener.item.tripState.state
        gpsReport.toState = TripState.CANCEL_REQUEST.state

        // The last argument is true only when provider_ordering equals "CTG". Success needs a
        // non-null result whose code is 10 and whose result field is non-null.
        TripAPI().updateRoute(gpsReport, TripState.CANCEL_REQUEST.state, dialogListener.listener.item.provider_ordering == "CTG") { result ->
            if(result != null && result.code == 10 && result.result != null) {
                // The current state is saved into fromTripState before being overwritten, so a
                // later report still records where the trip came from.
                dialogListener.listener.item.fromTripState = dialogListener.listener.item.tripState
                dialogListener.listener.item.tripState = TripState.CANCEL_REQUEST

                if (MainActivity.CurrentActiveActivity != null) {
                    // View changes are posted to the UI thread. A missing binding or button only
                    // skips that one step; the dialog is still dismissed and the row is refreshed
                    // with false.
                    MainActivity.CurrentActiveActivity!!.runOnUiThread(Runnable {
                        if(dialogListener.listener.tripInfoView.binding != null && dialogListener.listener.tripInfoView.binding!!.btnStart != null)
                            dialogListener.listener.tripInfoView.binding!!.btnStart!!.isEnabled = false
                        if(dialogListener.listener.tripInfoView.binding != null && dialogListener.listener.tripInfoView.binding!!.btnCancel != null)
                            dialogListener.listener.tripInfoView.binding!!.btnCancel!!.isEnabled = false
                        MainActivity.instance.progressBar!!.dismiss()

                        if(dialogListener.listener.tripInfoView.viewListener != null) dialogListener.listener.tripInfoView.viewListener!!.notifyUpdateItemChanged(dialogListener.listener.tripInfoView.adapterPosition, false)
                    })
                }
            } else if(result != null && result.status == "CONNECTION_FAILURE") {
                // Connection failures and all other failures end the same way; only the connection
                // case also writes a debug log line.
                Log.d("TripInfoView", "CONNECTIVITY ISSUE")

                MainActivity.instance.runOnUiThread {
                    MainActivity.instance.progressBar!!.requestFailed()
                }
            } else {
                MainActivity.instance.runOnUiThread {
                    MainActivity.instance.progressBar!!.requestFailed()
                }
            }
        }
    }

    /**
     * Abandoning retries just closes the dialog and leaves the item's state unchanged.
     */
    override fun OnCancelRetry() {
        if (MainActivity.CurrentActiveActivity != null) {
            MainActivity.CurrentActiveActivity!!.runOnUiThread(Runnable {
                MainActivity.instance.progressBar!!.dismiss()
            })
        }
    }
}
