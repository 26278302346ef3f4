/*
 * A map widget that inflates the map_control layout, binds its child views once inflation
 * finishes, and forwards toggle, back, touch and navigate actions to a MapControlListener. InitMap
 * drives the embedded map view's lifecycle by hand and asks for the map asynchronously. onMapReady
 * then wraps the map in a MapWrapper configured with the night-mode flag read at construction.
 * Calls need this order: inflate, InitMap, then the map callback, with listener set early so it
 * receives onMapReady.
 */
package com.lanleza.androidmobility.map

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.Marker
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.databinding.MapControlBinding

public class MapControl(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs), OnMapReadyCallback {
    /**
     * Stays null until onMapReady runs, so the toggle and clear actions do nothing before the map
     * is ready.
     */
    var mMap: MapWrapper? = null

    var listener:MapControlListener? = null

    var holder: MapControlBinding? = null

    /**
     * Read once in init and then passed to MapWrapper; the shown code never reads the
     * configuration again.
     */
    var inNightMode: Boolean = false

    var lastMarkerClicked: Marker? = null


    init {
        LayoutInflater.from(context)
            .inflate(R.layout.map_control, this, true)


        // Masking keeps only the night bits of uiMode. With a null context the subject is null, no
        // branch matches and the flag stays false.
        when (context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> inNightMode = true
            Configuration.UI_MODE_NIGHT_NO -> inNightMode  = false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> inNightMode  = false
        }

    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only when this view is itself inflated from XML; if it is created
        // in code, holder stays null and every button and InitMap call is skipped.
        holder = MapControlBinding.bind(this)

        holder?.mapTypeToggle?.setOnClickListener(object: OnClickListener {
            override fun onClick(v: View?) {
                // The wrapper rebuilds its tile layer before the listener hears about the toggle.
                mMap?.toggleMapType()
                listener?.onMapToggle()
            }
        })

        holder?.hideMap?.setOnClickListener(object: OnClickListener {
            override fun onClick(v: View?) {
                listener?.onBackPressed()
            }
        })


        // Stops an enclosing parent from intercepting the gesture, so pans and zooms reach the map
        // instead of scrolling the container.
        holder?.mapContainer?.setListener(object: TouchableMapView.OnTouchListener {
            override fun onTouch() {
                if (getParent() is ViewGroup) {
                    (getParent() as ViewGroup).requestDisallowInterceptTouchEvent(true)
                }
            }
        })


        holder?.navigate?.setOnClickListener {
            if (lastMarkerClicked == null) {
                getActivity(context)?.runOnUiThread(object: Runnable {
                    override fun run() {
                        Toast.makeText(context, "Please select a destination by pressing on a marker on the map first.", Toast.LENGTH_LONG).show()
                    }
                })
                return@setOnClickListener
            }

            // position is read twice through null-safe calls; navigation starts only if both
            // coordinates come back non-null.
            val lat:Double? = lastMarkerClicked?.position?.latitude
            val lng:Double? = lastMarkerClicked?.position?.longitude

            if (lat != null && lng != null) {
                navigateTo(lat, lng)
            }
        }
    }

    /**
     * Unwraps ContextWrapper layers through baseContext until it reaches an Activity, for example
     * a theme wrapper around an Activity resolves in one step. A null context or one that is not a
     * wrapper gives null.
     */
    fun getActivity(context: Context?): Activity? {
        if (context == null) {
            return null
        } else if (context is ContextWrapper) {
            return if (context is Activity) {
                context
            } else {
                getActivity(context.baseContext)
            }
        }
        return null
    }

    public fun navigateTo(lat:Double, lng:Double) {
        var navigationIntentUri:String = ""
        var pkg:String = ""

        // Falls back to "1" when no value is stored. A setting value other than "0", "1" or "2"
        // leaves the URI empty, and nothing launches.
        val setting_nav_source:DB_Setting? = DB_Setting.getSetting("NAVIGATION_SOURCE", "1")

        // The default locale may use a comma as the decimal separator, for example 40.7143528
        // formats as "40,714353". The replace restores "40.714353" so the comma between latitude
        // and longitude stays the only one in the URI.
        var lat_str:String = String.format("%.6f", lat).replace(',', '.')
        var lng_str:String = String.format("%.6f", lng).replace(',', '.')

        when (setting_nav_source?.settingValue) {
            "0" -> {
                navigationIntentUri = "geo:${lat_str},${lng_str}"
                pkg = ""
            }
            "1" -> {
                // This URI form is restricted to the named package below; the other two branches
                // leave the choice of app to the system.
                navigationIntentUri = "google.navigation:q=${lat_str},${lng_str}"
                pkg = "com.google.android.apps.maps"
            }
            "2" -> {
                navigationIntentUri = "waze://?ll=${lat_str},${lng_str}&navigate=yes"
                pkg = ""
            }
        }

        if (navigationIntentUri.length > 0) {
            try {

                getActivity(context)?.let { act ->
                    val i = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(navigationIntentUri)
                    )

                    if (pkg.length != 0) {
                        i.setPackage(pkg)
                    }

                    // Any exception here, such as no installed app handling the URI, is caught
                    // below and ignored, so the tap has no visible effect.
                    act.startActivity(i)
                }
            } catch (e:Exception) {

            }

        }
    }



    fun InitMap() {
        Log.d("MAP_INIT", "MAP INIIALIZED")
        // The map view's onCreate and onResume are called directly here rather than from an
        // Activity lifecycle. getMapAsync later calls onMapReady on this view.
        holder?.mapContainer?.onCreate(null)
        holder?.mapContainer?.onResume()
        holder?.mapContainer?.getMapAsync(this)
    }

    override fun onMapReady(map: GoogleMap) {
        // mMap is assigned before the listener is notified, so listener code can already use it
        // inside onMapReady.
        mMap = MapWrapper(map, inNightMode)
        listener?.onMapReady()
        mMap?.listener = listener
    }


    fun clearMapMarkers() {
        mMap?.clearMarkers()
    }
}
