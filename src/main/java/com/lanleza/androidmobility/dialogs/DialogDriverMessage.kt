/*
 * Lets a driver edit and send a message to a passenger for a trip, with a live character counter.
 * Send opens a CommDialogRetry whose request handler reads the edited text, calls DriverAPI and
 * turns the result into a toast. Only the success branch reports OnComplete to the caller, while
 * Cancel and a cancelled retry report OnCancel. Once a result arrives, both the retry dialog and
 * this dialog are dismissed, whatever the result is.
 */
package com.lanleza.androidmobility.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.jetbrains.handson.mpp.mobile.http.DriverAPI

/**
 * tripID and passengerID are passed to the API as they are, including null. message only seeds the
 * text field.
 */
class DialogDriverMessage(private val activity: Activity, var tripID: Int?, var passengerID: Int?,
                          var message: String, var callback: IOnActionResult) : Dialog(activity) {

    /**
     * Kept so that a repeated Send tap can dismiss the earlier retry dialog, and so that the
     * result handler can close it.
     */
    private var progressBar: CommDialogRetry? = null

    interface IOnActionResult{
        fun OnComplete()
        fun OnCancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.message_create)

        val etxMessage = findViewById<EditText>(R.id.et_message)
        val txtCharacterLimit = findViewById<TextView>(R.id.txtView_charLimit)
        val btnCancel = findViewById<Button>(R.id.btn_cancel)
        val btnSend = findViewById<Button>(com.lanleza.transit.R.id.btn_send)

        etxMessage.setText(message)

        etxMessage.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // The counter shows "length / 255" and turns red once the text reaches 255 characters,
            // so 254 stays grey and 255 is red. The watcher only recolors; it does not cut the
            // text.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val charactersLength: Int = s.length
                if(charactersLength >= 255) {
                    txtCharacterLimit!!.setTextColor(Color.parseColor("#FF0000"))
                } else {
                    txtCharacterLimit!!.setTextColor(Color.parseColor("#9C9C9C"))
                }
                txtCharacterLimit!!.text = "$charactersLength / 255"
            }
        })


        btnSend.setOnClickListener {
            // Closes any retry dialog left from an earlier tap before a new one is created, so
            // they do not stack.
            progressBar?.dismiss()
            progressBar = CommDialogRetry(activity, R.string.sending_message, R.string.please_wait, R.string.comm_error_retry, object:
                CommDialogRetry.ICommDialogRetry {
                override fun OnPerformRequest() {
                    val driverApi = DriverAPI()
                    // The text is read when the request runs, so edits made after the dialog
                    // opened are what gets sent.
                    val messageNew: String = etxMessage.text.toString()
                    driverApi.sendPassengerMessage(tripID, passengerID, messageNew ) {
                            // Branches are checked in order: code 10 with a non-null result is
                            // success, then a CONNECTION_FAILURE status, then code 20 with its
                            // description shown. Anything else, including a null result, falls to
                            // a generic message.
                            result ->
                        if (result != null && result.code == 10 && result.result != null) {
                            //Message Sent Successfully
                            activity.runOnUiThread(java.lang.Runnable {
                                Toast.makeText(
                                    activity,
                                    "Message sent successfully.",
                                    Toast.LENGTH_LONG
                                ).show()

                                // Only this branch notifies the caller of completion; the other
                                // branches just show a toast.
                                callback.OnComplete()
                            })
                        }else if (result != null && result.status == "CONNECTION_FAILURE") {
                            //Connectivity issue
                            Log.d("DialogDriverMessage", "CONNECTIVITY ISSUE")
                            activity.runOnUiThread(java.lang.Runnable {
                                Toast.makeText(
                                    activity,
                                    "Connectivity issue.",
                                    Toast.LENGTH_SHORT
                                ).show()
                            })

                        }else if (result != null && result.code == 20) {
                            //Error Message
                            val errorMsg = result.description
                            activity.runOnUiThread(java.lang.Runnable {
                                Toast.makeText(
                                    activity,
                                    "Error: $errorMsg",
                                    Toast.LENGTH_SHORT
                                ).show()
                            })

                        }else {
                            //Else message
                            activity.runOnUiThread(java.lang.Runnable {
                                // With no result to explain the failure, the device's connectivity
                                // decides between a generic error and a no-internet message.
                                if (MainActivity.instance.isInternetAvailable(activity)) {
                                    Toast.makeText(this@DialogDriverMessage.context, "Something went wrong", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(this@DialogDriverMessage.context, "No internet connection detected.", Toast.LENGTH_SHORT).show()
                                }
                            })

                        }
                        // Runs for every outcome, so both dialogs close even after an error.
                        progressBar?.dismiss()
                        this@DialogDriverMessage.dismiss()
                    }
                }

                // Closing this dialog first and then posting OnCancel to the UI thread matches the
                // plain Cancel button below.
                override fun OnCancelRetry() {
                    this@DialogDriverMessage.dismiss()
                    activity.runOnUiThread {
                        callback.OnCancel()
                    }
                }
            } )
            progressBar!!.show()
        }

        btnCancel.setOnClickListener {

            dismiss()
            activity.runOnUiThread {
                callback.OnCancel()
            }


        }

    }

}
