package com.lanleza.androidmobility.map

import com.google.android.gms.maps.model.Marker

/**
 * Events from a MapControl (and its MapWrapper) to the view that owns the map.
 */
interface MapControlListener {
    /** The map's hide button was pressed. */
    fun onBackPressed()

    /** The GoogleMap is ready; markers can be drawn now. */
    fun onMapReady()

    /** The base map switched to the other tile provider. */
    fun onMapToggle()

    fun markerClicked(marker: Marker)
}
