/*
 * Long-pressing a trip view asks the driver to confirm cancelling that trip. The Yes/No dialog is
 * shown only when MainActivity has a last location and the trip is selected, and its buttons go to
 * a CancelDialogClickListener built from this listener. With no location, a toast asks the driver
 * to wait for a GPS fix instead.
 */
package com.lanleza.androidmobility.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.Toast

import com.lanleza.androidmobility.activities.MainActivity
import com.jetbrains.handson.mpp.mobile.Models.TripModel

internal class CancelClickListener(val tripInfoView: TripInfoView,
                                             val item: TripModel) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {

        // Passing this gives the dialog handler access to tripInfoView and item.
        val dialogClickListener = CancelDialogClickListener(this)

        if (MainActivity.lastLocation != null && item.selected) {
            val builder = AlertDialog.Builder(tripInfoView.context)
            builder.setMessage("Are you sure you want to cancel this trip?")
                    .setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener).show()

            // Returning true consumes the long press only when the dialog was shown.
            return true
        } else if (MainActivity.lastLocation == null) {
            Toast.makeText(MainActivity.instance, "You need to have a valid GPS location first, please wait for a GPS fix",
                    Toast.LENGTH_LONG).show()
            return false
        }
        return false
    }
}
