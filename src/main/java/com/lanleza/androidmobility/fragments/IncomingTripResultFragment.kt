/*
 * Shows the winners and quests of a finished trip offer. setResult stores the result in
 * tripResult. showResult draws it at once when a view exists, or from onViewCreated once the view
 * is made, so the two calls may come in either order.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.databinding.IncomingTripResultBinding
import com.jetbrains.handson.mpp.mobile.mqtt.TripResult

/**
 * The outcome of a trip offer: the drivers who won it and the quests, each in its list, until the
 * driver closes the screen.
 */
class IncomingTripResultFragment : Fragment() {
    companion object {
        private var _instance: IncomingTripResultFragment? = null

        fun getInstance(): IncomingTripResultFragment {
            if (_instance == null)
                _instance = IncomingTripResultFragment()

            return _instance!!
        }
    }

    private var tripResult: TripResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Whichever instance builds a view becomes the one getInstance returns, even if
        // getInstance created another one first.
        _instance = this
        return inflater.inflate(R.layout.incoming_trip_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Close hides this fragment through the hosting activity, which the cast requires to be a
        // MainActivity.
        IncomingTripResultBinding.bind(view).buttonClose.setOnClickListener {
            (activity as MainActivity).hideFragment(this)
        }
        showResult()
    }

    /**
     * Called before the fragment is shown; without a view yet, onViewCreated shows the result.
     */
    fun setResult(result: TripResult) {
        tripResult = result
        if (view != null) showResult()
    }

    private fun showResult() {
        // Until setResult has run there is nothing to show, and the lists keep whatever adapters
        // they had.
        val result = tripResult ?: return
        val binding = IncomingTripResultBinding.bind(requireView())
        // Each winner or quest shows as one text line, taken from the item's toString.
        binding.winnesList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, result.winners)
        binding.questsList.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, result.quests)
    }
}
