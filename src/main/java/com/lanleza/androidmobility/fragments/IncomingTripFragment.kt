package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.databinding.IncomingTripBinding
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.mqtt.Parser
import com.jetbrains.handson.mpp.mobile.mqtt.TripRequest
import com.jetbrains.handson.mpp.mobile.mqtt.TripRequestResponse

/**
 * A trip offered to the driver over MQTT. The trip shows in the TripInfoView, the seconds left to
 * answer (secsToWaitResponse) count down in timeRemain, and the driver answers with one of the
 * buttons. possibleResponses holds bit masks: bit 0 offers btn1, bit 1 btn2, bit 2 btn3 and bit 3
 * btn4 (the default 15 offers all four), and a button answers with its bit's value. The answer
 * goes back as a TripRequestResponse; the screen closes on an answer or when the time runs out.
 */
class IncomingTripFragment : Fragment() {
    companion object {
        private var _instance: IncomingTripFragment? = null

        fun getInstance(): IncomingTripFragment {
            if (_instance == null)
                _instance = IncomingTripFragment()

            return _instance!!
        }
    }

    private var tripRequest: TripRequest? = null
    private var mainActivity: MainActivity? = null
    private var timer: CountDownTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _instance = this
        return inflater.inflate(R.layout.incoming_trip, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showRequest()
    }

    /**
     * Called before the fragment is shown; without a view yet, onViewCreated shows the request.
     */
    fun setTrip(request: TripRequest, activity: MainActivity) {
        tripRequest = request
        mainActivity = activity
        if (view != null) showRequest()
    }

    private fun showRequest() {
        val request = tripRequest ?: return
        val binding = IncomingTripBinding.bind(requireView())
        request.tripData?.let {
            binding.tripinfo.loadTripModel(TripModel(it), null, -1)
            binding.tripinfo.setButtonsVisibility(View.GONE, View.GONE)
        }

        var offered = 0
        for (flags in request.possibleResponses) offered = offered or flags
        val buttons = arrayOf(binding.btn1, binding.btn2, binding.btn3, binding.btn4)
        for ((i, button) in buttons.withIndex()) {
            val response = 1 shl i
            button.visibility = if (offered and response != 0) View.VISIBLE else View.GONE
            button.setOnClickListener { answer(request, response) }
        }

        timer?.cancel()
        timer = object : CountDownTimer(request.secsToWaitResponse * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                val secs = (millisUntilFinished + 999) / 1000
                binding.timeRemain.text = String.format("%d:%02d", secs / 60, secs % 60)
            }

            override fun onFinish() {
                binding.timeRemain.text = "0:00"
                close()
            }
        }.start()
    }

    private fun answer(request: TripRequest, response: Int) {
        val packet = TripRequestResponse(request, response)
        MainActivity.lastLocation?.let {
            packet.lat = it.latitude
            packet.lng = it.longitude
            packet.head = it.bearing.toDouble()
        }
        Parser.instance.sendPacket(packet)
        close()
    }

    private fun close() {
        timer?.cancel()
        timer = null
        tripRequest = null
        (activity as? MainActivity ?: mainActivity)?.hideFragment(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Left by another screen: the offer is no longer shown, so its countdown stops.
        if (hidden) {
            timer?.cancel()
            timer = null
        }
    }
}
