/*
 * Drives a map whose built-in base tiles are switched off and replaced by a tile overlay from one
 * of two providers chosen by mapProviderID. Markers are tracked twice: markersData holds plain
 * InternalMarker records, and markers holds the live Marker objects. updateMap wipes the map and
 * replays both the records and the last point from showPoint, so a provider switch keeps the pins.
 * Marker taps are passed on to listener.
 */
package com.lanleza.androidmobility.map

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

class MapWrapper {
    var mapProviderID: Int = 0
    var mMap: GoogleMap? = null
    var tileOverlay: TileOverlay? = null
    /**
     * Live markers on the map; these are emptied on every rebuild and refilled from markersData.
     */
    var markers: ArrayList<Marker> = ArrayList()
    var markersData: ArrayList<InternalMarker> = ArrayList()
    var isNightMode:Boolean = false
    /**
     * Stored by showPoint so that updateMap can show the same point again after a rebuild.
     */
    var lastPos: LatLng? = null
        private set
    var lastMarkType: Int = 0
    var listener:MapControlListener? = null

    /**
     * markType 0 is titled pick-up, -1 drop-off, and any other value is used as a stop number.
     */
    class InternalMarker(val markType:Int, val lat:Double, val lng:Double)
    /**
     * updateMap dereferences mMap with !!, so a null map throws during construction.
     */
    constructor(map:GoogleMap?, nightMode:Boolean) {
        mMap = map
        isNightMode = nightMode

        mMap?.uiSettings?.setMapToolbarEnabled(false)
        mMap?.uiSettings?.setMyLocationButtonEnabled(true)
        mMap?.uiSettings?.setRotateGesturesEnabled(true)
        mMap?.uiSettings?.setScrollGesturesEnabled(true)
        mMap?.uiSettings?.setScrollGesturesEnabledDuringRotateOrZoom(true)
        mMap?.uiSettings?.setTiltGesturesEnabled(true)
        mMap?.uiSettings?.setZoomControlsEnabled(true)
        mMap?.mapType = GoogleMap.MAP_TYPE_NONE
        updateMap()
        mMap?.setMinZoomPreference(5.0f)

        val ny = LatLng(40.7143528, -74.0059731)
        /**
         * Initial target only; the zoom level is unchanged until showPoint sets zoom 12.
         */
        mMap?.moveCamera(CameraUpdateFactory.newLatLng(ny))

        mMap?.setOnMarkerClickListener(object: GoogleMap.OnMarkerClickListener{
            override fun onMarkerClick(marker: Marker): Boolean {
                listener?.markerClicked(marker)
                // Returning false keeps the map's default tap behaviour, which centres on the
                // marker and opens its info window.
                return false
            }
        })
    }

    fun showMyLocationEnabled(enabled:Boolean) {
        mMap?.isMyLocationEnabled = enabled
    }

    fun toggleMapType() {
        // Alternates 0, 1, 0, and each step rebuilds the whole map.
        mapProviderID = (mapProviderID + 1) % 2
        updateMap()
    }

    fun updateMap() {
        // Clear all layers
        mMap?.clear()
        markers.clear()
        // mMap.clear already removes overlays from the map, and the local list is emptied to
        // match.
        tileOverlay?.remove()


        var options:TileOverlayOptions = TileOverlayOptions()
        when (mapProviderID) {
            0 -> options.tileProvider(TileProvider_Google(isNightMode))
            1 -> options.tileProvider(TileProvider_OSM(isNightMode))
        }

        tileOverlay = mMap!!.addTileOverlay(options)

        // Base tiles stay off, so only the overlay tiles are visible.
        mMap!!.mapType = GoogleMap.MAP_TYPE_NONE

        // Rebuild pin pointers
        markersData.forEach { p ->
            showMarker(p)
        }

        // Replaying the point also moves the camera back to it at zoom 12.
        if (lastPos != null) {
            showPoint(lastMarkType, lastPos!!.latitude, lastPos!!.longitude)
        }
    }

    /**
     * Removes only pins. The tile overlay and lastPos remain, so a later rebuild still recentres
     * on the last point.
     */
    fun clearMarkers() {
        markersData.clear()
        markers.forEach { sm: Marker ->
            sm.remove()
        }
        markers.clear()
    }

    /**
     * Unlike clearMarkers, this also wipes the tile overlay from the map.
     */
    fun clear() {
        markersData.clear()
        markers.clear()
        mMap?.clear()
        mMap?.mapType = GoogleMap.MAP_TYPE_NONE
    }

    fun addMarker(lat:Double, lng:Double, markerType:Int): Marker {
        val td:InternalMarker = InternalMarker(markerType, lat, lng)
        // The record is stored before drawing, so the marker reappears after updateMap.
        markersData.add(td)
        return showMarker(td)
    }

    private fun showMarker(t: InternalMarker): Marker {
        var ny = LatLng(t.lat, t.lng)

        val markerTitle:String = when (t.markType) {
            0 -> {
                "Pick up"
            }
            -1 -> {
                "Drop Off"
            }
            else -> {
                "Stop " + t.markType
            }
        }

        // Hue for the default pin: 90 for pick-up, red for drop-off and 160 for any stop.
        val markerColor:Float = when (t.markType) {
            0 -> {
                90.0f
            }
            -1 -> {
                BitmapDescriptorFactory.HUE_RED
            }
            else -> {
                160.0f
            }
        }

        var m:Marker? = mMap!!.addMarker(
            MarkerOptions()
                .zIndex(1F)
                .title(markerTitle)
                .position(ny)
                .icon(
                    BitmapDescriptorFactory.defaultMarker(markerColor)
                ).flat(false))

        // The tag holds markType so that showPoint can find markers by type, for example stop 2 is
        // tagged 2.
        m!!.setTag(t.markType)
        m.showInfoWindow()

        markers.add(m)
        return m
    }

    fun showPoint(markerType:Int, lat:Double, lng:Double) {
        var ny:LatLng = LatLng(lat, lng)
        lastMarkType = markerType
        lastPos = LatLng(lat, lng)

        // The exact pair (0.0, 0.0) is replaced by the construction-time default coordinate for
        // the camera, while lastPos keeps the values given.
        if (lat == 0.0 && lng == 0.0) {
            ny = LatLng(40.7143528, -74.0059731)
        }

        // Only one info window shows at a time, so when several markers share the type, the last
        // one matched keeps its window open.
        markers.forEach { sm: Marker ->
            if (sm.getTag() == markerType) {
                sm.showInfoWindow()
            }
        }

        mMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(ny, 12f))
    }
}
