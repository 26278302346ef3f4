package com.lanleza.androidmobility.views

import com.jetbrains.handson.mpp.mobile.Models.TripModel

/**
 * Callback from a trip row (TripInfoView) to the list that owns it: select a row, refresh a row
 * and optionally re-sort the list, and learn that the row's map was closed.
 */
interface TripInfoViewListener {
    fun itemClicked(item: TripModel, pos: Int)

    fun notifyUpdateItemChanged(position: Int, resort: Boolean)

    fun onMapHide()
}
