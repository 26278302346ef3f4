/*
 * Shows one trip as a card. loadTripModel fills the inflated layout from a TripModel: the button
 * labels and enabled states, the fare total, the stops list and the click handlers. A map request
 * either goes to MainActivity.showTrip, when hasMap is false, or opens the embedded map container,
 * whose onMapReady callback later draws the markers. tripModel, adapterPosition, hasMap,
 * showMapFromStops and isMyLocationShown are shared between the binding, the touch handling and
 * the map code. onFinishInflate must run before loadTripModel, and loadTripModel must run before
 * the map and listener code, because that code dereferences tripModel with !!.
 */
package com.lanleza.androidmobility.views

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.maps.model.Marker
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.adapters.TripStopItemAdapter
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.databinding.TripInfoViewBinding
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.dialogs.DialogTripInformation
import com.lanleza.androidmobility.dialogs.TripCostDialog
import com.lanleza.androidmobility.map.MapControlListener
import com.jetbrains.handson.mpp.mobile.epochToStringForEachDay
import com.jetbrains.handson.mpp.mobile.isTripUnlocked
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.unixToDateString
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.Models.TripStop
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.ASSIGNED
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.CANCELLED_AT_DOOR
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.CANCEL_REQUEST
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.CONFIRM
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.DROP
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.PICK
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState.SIGN
import com.jetbrains.handson.mpp.mobile.http.TripAPI
import java.util.Locale

/**
 * Registers itself as the MapControlListener of its map container, so map readiness, back presses
 * and marker taps come back to this view.
 */
class TripInfoView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs),
    MapControlListener {
    /**
     * Null until loadTripModel runs; setListenerEvents and showMapMarker with hasMap false
     * dereference it with !!.
     */
    var tripModel: TripModel? = null
    var viewListener: TripInfoViewListener? = null
    /**
     * Stays -1 until loaded; it is passed back to the listener through itemClicked and
     * MainActivity.showTrip.
     */
    var adapterPosition = -1
    /**
     * Null until onFinishInflate, so the null-safe calls before then do nothing.
     */
    var binding: TripInfoViewBinding? = null
    /**
     * True only while the map was opened for a stop marker (type 1 and up), so hideMap can reopen
     * the stops list; showHideStops resets it.
     */
    var showMapFromStops = false
    /**
     * When false, map requests go to MainActivity and a touch on an unselected item selects it;
     * when true, setColor always uses the selected background.
     */
    var hasMap = false
    /**
     * Remembered so that onMapReady can apply it to a map created after setShowMyLocation was
     * called.
     */
    var isMyLocationShown = false
    var inNightMode = false
    var tripAdapter: TripItemAdapterView? = null

    /**
     * With attachToRoot true, the layout's children become children of this LinearLayout, which is
     * what onFinishInflate later binds.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.trip_info_view, this, true)
        // follow the system dark theme setting
        when (context?.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)) {
            Configuration.UI_MODE_NIGHT_YES -> inNightMode = true
            Configuration.UI_MODE_NIGHT_NO -> inNightMode = false
            Configuration.UI_MODE_NIGHT_UNDEFINED -> inNightMode = false
        }
    }

    /**
     * The binding is built from children that are already inflated; loadTripModel sets the
     * container listener again.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = TripInfoViewBinding.bind(this)
        binding?.mapContainerRL?.listener = this
    }

    /**
     * Binds one item into the view. showMapByDefault opens the pickup marker at the end, which
     * needs non-null startLat and startLng.
     */
    fun loadTripModel(item: TripModel, viewListener: TripInfoViewListener?, position: Int, showMapByDefault: Boolean = false) {
        tripModel = item
        this.viewListener = viewListener
        adapterPosition = position
        // Each comparison relies on the numeric order of TripState.state. Active trips label the
        // button with the state they move to, and the rest show the state they came from.
        if (item.tripState.state < CANCEL_REQUEST.state) {
            binding?.btnStart?.text = item.toTripState.toString()
        } else {
            binding?.btnStart?.text = item.fromTripState.toString()
        }
        // Both brackets show when any of the three extras applies. For example, tolls alone show
        // the brackets and txtTolls but hide collect and extras.
        binding?.bracketLeft?.isVisible =
            (item.tollsFlag || item.showDriverCollectMoney
                    || item.extrasMoney != 0f)
        binding?.bracketRight?.isVisible =
            (item.tollsFlag || item.showDriverCollectMoney
                    || item.extrasMoney != 0f)
        binding?.txtCollect?.isVisible = item.showDriverCollectMoney
        binding?.txtTolls?.isVisible = item.tollsFlag
        binding?.txtExtras?.isVisible = item.extrasMoney != 0f
        setColor(item.tripState.state, item.selected)
        // When sign-in is required, Start also needs the trip to be ASSIGNED or the driver to be
        // signed in. In both branches the trip must be active and either below CONFIRM or unlocked
        // by isTripUnlocked(pickDatetime).
        if (MainActivity.REQUIRE_SIGN_IN) {
            binding?.btnStart?.isEnabled = item.tripState.state < CANCEL_REQUEST.state &&
                    (item.tripState.state < CONFIRM.state ||
                            isTripUnlocked(item.pickDatetime)) &&
                    (item.tripState.state == ASSIGNED.state || MainActivity.IS_SIGNED_IN)

        } else {
            binding?.btnStart?.isEnabled = item.tripState.state < CANCEL_REQUEST.state &&
                    (item.tripState.state < CONFIRM.state ||
                            isTripUnlocked(item.pickDatetime))
        }
        binding?.btnCancel?.isEnabled = item.tripState.state < CANCEL_REQUEST.state
        // The card hides itself for DROP, for CANCELLED_AT_DOOR and for every state above
        // CANCEL_REQUEST. CANCEL_REQUEST itself stays visible, with the canceled background and
        // both buttons disabled.
        visibility = if ((item.tripState.state > CANCEL_REQUEST.state) ||
            (item.tripState.state == DROP.state) ||
            (item.tripState.state == CANCELLED_AT_DOOR.state)
        )
            View.GONE else View.VISIBLE

        val stops = item.tripStops
        if (stops.isEmpty()) {
            binding?.txtNumStops?.text = ""
            binding?.btnExpandStops?.isVisible = false
            binding?.txtStops?.isVisible = false
        } else {
            binding?.txtNumStops?.text = item.tripStops.size.toString()
            binding?.btnExpandStops?.isVisible = true
            binding?.txtStops?.isVisible = true
        }
        binding?.txtCustomerName?.text = item.clientName
        // Shows at most the first three characters. For example, "ABCDE" becomes "ABC", while "AB"
        // stays "AB".
        val maxLength = 3
        var companyName = item.insuranceName
        if (item.insuranceName.length >= maxLength) companyName = item.insuranceName.substring(0, maxLength)
        var tripFareTotal = 0f
        // The fare is summed only when the setting equals "1". Otherwise 0.00 is shown.
        val setting = DB_Setting.getSetting("SHOW_PRICE_TO_DRIVERS", "1")
        if (setting != null && setting.settingValue == "1") {
            // With driverMoneyAmt 20, a shown collect amount of 5, tolls 3 + 2, congestion 1 and
            // extras 0, the total is 31.00.
            tripFareTotal = item.driverMoneyAmt
            // Collect money counts only when it is shown, and tolls count only with tollsFlag,
            // which matches the labels made visible above.
            tripFareTotal += if (item.showDriverCollectMoney) item.driverCollectMoney else 0f
            tripFareTotal += if (item.tollsFlag) item.tollMoney + item.driverTollsAmount else 0f
            tripFareTotal += item.congestionMoney
            tripFareTotal += item.extrasMoney
        }
        binding?.txtCarrier?.text = companyName
        binding?.txtCurrency?.text = "$"
        // Locale.US keeps a dot as the decimal separator on every device, so 31.0 shows as
        // "31.00".
        binding?.txtTripCost?.text = "%.2f".format(Locale.US, tripFareTotal)

        // One listener is shared by every price-related view, so a tap on any of them opens the
        // cost dialog for this item.
        val itemViewClickListener = View.OnClickListener {
            TripCostDialog(context!!, item).show()
        }
        binding?.txtTripCost?.setOnClickListener(itemViewClickListener)
        binding?.txtCurrency?.setOnClickListener(itemViewClickListener)
        binding?.bracketRight?.setOnClickListener(itemViewClickListener)
        binding?.txtCollect?.setOnClickListener(itemViewClickListener)
        binding?.txtTolls?.setOnClickListener(itemViewClickListener)
        binding?.txtExtras?.setOnClickListener(itemViewClickListener)
        binding?.bracketLeft?.setOnClickListener(itemViewClickListener)
        binding?.txtStartAddress?.text = item.pickAddress
        // The pickup address and its map icon are disabled once the trip reaches PICK or a later
        // state.
        binding?.txtStartAddress?.isEnabled = (item.tripState.state < PICK.state)
        binding?.imgviewPickup?.isEnabled = (item.tripState.state < PICK.state)
        binding?.txtPuTime?.text = "(" + epochToStringForEachDay(
            item.pickDatetime,
            System.currentTimeMillis()
        ) + ")"
        binding?.txtEndAddress?.text = item.dropAddress
        binding?.txtDoTime?.text = "(" + epochToStringForEachDay(
            item.dropDatetime,
            System.currentTimeMillis()
        ) + ")"
        // Replacing the layout manager and adapter on every load means a reloaded view lists only
        // the new item's stops.
        binding?.rvTripstopcomponentList?.layoutManager = LinearLayoutManager(context)
        binding?.rvTripstopcomponentList?.isVisible = false
        binding?.rvTripstopcomponentList?.adapter = TripStopItemAdapter(item, item.tripStops, context, this)
        binding?.mapContainerRL?.listener = this
        // This order matters. showHideStops(false) clears showMapFromStops first, so the following
        // hideMap does not reopen the list.
        showHideStops(false)
        hideMap()
        setListenerEvents(adapterPosition)
        if (showMapByDefault) showMapMarker(0, item.startLat!!, item.startLng!!)
    }

    /**
     * The setting applies at once if a map exists; otherwise it is stored and applied in
     * onMapReady.
     */
    fun setShowMyLocation(enable: Boolean) {
        isMyLocationShown = enable
        if (binding?.mapContainerRL?.mMap != null) {
            binding?.mapContainerRL?.mMap?.showMyLocationEnabled(enable)
        }
    }

    /**
     * On ACTION_DOWN, an unselected active item without its own map consumes the gesture and
     * reports itemClicked, so its child buttons do not receive it. A selected item passes touches
     * through.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            if (tripModel != null && !tripModel!!.selected && tripModel!!.tripState.state < CANCEL_REQUEST.state && !hasMap) {
                viewListener?.itemClicked(tripModel!!, adapterPosition)
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * Needs tripModel to be loaded. Pickup uses marker type 0 and dropoff uses -1. The stops
     * toggle flips on the list's current visibility, and cancel is bound to a long click.
     */
    private fun setListenerEvents(position: Int) {
        val item = tripModel!!
        binding?.imgviewPickup?.setOnClickListener {
            showMapMarker(0, item.startLat!!, item.startLng!!)
        }
        binding?.imgviewDropoff?.setOnClickListener {
            showMapMarker(-1, item.endLat!!, item.endLng!!)
        }
        val tripStopsOnClickListener = View.OnClickListener {
            showHideStops(binding!!.rvTripstopcomponentList.visibility != View.VISIBLE)
        }
        binding?.btnExpandStops?.setOnClickListener(tripStopsOnClickListener)
        binding?.txtNumStops?.setOnClickListener(tripStopsOnClickListener)
        binding?.txtStops?.setOnClickListener(tripStopsOnClickListener)
        binding?.imgviewInformation?.setOnClickListener {
            DialogTripInformation(context!!, item).show()
        }
        binding?.btnStart?.setOnClickListener(TripItemClickListener(this, item, position))
        binding?.btnCancel?.setOnLongClickListener(CancelClickListener(this, item))
    }

    /**
     * Chooses the folder, address and bold-tagged message by state; any state other than SIGN or
     * DROP gives an empty folder and message. With a pickDatetime, the path becomes, for example,
     * "sign/" followed by the date in yyyy_MM_dd form; without one, it is just "sign".
     */
    fun takeSignature(trip: TripModel, tripState: TripState, context: Context) {
        var message = ""
        val folder = when (tripState) {
            SIGN -> "sign"
            DROP -> "dropoff"
            else -> ""
        }
        val address = when (tripState) {
            SIGN -> trip.pickAddress
            DROP -> trip.dropAddress
            else -> ""
        }
        when (tripState) {
            SIGN -> message = "<b>" + trip.clientName + "</b> please sign in order to confirm your pickup from <b>" +
                    address + "</b>"
            DROP -> message = "<b>" + loggedInInfo.driver?.fullName +
                    "</b> please sign in order to confirm your drop off to <b>" + address + "</b>"
            else -> {}
        }
        val path = if (trip.pickDatetime != null)
            folder + "/" + unixToDateString(trip.pickDatetime, "yyyy_MM_dd") else folder
        MainActivity.instance.takeSignature(trip.id.toString(), path, message, trip)
    }

    /**
     * hasMap forces the selected look. Night mode swaps the two drawables: grey marks a selected
     * item at night and an unselected one by day. CANCEL_REQUEST and later states always get the
     * canceled background.
     */
    private fun setColor(tripState: Int, selected: Boolean) {
        var isSelected = selected
        if (hasMap) isSelected = true
        if (tripState < CANCEL_REQUEST.state) {
            if (inNightMode) {
                if (isSelected) {
                    setBackgroundResource(R.drawable.rounded_background_grey)
                } else {
                    setBackgroundResource(R.drawable.rounded_background_white)
                }
            } else {
                if (isSelected) {
                    setBackgroundResource(R.drawable.rounded_background_white)
                } else {
                    setBackgroundResource(R.drawable.rounded_background_grey)
                }
            }
        } else {
            setBackgroundResource(R.drawable.rounded_background_canceled)
        }
    }

    fun initMap() {
        binding?.mapContainerRL?.InitMap()
    }

    /**
     * Reopens the stops list only when a stop marker opened the map, then clears the flag.
     */
    private fun hideMap() {
        binding?.mapContainerRL?.visibility = View.GONE
        if (showMapFromStops) showHideStops(true)
        showMapFromStops = false
    }

    fun clearMapMarkers() {
        binding?.mapContainerRL?.clearMapMarkers()
    }

    /**
     * Also updates the arrow character on the expand button and clears showMapFromStops.
     */
    fun showHideStops(show: Boolean) {
        binding?.rvTripstopcomponentList?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) binding?.btnExpandStops?.text = "\u25B2" else binding?.btnExpandStops?.text = "\u25BC"
        showMapFromStops = false
    }

    fun clearMap() {
        binding?.mapContainerRL?.mMap?.clear()
    }

    /**
     * Marker types are 0 for pickup, -1 for dropoff and 1 and up for stops in list order. A
     * nonzero MapInitCode shows a toast and stops. Without an embedded map, the request goes to
     * MainActivity.showTrip with this view's listener and position.
     */
    fun showMapMarker(markerType: Int, lat: Double, lng: Double) {
        if (MainActivity.MapInitCode != 0) {
            Toast.makeText(
                MainActivity.instance,
                "Google map initialization failed due to " + MainActivity.getMapInitCode(),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        if (!hasMap) {
            MainActivity.instance.showTrip(tripModel!!, markerType, lat, lng, viewListener, adapterPosition)
            return
        }
        binding?.mapContainerRL?.setVisibility(View.VISIBLE)
        // With no map yet, InitMap is called and onMapReady draws the markers later.
        if (binding?.mapContainerRL?.mMap != null) {
            fillMarkers(markerType)
        } else {
            binding?.mapContainerRL?.InitMap()
        }

        // Stop markers (1 and up) leave this true, so hiding the map reopens the stops list.
        // Pickup (0) and dropoff (-1) leave it false.
        showMapFromStops = markerType >= 1
        // Only a map that already exists is moved to the point; a map still being initialised gets
        // its markers through onMapReady instead.
        if (binding?.mapContainerRL?.mMap != null) {
            binding?.mapContainerRL?.mMap!!.showPoint(markerType, lat, lng)
        }
    }

    /**
     * Takes View visibility constants such as View.VISIBLE or View.GONE.
     */
    fun setButtonsVisibility(okButton: Int, cancelButton: Int) {
        binding?.btnStart?.setVisibility(okButton)
        binding?.btnCancel?.setVisibility(cancelButton)
    }

    /**
     * Clears the map, then adds the pickup, dropoff and stop markers. The marker whose type equals
     * markerType becomes lastMarkerClicked. The stop counter advances even for stops without
     * coordinates, so the numbers follow list positions. For example, with stops [A without
     * coordinates, B], B gets marker 2. A value such as -2 matches no marker and leaves
     * lastMarkerClicked null.
     */
    private fun fillMarkers(markerType: Int) {
        val trip: TripModel = tripModel ?: return
        var lastMarkerClicked: Marker? = null
        clearMapMarkers()
        if (trip.startLat != null && trip.startLng != null) {
            if (markerType == 0) {
                lastMarkerClicked = binding?.mapContainerRL?.mMap?.addMarker(trip.startLat!!, trip.startLng!!, 0)
            } else {
                binding?.mapContainerRL?.mMap?.addMarker(trip.startLat!!, trip.startLng!!, 0)
            }
        }
        if (trip.endLat != null && trip.endLng != null) {
            if (markerType == -1 && lastMarkerClicked == null) {
                lastMarkerClicked = binding?.mapContainerRL?.mMap?.addMarker(trip.endLat!!, trip.endLng!!, -1)
            } else {
                binding?.mapContainerRL?.mMap?.addMarker(trip.endLat!!, trip.endLng!!, -1)
            }
        }
        if (trip.tripStops.isNotEmpty()) {
            var i = 1
            for (ts: TripStop in trip.tripStops) {
                if (ts.latitude != null && ts.longitude != null) {
                    if (markerType == i && lastMarkerClicked == null) {
                        lastMarkerClicked = binding?.mapContainerRL?.mMap?.addMarker(ts.latitude!!, ts.longitude!!, i)
                    } else {
                        binding?.mapContainerRL?.mMap?.addMarker(ts.latitude!!, ts.longitude!!, i)
                    }
                }
                i++
            }
        }
        binding?.mapContainerRL?.lastMarkerClicked = lastMarkerClicked
    }

    /**
     * The back event from the map container closes the map.
     */
    override fun onBackPressed() {
        hideMap()
    }

    // map events handling
    override fun onMapReady() {
        // -2 matches no marker type, so nothing is preselected; the stored my-location choice is
        // then applied.
        fillMarkers(-2)
        binding?.mapContainerRL?.mMap?.showMyLocationEnabled(isMyLocationShown)
    }

    override fun onMapToggle() {}

    /**
     * Records the tapped marker on the container.
     */
    override fun markerClicked(marker: Marker) {
        binding?.mapContainerRL?.lastMarkerClicked = marker
    }

    /**
     * Reports whether the status update finished successfully.
     */
    interface IStatusListener {
        fun OnSendStatusCompleted(resultOK: Boolean)
    }

    /**
     * Dismisses any progress dialog already held by MainActivity.instance and replaces it with a
     * retry dialog that wraps SendStatusRetry. item, gpsReport, fromState, toState and nextState
     * must be non-null because of the !! calls, while callback may be null.
     */
    fun sendStatus(
        item: TripModel?,
        gpsReport: GPSReport?,
        fromState: TripState?,
        toState: TripState?,
        nextState: TripState?,
        callback: IStatusListener?
    ) {
        if (MainActivity.instance.progressBar != null) MainActivity.instance.progressBar?.dismiss()
        MainActivity.instance.progressBar = CommDialogRetry(
            context,
            R.string.update_trip,
            R.string.please_wait,
            R.string.comm_error_retry,
            SendStatusRetry(
                this,
                gpsReport!!, fromState!!, toState!!, item!!, nextState!!, callback
            )
        )
        MainActivity.instance.progressBar!!.show()
    }

    companion object {
        /**
         * Sends the route update with an empty completion block, so its result is not used here.
         */
        fun updateRouteCall(
            gpsReport: GPSReport,
            tripState: Int, informMTA: Boolean
        ) {
            TripAPI().updateRoute(
                gpsReport,
                tripState, informMTA
            ) { }
        }
    }
}
