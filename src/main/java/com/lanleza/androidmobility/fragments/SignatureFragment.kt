/*
 * Captures a drawn signature, turns it into a Base64 PNG and hands it to SignaturePreviewDialog.
 * Trip ID, trip model, signature type and reason live in the companion object, so showSignature
 * can set them before or after the view exists, and onViewCreated reads them when the view is
 * built. The strokes come from SignatureBase's shared path and its minX, minY, maxX and maxY
 * bounds: save crops the image to those bounds, while clear and cancel reset them along with the
 * path.
 */
package com.lanleza.androidmobility.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.dialogs.SignaturePreviewDialog
import com.lanleza.androidmobility.views.SignatureBase
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import java.io.ByteArrayOutputStream

class SignatureFragment : Fragment() {
    /**
     * Companion state is shared by every instance, so the last showSignature call decides what any
     * later view shows and saves.
     */
    companion object {
        private var _instance: SignatureFragment? = null
        lateinit var signBase: SignatureBase
        private var tripModel: TripModel? = null
        private var tripID = ""
        private var signatureType: String? = ""
        private var signatureReason: String? = ""

        /**
         * Creates an instance lazily; because onCreateView also stores this, the method returns
         * whichever instance last built its view.
         */
        fun getInstance(): SignatureFragment {
            if (_instance == null)
                _instance = SignatureFragment()

            return _instance!!
        }
    }

    private var encodedImage = ""
    
    private lateinit var saveButton: Button
    private lateinit var cancelButton: Button
    private lateinit var clearButton: Button

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _instance = this
        return inflater.inflate(R.layout.signature_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {        
        super.onViewCreated(view, savedInstanceState)

        saveButton = view.findViewById(R.id.signatureSaveButton)
        cancelButton = view.findViewById(R.id.signatureCancelButton)
        clearButton = view.findViewById(R.id.signatureClearButton)
        signBase = view.findViewById(R.id.signatureBase)

        // signatureReason must be non-null here; its initial value is an empty string, but a null
        // passed to showSignature throws on this line.
        requireView().findViewById<TextView>(R.id.signature_reason).text = HtmlCompat.fromHtml(signatureReason!!, HtmlCompat.FROM_HTML_MODE_COMPACT)

        saveButton.setOnClickListener {

            val stream = ByteArrayOutputStream()
            val left = SignatureBase.minX.toInt()
            val top = SignatureBase.minY.toInt()
            val right = SignatureBase.maxX.toInt()
            val bottom = SignatureBase.maxY.toInt()
            // Width and height are the stroke bounds, e.g. minX 40 and maxX 240 give a
            // 200-pixel-wide bitmap. With no strokes after a reset, max minus min is negative,
            // createBitmap throws and the catch shows the failure toast.
            val width = right - left
            val height = bottom - top
            try
            {
                val bitmapOrg = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                val paint = Paint()
                paint.color = Color.parseColor("#000000")
                paint.isAntiAlias = true
                paint.isDither = true
                paint.style = Paint.Style.STROKE
                paint.strokeJoin = Paint.Join.ROUND
                paint.strokeCap = Paint.Cap.ROUND
                paint.strokeWidth = SignatureBase.STROKE_WIDTH

                val canvas = Canvas(bitmapOrg)
                canvas.drawColor(Color.WHITE)
                // The path is shifted so its top-left bound lands at 0,0 in the bitmap, then
                // shifted back so SignatureBase keeps drawing it in view coordinates; without the
                // second offset the visible signature would move.
                SignatureBase.path.offset(-left.toFloat(), -top.toFloat())
                canvas.drawPath(SignatureBase.path, paint)
                SignatureBase.path.offset(left.toFloat(), top.toFloat())

                // PNG is lossless, so the quality value has no effect; Base64.DEFAULT inserts line
                // breaks into the encoded text.
                bitmapOrg.compress(Bitmap.CompressFormat.PNG, 100, stream)
                encodedImage =
                    Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT)

                SignaturePreviewDialog(activity!!, tripID, tripModel, signatureType, encodedImage, bitmapOrg).show()
            }
            catch (e: Exception)
            {
                Toast.makeText(activity!!, "Signature failed", Toast.LENGTH_LONG).show()
                Log.d("SignatureFragment", "Issue while creating signature: ${e.message}")
            }
        }

        cancelButton.setOnClickListener {
            // REset sig and Hide fragment
            SignatureBase.minX = 999999f
            SignatureBase.maxX = 0f
            SignatureBase.minY = 999999f
            SignatureBase.maxY = 0f
            SignatureBase.path.reset()
            (activity as MainActivity).hideFragment(this)
        }

        clearButton.setOnClickListener {
            SignatureBase.minX = 999999f
            SignatureBase.maxX = 0f
            SignatureBase.minY = 999999f
            SignatureBase.maxY = 0f
            SignatureBase.path.reset()
            signBase.invalidate()
        }

        MainActivity.adjustFontSize(activity!!)
    }
    
    /**
     * Stores the trip context for the next save and, when the view already exists, updates the
     * reason text at once; otherwise onViewCreated picks it up.
     */
    fun showSignature(trip_id: String, signature_type: String?, signReason: String?, trip: TripModel?) {
        tripID = trip_id
        tripModel = trip
        signatureType = signature_type
        signatureReason = signReason
        if(view?.findViewById<TextView>(R.id.signature_reason) != null)
            requireView().findViewById<TextView>(R.id.signature_reason).text = HtmlCompat.fromHtml(signatureReason!!, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
