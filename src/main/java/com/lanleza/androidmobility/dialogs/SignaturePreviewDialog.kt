/*
 * Shows a captured signature bitmap and lets the user upload it or discard it and draw again.
 * Upload runs inside a CommDialogRetry: its OnPerformRequest sends the encoded image through
 * TripAPI.saveSignature, and the result either closes both dialogs or lets the retry dialog offer
 * another attempt. Success and redraw both reset the shared SignatureBase bounds and path so the
 * next drawing starts empty.
 */
package com.lanleza.androidmobility.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.fragments.SignatureFragment
import com.lanleza.androidmobility.views.SignatureBase
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.TripAPI

class SignaturePreviewDialog(val activity: Activity, val tripID: String?, val tripModel: TripModel?, val signatureType: String?, val encodedImage: String, private val bitmap: Bitmap) : Dialog(activity) {
    var progressBar: CommDialogRetry? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.signature_preview_layout)

        findViewById<ImageView>(R.id.signature_preview).setImageBitmap(bitmap)
        findViewById<ImageView>(R.id.signature_preview).invalidate()
        findViewById<Button>(R.id.btn_ok).setOnClickListener {
            // A retry dialog from an earlier tap is dismissed before a new one replaces it, so two
            // never stack.
            progressBar?.dismiss()
            progressBar = CommDialogRetry(this.context, R.string.signature_upload, R.string.please_wait, R.string.comm_error_retry, object: CommDialogRetry.ICommDialogRetry {
                override fun OnPerformRequest() {
                    var tripAPI = TripAPI()
                    // signatureType must be non-null here or !! throws; callback UI work is posted
                    // with runOnUiThread so it runs on the main thread whatever thread the result
                    // arrives on.
                    tripAPI.saveSignature(tripID.toString(), signatureType!!, !MainActivity.IS_SIGNED_IN, encodedImage) { result ->
                        if (result != null && result.code == 10 && result.result != null) {
                            // Reached only for code 10 with a non-null result; a connection
                            // failure or any other outcome calls requestFailed instead.
                            activity.runOnUiThread {
                                progressBar!!.dismiss()
                                Toast.makeText(activity, "Signature uploaded successfully.", Toast.LENGTH_LONG).show()
                                dismiss()
                                dismiss()

                                // Minimums start high and maximums at 0 so the first point of the
                                // next stroke sets all four bounds.
                                SignatureBase.minX = 999999f
                                SignatureBase.maxX = 0f
                                SignatureBase.minY = 999999f
                                SignatureBase.maxY = 0f
                                SignatureBase.path.reset()

                                // Hands the trip model and signature type to MainActivity once the
                                // upload has succeeded.
                                MainActivity.instance.saveSignature(tripModel, signatureType)
                            }
                        } else if (result != null && result.status == "CONNECTION_FAILURE") {
                            activity.runOnUiThread {
                                progressBar!!.requestFailed()
                            }
                        } else {
                            activity.runOnUiThread {
                                progressBar!!.requestFailed()
                            }
                        }
                    }
                }

                override fun OnCancelRetry() {
                    activity.runOnUiThread {
                        progressBar!!.dismiss()
                    }
                }

            })
            progressBar!!.show()
        }

        findViewById<Button>(R.id.btn_repeat).setOnClickListener {
            SignatureBase.minX = 999999f
            SignatureBase.maxX = 0f
            SignatureBase.minY = 999999f
            SignatureBase.maxY = 0f
            SignatureBase.path.reset()
            // Invalidating the drawing view redraws it from the now empty path.
            SignatureFragment.signBase.invalidate()

            dismiss()
        }
    }
}
