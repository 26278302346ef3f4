package com.lanleza.androidmobility.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.views.TripInfoView

/**
 * One row of the trip list (tasks_list_item); the row's trip is shown by its TripInfoView.
 */
class TripItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val info: TripInfoView = itemView.findViewById(R.id.info)
}
