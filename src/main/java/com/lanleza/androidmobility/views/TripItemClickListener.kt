/*
 * Advances a trip one step when its row is clicked, choosing the action from the state the item
 * moves to next. It needs a GPS fix and builds a report from the item's current states. It then
 * either calls sendStatus with a following state or starts signature capture. For ARRIVE, PICK and
 * DROP, it first compares the driver's distance to the relevant point with a stored threshold, and
 * asks for confirmation when that threshold is exceeded. The row is refreshed at the end.
 */
package com.lanleza.androidmobility.views

import android.app.AlertDialog
import android.view.View
import android.widget.Toast
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.utils.Distance
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.isTripUnlocked

internal class TripItemClickListener(val tripInfoView: TripInfoView, val item: TripModel, val position: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        // Without a fix the click shows only the toast, and the row is not refreshed.
        if(MainActivity.lastLocation == null) {
            Toast.makeText(MainActivity.instance, "You need to have a valid GPS location first, please wait for a GPS fix", Toast.LENGTH_LONG).show()

            return
        }

        val gpsReport = GPSReport(
                -1,
                item.id.toLong(),
                item.fromTripState.state,
                item.tripState.state,
                System.currentTimeMillis(),
                if (MainActivity.lastLocation != null) MainActivity.lastLocation!!.latitude else 0.0,
                if (MainActivity.lastLocation != null) MainActivity.lastLocation!!.longitude else 0.0,
                System.currentTimeMillis())

        // When isTripUnlocked rejects the pick-up time, only items whose next state ranks below
        // START can move, and only with START as the following state.
        if (isTripUnlocked(item.pickDatetime))
        {
            when (item.toTripState) {
                TripState.CONFIRM -> tripInfoView.sendStatus(item, gpsReport, item.tripState, item.toTripState, TripState.START, null)
                TripState.START -> {
                    // Missing a required sign-in returns here, which also skips the row refresh at
                    // the end.
                    if (MainActivity.REQUIRE_SIGN_IN && !MainActivity.IS_SIGNED_IN) {
                        return
                    }
                    tripInfoView.sendStatus(item, gpsReport, item.tripState, item.toTripState, TripState.ARRIVE, null)
                }
                TripState.ARRIVE -> {

                    // The check runs only for a non-mock fix; a location flagged as coming from a
                    // mock provider makes this branch do nothing.
                    if (MainActivity.lastLocation != null && MainActivity.lastLocation?.isFromMockProvider != true) {

                        // Ask for confirmation if further away than this
                        val setting = DB_Setting.getSetting("switch_to_app_cust_dist", "50")
                        var distance = 50
                        // The threshold comes from the switch_to_app_cust_dist setting, falling
                        // back to 50. A stored value that is not an integer makes toInt throw
                        // NumberFormatException.
                        if (setting != null && setting.settingValue != null) distance = setting.settingValue.toInt()

                        var distanceCurrent = Distance.RadialDistance(MainActivity.lastLocation!!.latitude,MainActivity.lastLocation!!.longitude, item.startLat!!, item.startLng!!)
                        // Example: with a threshold of 50, a measured 72 opens the dialog, whose
                        // ARRIVE button hands the distance and report to WrongArriveClickListener.
                        // A distance of 50 or less sends the status at once, because the
                        // comparison is strict.
                        if (distanceCurrent > distance) {
                            AlertDialog.Builder(tripInfoView.getContext())
                                    .setMessage("You are currently too far away from the pick up point.\nDo you wish to continue?")
                                    .setCancelable(false)
                                    .setNegativeButton("CANCEL", null)
                                    .setPositiveButton("ARRIVE", WrongArriveClickListener(TripInfoViewEvents(tripInfoView, item), distanceCurrent, gpsReport))
                                    .show()
                        }
                        else
                            tripInfoView.sendStatus(item, gpsReport, item.tripState, item.toTripState, TripState.PICK, null)
                    }
                }
                TripState.PICK -> {
                    // Any open progress dialog is closed before the distance check, even when a
                    // mock location makes the rest of this branch a no-op.
                    if(MainActivity.instance.progressBar != null)
                        MainActivity.instance.progressBar!!.dismiss()

                    if (MainActivity.lastLocation != null && MainActivity.lastLocation?.isFromMockProvider != true) {

                        // Ask for confirmation if further away than this
                        val setting = DB_Setting.getSetting("switch_to_app_cust_dist", "50")
                        var distance = 50
                        if (setting != null && setting.settingValue != null) distance = setting.settingValue.toInt()

                        // Pick-up is measured against the start coordinates, the same point used
                        // for arriving. The !! operators throw if the item lacks a start latitude
                        // or longitude.
                        var distanceCurrent = Distance.RadialDistance(MainActivity.lastLocation!!.latitude,MainActivity.lastLocation!!.longitude, item.startLat!!, item.startLng!!)
                        if (distanceCurrent > distance)
                        {
                            // Both the dialog path and the near path wrap the same view and item
                            // in a new TripInfoViewEvents.
                            AlertDialog.Builder(tripInfoView.getContext())
                                    .setMessage("You are currently too far away from " + item.clientName + ".\nDo you wish to continue?")
                                    .setCancelable(false)
                                    .setNegativeButton("CANCEL", null)
                                    .setPositiveButton("PICK", WrongPickUpClickListener(TripInfoViewEvents(tripInfoView, item), distanceCurrent, gpsReport))
                                    .show()
                        }
                        else
                            tripInfoView.sendStatus(item, gpsReport, item.tripState, item.toTripState, TripState.SIGN, AutoSignatureStatusListener(TripInfoViewEvents(tripInfoView, item)))
                    }
                }
                // SIGN sends no status here and goes straight to takeSignature.
                TripState.SIGN -> tripInfoView.takeSignature(item, TripState.SIGN, tripInfoView.getContext())
                TripState.DROP -> {

                    if (MainActivity.lastLocation != null && MainActivity.lastLocation?.isFromMockProvider != true) {

                        // Ask for confirmation if further away than this
                        val setting = DB_Setting.getSetting("switch_to_app_cust_dist", "50")
                        var distance = 50
                        if (setting != null && setting.settingValue != null) distance = setting.settingValue.toInt()

                        var distanceCurrent = Distance.RadialDistance(MainActivity.lastLocation!!.latitude,MainActivity.lastLocation!!.longitude, item.endLat!!, item.endLng!!)
                        // Drop-off is measured against the end coordinates. Unlike the other
                        // checks, the near case starts signature capture for DROP instead of
                        // sending a status, and the dialog's listener gets no GPS report.
                        if (distanceCurrent > distance) {
                            AlertDialog.Builder(tripInfoView.getContext())
                                    .setMessage("You are currently too far away from the drop off point.\nDo you wish to continue?")
                                    .setCancelable(false)
                                    .setNegativeButton("CANCEL", null)
                                    .setPositiveButton("DROP", WrongDropOffClickListener(TripInfoViewEvents(tripInfoView, item), distanceCurrent))
                                    .show()

                        }
                        else {
                            tripInfoView.takeSignature(item, TripState.DROP, tripInfoView.getContext())
                        }
                    }

                }
                else -> {
                }
            }
        }
        else if (item.toTripState.state < TripState.START.state)
            // This locked-time path makes the same call as the CONFIRM case.
            tripInfoView.sendStatus(item, gpsReport, item.tripState, item.toTripState, TripState.START, null)

        // The refresh runs right after the action starts, which for a confirmation dialog is
        // before the user answers it.
        if(tripInfoView.viewListener != null) tripInfoView.viewListener!!.notifyUpdateItemChanged(position, true)
    }
}
