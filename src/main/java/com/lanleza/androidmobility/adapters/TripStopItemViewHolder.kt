package com.lanleza.androidmobility.adapters

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.views.AutoExpandTextView
import com.lanleza.androidmobility.views.TripInfoView

/**
 * One stop of a trip (tripstopcomponent_activity): its address and its Pick and Drop buttons.
 * The stop is shown on the map of the trip row that lists it.
 */
class TripStopItemViewHolder(itemView: View, private val tripInfoView: TripInfoView) : RecyclerView.ViewHolder(itemView) {
    val btnPick: Button = itemView.findViewById(R.id.btn_pick)
    val btnDrop: Button = itemView.findViewById(R.id.btn_drop)
    val txtStopAddress: AutoExpandTextView = itemView.findViewById(R.id.txt_stopAddress)
    val txtStopAddressLabel: TextView = itemView.findViewById(R.id.txt_stopAddressLabel)

    /**
     * stopNumber is the 1-based marker type of the stop, as TripInfoView numbers its stop markers.
     */
    fun showOnMap(stopNumber: Int, lat: Double, lng: Double) {
        tripInfoView.showMapMarker(stopNumber, lat, lng)
    }
}
