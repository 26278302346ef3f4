/*
 * Shows a read-only summary of one trip and lets the driver phone the client or the insurance
 * contact. onCreate fills every view from the TripModel passed in, disables each call button whose
 * number is an empty string, and then wires the buttons. Both call buttons follow the same path:
 * build an ACTION_CALL intent, place the call when CALL_PHONE is granted, or else show a toast and
 * ask for the permission through MainActivity.CurrentActiveActivity.
 */
package com.lanleza.androidmobility.dialogs

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.text.HtmlCompat
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.unixToDateString

class DialogTripInformation(context: Context, private val trip: TripModel) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_trip_information)
        // Both timestamps use the app-wide date pattern with 24-hour hours and minutes appended.
        var datePU = unixToDateString(trip.pickDatetime, MainActivity.DATE_FORMAT + " HH:mm")
        var dateDO = unixToDateString(trip.dropDatetime, MainActivity.DATE_FORMAT + " HH:mm")

        // Lines are joined with <br/> and the addresses wrapped in <b>, so the text has to be
        // parsed as HTML below rather than set directly; trip comments follow after a blank line.
        var text = "$datePU<br/>" +
                "From: <b>${trip.pickAddress}</b><br/>" +
                "To: <b>${trip.dropAddress}</b><br/>" +
                dateDO +
                "<br/><br/>" + trip.tripComments

        var tv_tripDetails = findViewById<TextView>(R.id.tripDetails_body)
        tv_tripDetails.text= HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)

        var tv_clientName = findViewById<TextView>(R.id.customerDetails_body)
        tv_clientName.text = trip.clientName

        var tv_insPhone = findViewById<TextView>(R.id.insPhone_body)
        // An empty insurance phone shows "(not set)" instead of a blank field.
        tv_insPhone.text = if (trip.insurancePhone.length>0) trip.insurancePhone else "(not set)"

        var tv_losClient = findViewById<TextView>(R.id.losClient_body)
        // Unlike the phone, the LOS values can be null, so null is tested before the length; null
        // and empty both show "(not set)".
        tv_losClient.text = if (trip.clientLOS != null && trip.clientLOS!!.length>0) trip.clientLOS else "(not set)"

        var tv_losInsurance = findViewById<TextView>(R.id.losInsurance_body)
        tv_losInsurance.text = if (trip.insuranceLOS != null && trip.insuranceLOS!!.length>0) trip.insuranceLOS else "(not set)"

        // A disabled button receives no clicks, so the listener attached below never fires for a
        // trip without that number.
        if (trip.clientPhone == "") {
            var bt_call_passenger = findViewById<Button>(R.id.btnCallCustomer)
            bt_call_passenger.isEnabled=false
        }

        if (trip.insurancePhone == "") {
            var bt_call_pu_phone = findViewById<Button>(R.id.btnCallPuPhone)
            bt_call_pu_phone.isEnabled=false
        }

        var bt_close = findViewById<Button>(R.id.btnClose)
        bt_close.setOnClickListener {
            this.dismiss()
        }

        var bt_call_customer = findViewById<Button>(R.id.btnCallCustomer)
        bt_call_customer.setOnClickListener {
            var call = Intent(Intent.ACTION_CALL)
            call.setData(Uri.parse("tel:" + trip.clientPhone))

            // ACTION_CALL dials at once and needs CALL_PHONE; without it this tap places no call,
            // and the user must tap again after granting.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(call)
            } else {
                // With no current activity there is nothing to show the toast on or request from,
                // so the tap does nothing.
                if (MainActivity.CurrentActiveActivity != null) {
                    MainActivity.CurrentActiveActivity!!.runOnUiThread({
                        Toast.makeText(MainActivity.CurrentActiveActivity!!, "Missing permission to make a call.", Toast.LENGTH_SHORT).show()
                    })

                    // The permission result is delivered to that activity under
                    // REQUEST_PERMISSIONS_REQUEST_CODE, not to this dialog.
                    ActivityCompat.requestPermissions(MainActivity.CurrentActiveActivity!!, arrayOf(Manifest.permission.CALL_PHONE), MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE)
                }
            }
        }

        var bt_call_insurance = findViewById<Button>(R.id.btnCallPuPhone)
        bt_call_insurance.setOnClickListener {
            var call = Intent(Intent.ACTION_CALL)
            // Same flow as the client button, using the insurance phone.
            call.setData(Uri.parse("tel:" + trip.insurancePhone))

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                context.startActivity(call)
            } else {
                if (MainActivity.CurrentActiveActivity != null) {
                    MainActivity.CurrentActiveActivity!!.runOnUiThread({
                        Toast.makeText(MainActivity.CurrentActiveActivity!!, "Missing permission to make a call.", Toast.LENGTH_SHORT).show()
                    })

                    ActivityCompat.requestPermissions(MainActivity.CurrentActiveActivity!!, arrayOf(Manifest.permission.CALL_PHONE), MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE)
                }
            }
        }
    }
}
