/*
 * Binds trip models to the task list's RecyclerView. A click selects one trip, clears any other
 * selection and mirrors the choice into the shared activeTrip. Each row's TripInfoView gets this
 * adapter as its listener, so clicks and update requests come back here by position. Updates
 * redraw single rows, while a resort request sorts the list in place by sort time and redraws
 * everything.
 */
package com.lanleza.androidmobility.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.fragments.TaskListFragment
import com.lanleza.androidmobility.views.TripInfoView
import com.lanleza.androidmobility.views.TripInfoViewListener
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.activeTrip

class TripItemAdapterView(private val items: ArrayList<TripModel>, private val fragment: TaskListFragment) :  RecyclerView.Adapter<TripItemViewHolder>(), TripInfoViewListener {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripItemViewHolder {
        val v = LayoutInflater.from(fragment.context).inflate(R.layout.tasks_list_item, parent, false)
        return TripItemViewHolder(v)
    }

    override fun onMapHide() {
    }

    override fun itemClicked(item: TripModel, pos: Int) {
        // Clicking the trip that is already selected does nothing. Otherwise, the clicked row and
        // the previously selected row are redrawn.
        if(item.selected) return
        var nChanged = -1
        for (i in items.indices) {
            if(i == pos) {
                items[i].selected = true
                activeTrip = items[i]
            } else if(items[i].selected) {
                items[i].selected = false
                nChanged = i
            }
        }
        if(nChanged > -1) {
            notifyItemChanged(nChanged)
        }
        notifyItemChanged(pos)
    }

    fun getItem(position: Int): TripModel {
        return items.get(position)
    }

    fun updateItem(position: Int) {
        notifyItemChanged(position)
    }


    /**
     * Looks the trip up by id and returns the last matching position, or -1 when none matches.
     * Only a found row is redrawn.
     */
    fun updateItem(trip: TripModel?): Int {
        var nWhere = -1
        for (i in items.indices) {
            if(items[i].id == trip!!.id) {
                nWhere = i
            }
        }
        if(nWhere > -1) {
            notifyItemChanged(nWhere)
        }
        return nWhere
    }

    override fun notifyUpdateItemChanged(position: Int, resort: Boolean) {
        updateItem(position)
        if(resort) {
            // sortBy reorders the backing list itself, so positions handed out earlier may no
            // longer match their trips.
            items.sortBy { it.getSortTime() }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TripItemViewHolder, position: Int) {
        holder.info.loadTripModel(items[position], this, position)
    }

}
