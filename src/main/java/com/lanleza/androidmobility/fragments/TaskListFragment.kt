/*
 * Shows the driver's trips for one date, chosen from a spinner, and tells the driver what changed
 * between fetches. A swipe or a call to fetchTrips runs TripAPI().getTrips behind a retry dialog.
 * The response rebuilds the shared globalTripList, and categorizeTrips compares each kept trip
 * with the previous list to fill the added, removed, changed and cancelled collections.
 * fillListWithTrips runs next, then UI-thread work shows an HTML summary through
 * showTripChangesDialog and rebuilds the spinner. Picking a spinner entry loads that date's trips
 * from availDates into the RecyclerView. The diff collections are rebuilt on every successful
 * fetch, while prevCancelledTrips and onFirstLoad carry over between fetches.
 */
package com.lanleza.androidmobility.fragments

import android.content.Context
import android.media.RingtoneManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.activities.MainActivity.Companion.DATE_FORMAT
import com.lanleza.androidmobility.adapters.ItemSpinnerAdapter
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.adapters.TripItemViewHolder
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.dialogs.DialogTripChanges
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.activeTrips
import com.jetbrains.handson.mpp.mobile.availDates
import com.jetbrains.handson.mpp.mobile.datesForPicker
import com.jetbrains.handson.mpp.mobile.fillListWithTrips
import com.jetbrains.handson.mpp.mobile.getDayOfWeekTrips
import com.jetbrains.handson.mpp.mobile.globalTripList
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI
import com.jetbrains.handson.mpp.mobile.unixToDateString

class TaskListFragment : Fragment(), AdapterView.OnItemSelectedListener {

    companion object {
        private var _instance: TaskListFragment? = null
        /**
         * Creates the fragment on the first call and returns that same object on every later call.
         */
        fun getInstance(): TaskListFragment {
            if (_instance == null) {
                _instance = TaskListFragment()
            }
            return _instance!!
        }
    }

    /**
     * Assigned in onViewCreated, so onItemSelected and the fetch callback must not run before the
     * view exists.
     */
    lateinit var tripList: RecyclerView

    /**
     * The retry dialog for the current fetch; it is dismissed at the start of each fetch and again
     * after every response.
     */
    var progressBar: CommDialogRetry? = null
    /**
     * The trip list for the date picked last in the spinner, set in onItemSelected.
     */
    var selectedTrips: List<TripModel> = emptyList()
    /**
     * Stays true until the first spinner build, which picks the default entry and then clears it.
     */
    var initializeSelection: Boolean = true

    /**
     * The spinner position, kept across rebuilds so a refresh can reselect the same entry.
     */
    var selectedItemIdx: Int = 0

    /**
     * The last changes dialog shown; it is dismissed before a new one replaces it.
     */
    var tripChangeDialog: DialogTripChanges? = null

    // used to compare trips between fetches
    internal var removed = HashMap<Int, TripModel>()
    /**
     * Holds trips whose id was not in the previous list and that are not cancelled. The removed
     * map starts as every previous trip, and categorizeTrips deletes each id that appears again.
     */
    internal var added = ArrayList<TripModel>()
    /**
     * Holds cancelled trips (CANCEL or CANCELLED_AT_DOOR) that have not been reported yet.
     */
    internal var cancelled = ArrayList<TripModel>()
    /**
     * Keyed by the trip as it was before the fetch, so the dialog can print old value -> new
     * value. Each value is the field-to-new-value map from TripModel.compareTrips.
     */
    internal var changed = HashMap<TripModel, HashMap<String, String>>()
    /**
     * Maps id to trip for the contents of globalTripList just before the current fetch replaced
     * it.
     */
    internal var prevTrips = HashMap<Int, TripModel>()

    /**
     * Unlike the maps above, fetchTrips never resets this one, so reported cancellations build up
     * for the fragment's lifetime.
     */
    private var prevCancelledTrips = HashMap<Int, TripModel>()

    /**
     * onViewCreated resets this, so the first fetch after each new view is treated as the baseline
     * and shows no dialog.
     */
    var onFirstLoad: Boolean = true

    /**
     * Calls clearMap on the info of each recycled row. The cast means only TripItemViewHolder rows
     * may appear in this list.
     */
    private val mRecycleListener = object : RecyclerView.RecyclerListener {
        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            (holder as TripItemViewHolder).info.clearMap()
        }
    }

    /**
     * Sets up the list and the swipe gesture. Nothing here starts a fetch; fetchTrips runs on a
     * swipe or when called from elsewhere.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tripList = requireView().findViewById<RecyclerView>(R.id.rv_tripcontainer_list)
        tripList.layoutManager = LinearLayoutManager(context)

        onFirstLoad = true

        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            fetchTrips()
        }
    }

    /**
     * Escapes trip text before it goes into the dialog's HTML, so a name or address cannot add
     * markup. A null value becomes the text "null".
     */
    private fun htmlText(value: Any?): String = TextUtils.htmlEncode(value.toString())

    /**
     * Scans TripState linearly for the entry whose numeric code matches, and returns null when
     * none does.
     */
    private fun getTripState(code: Int): TripState? {
        for (state in TripState.values()) {
            if (state.state == code) {
                return state;
            }
        }
        return null
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The network call itself lives in OnPerformRequest of the callback given to CommDialogRetry.
     * Every UI change in the response handler is posted with runOnUiThread.
     */
    fun fetchTrips() {
        progressBar?.dismiss()

        // Hides the swipe indicator right away, because the retry dialog now shows the progress.
        activity?.runOnUiThread {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
        }

        // Stops when the fragment is detached, since requireContext below would throw.
        if (context == null) {
            return
        }

        progressBar = CommDialogRetry(
            requireContext(),
            R.string.fetch_trips,
            R.string.please_wait,
            R.string.comm_error_retry,
            object : CommDialogRetry.ICommDialogRetry {
                override fun OnCancelRetry() {
                    progressBar?.dismiss()
                }

                override fun OnPerformRequest() {
                    TripAPI().getTrips {
                        // The previous list is copied into prevTrips and removed before
                        // globalTripList is cleared, because categorizeTrips reads both for every
                        // new trip.
                        if (it?.result != null) {

                            removed = HashMap<Int, TripModel>()
                            added = ArrayList<TripModel>()
                            cancelled = ArrayList<TripModel>()
                            changed = HashMap<TripModel, HashMap<String, String>>()
                            prevTrips = HashMap<Int, TripModel>()

                            for (trip in globalTripList) {
                                prevTrips.put(trip.id, trip)
                                removed.put(trip.id, trip)
                            }
                            globalTripList.clear()

                            // result.total is used as the trip count, so it must not exceed the
                            // size of trips.
                            for (i in 0 until it!!.result!!.total step 1) {
                                val convertedTrip = TripModel(it.result!!.trips!![i])
                                val tripState = convertedTrip.tripState

                                // Only trips at ASSIGNED or later, by numeric code, are kept and
                                // compared. For example, trip 7 was ASSIGNED before and now comes
                                // back below ASSIGNED: it is never categorized, stays in removed
                                // and is reported as removed.
                                if (tripState.state >= TripState.ASSIGNED.state) {
                                    categorizeTrips(convertedTrip)
                                    globalTripList.add(convertedTrip)
                                }
                            }

                            // Runs after globalTripList is rebuilt and before the posted UI work
                            // that rebuilds the picker from availDates and datesForPicker.
                            fillListWithTrips();

                            // UI work is posted through activity; it is skipped when the fragment
                            // has no activity, or no view by the time it runs.
                            activity?.runOnUiThread(Runnable {
                                view ?: return@Runnable
                                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing =
                                    false
                                showTripChangesDialog()
                                tripList.layoutManager = LinearLayoutManager(context)
                            })

                        } else if (it != null && it.status == "CONNECTION_FAILURE") {
                            // On this status only a toast is shown; globalTripList and the diff
                            // collections keep what the last successful fetch left in them.
                            Log.d("TaskListFragment", "CONNECTIVITY ISSUE")
                            activity?.runOnUiThread(java.lang.Runnable {
                                Toast.makeText(context, "Connectivity issue.", Toast.LENGTH_SHORT).show()
                            });

                        } else if (it == null) {
                            // A null response is split into "offline" and "other failure" with
                            // MainActivity's connectivity check. A non-null response with no
                            // result and any other status shows nothing.
                            activity?.runOnUiThread(java.lang.Runnable {
                                if (!MainActivity.instance.isInternetAvailable(context!!)) {
                                    Toast.makeText(context, "No internet connection detected.", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show()
                                }
                            });

                        }

                        // Runs for every outcome, so the picker is rebuilt and the dialog
                        // dismissed even after a failure.
                        activity?.runOnUiThread {
                            setUpDateTimePicker()
                            progressBar?.dismiss()
                        }
                    }
                }
            })
        // The dialog is shown only after it is fully built; the callbacks above run later.
        progressBar!!.show()
    }

    /**
     * Expects prevTrips and removed to be filled already, and is called once for each kept trip.
     * For example, with previous ids {1,2} and new ids {2,3}, removed ends as {1}, trip 3 is added
     * and trip 2 is diffed.
     */
    internal fun categorizeTrips(convertedTrip: TripModel) {
        // get all removed trips
        if (prevTrips.containsKey(convertedTrip.id)) {
            removed.remove(convertedTrip.id)
        }

        // A cancellation is reported once per id; prevCancelledTrips is filled when the dialog
        // text is built or on the first load, so later fetches skip it.
        if ((convertedTrip.tripState.state == TripState.CANCELLED_AT_DOOR.state
            || convertedTrip.tripState.state == TripState.CANCEL.state)
            && !prevCancelledTrips.containsKey(convertedTrip.id)
        ) {
            cancelled.add(convertedTrip)
        }

        // Trips from START up to, but not including, DROP go into the shared activeTrips, as do
        // PAUSED trips whatever their code. Nothing in this file ever removes ids from it.
        if (convertedTrip.tripState.state >= TripState.START.state
            && convertedTrip.tripState.state < TripState.DROP.state
            && !activeTrips.contains(convertedTrip.id)
        ) {
            activeTrips.add(convertedTrip.id);
        }

        if (convertedTrip.tripState.state == TripState.PAUSED.state && !activeTrips.contains(convertedTrip.id)) {
            activeTrips.add(convertedTrip.id);
        }

        // A new id that is already cancelled is not counted as added; it is only reported in
        // cancelled. A known id is recorded in changed only when compareTrips returns at least one
        // difference.
        if (!prevTrips.containsKey(convertedTrip.id)) {
            if (convertedTrip.tripState.state != TripState.CANCEL.state && convertedTrip.tripState.state != TripState.CANCELLED_AT_DOOR.state) {
                added.add(convertedTrip)
            }
        } else {
            val oldTrip = prevTrips[convertedTrip.id]!!
            val diff = TripModel.compareTrips(oldTrip, convertedTrip)

            if (diff.size > 0) {
                changed[oldTrip] = diff
            }
        }
    }

    /**
     * Builds one spinner label per date in datesForPicker that has trips: the getDayOfWeekTrips
     * text, the date, and a count in parentheses. The count leaves out trips at DROP or later, so
     * a date with three trips, one of them dropped, shows "(2)".
     */
    fun setUpDateTimePicker() {
        view ?: return;
        val pickerView = requireView()

        val dt_pickDropDown = pickerView.findViewById<Spinner>(R.id.trips_dropDownBtn)
        val timeList = ArrayList<String>();
        // This format is used only for the placeholder entries added below.
        val dateFormat =
            if (DATE_FORMAT == "MM/dd") "E M/d" else "E d/M";

        for (i in 0 until datesForPicker.size) {
            if (availDates.get(datesForPicker[i])?.second != null && availDates.get(datesForPicker[i])?.second!!.size > 0) {
                // get number of trips. dont show trips dropped yet
                val len: Int = availDates.get(datesForPicker[i])?.second!!.count {
                    it.tripState.state < TripState.DROP.state
                }

                timeList.add(
                    "${getDayOfWeekTrips(
                        datesForPicker[i],
                        DATE_FORMAT != "MM/dd"
                    )} ${datesForPicker[i]} (${len})"
                )
            }
        }

        // check if yesterday was added to timeList.
        var yesterdayAdded = false
        // Found by substring, so this depends on the getDayOfWeekTrips labels containing the words
        // Yesterday and Today.
        var todayAdded = false
        for (day in timeList) {
            if (day.contains("Yesterday")) {
                yesterdayAdded = true
            } else if (day.contains("Today")) {
                todayAdded = true
            }
        }

        // Yesterday and Today are always offered, with a count of 0 when they have no trips. For
        // example, ["X 03/14 (2)"] becomes [yesterday, today, "X 03/14 (2)"]. Yesterday's
        // timestamp is now minus 86,400,000 ms.
        if (!yesterdayAdded) {
            timeList.add(0, "${unixToDateString(System.currentTimeMillis() - (24 * 60 * 60 * 1000), dateFormat)} Yesterday (0)")
        }

        if (!todayAdded) {
            timeList.add(1, "${unixToDateString(System.currentTimeMillis(), dateFormat)} Today (0)")
        }

        // A new adapter is set on every rebuild, so the listener and the selection are set again
        // afterwards.
        dt_pickDropDown.adapter = ItemSpinnerAdapter(requireView().context, R.layout.spinner_item, timeList, true)

        dt_pickDropDown.onItemSelectedListener = this

        // The first build selects index 1, which is where a Today placeholder goes when one is
        // inserted.
        if (initializeSelection) {
            selectedItemIdx = if (timeList.size > 1) 1 else 0;
            dt_pickDropDown.setSelection(selectedItemIdx)
            initializeSelection = false
        } else {
            // Later builds restore the earlier position if it still fits. If not, only the stored
            // index is reset to 1 or 0 and setSelection is not called; for example, index 4 with
            // three entries becomes 1.
            if (selectedItemIdx <= timeList.size - 1) {
                dt_pickDropDown.setSelection(selectedItemIdx)
            } else {
                selectedItemIdx = if (timeList.size > 1) 1 else 0
            }
        }
    }

    /**
     * Builds HTML sections in a fixed order: added, changed, removed, cancelled. It must run after
     * categorizeTrips has processed the whole fetch.
     */
    internal fun showTripChangesDialog() {
        // The first fetch only fills prevTrips and the cancellations already known; every trip
        // would otherwise show up as added.
        if (onFirstLoad) {
            onFirstLoad = false
            cancelled.forEach { prevCancelledTrips[it.id] = it }
            return
        }

        val msg = StringBuilder()

        // Each added trip is listed with its client name and pickup time.
        if (added.size > 0) {
            msg.append("<strong> Trips added </strong> <br/>")
            msg.append("<ol>")
            for (trip in added) {
                msg.append(
                    "<li> <strong>${htmlText(trip.clientName)}</strong> at <strong>${
                        unixToDateString(
                            trip.pickDatetime,
                            DATE_FORMAT + " HH:mm"
                        )
                    }</strong> </li>"
                )
            }
            msg.append("</ol> <hr> <br/>")
        }

        // Each diff key becomes a line of the form "key: old -> new". The old value comes from the
        // pre-fetch trip and the new one from the diff map. Keys not listed below are skipped.
        if (changed.size > 0) {
            for (trip in changed) {
                msg.append("<strong>" + "Changes of ${htmlText(trip.key.clientName)} 's trip: " + "</strong> <br/>")

                val log = trip.value
                for (reason in log.keys) {
                    when (reason) {
                        "START_TIME" -> {
                            // Time values in the diff are parsed with toLong, so they must be
                            // numeric strings.
                            msg.append(
                                "<br/>${reason}:<br/>" + "${
                                    unixToDateString(
                                        trip.key.pickDatetime,
                                        "${DATE_FORMAT} HH:mm"
                                    )
                                } -> ${unixToDateString(log.get("START_TIME")?.toLong(), "${DATE_FORMAT} HH:mm")} <br/>"
                            )
                        }

                        "CLIENT_NAME" -> {
                            msg.append(
                                "<br/>${reason}:<br/>" + "${htmlText(trip.key.clientName)} -> ${htmlText(log["CLIENT_NAME"])}" + "<br/>"
                            )
                        }

                        "START_ADDRESS" -> {
                            msg.append(
                                "<br/>${reason}:<br/>" + "${htmlText(trip.key.pickAddress)} -> ${htmlText(log["START_ADDRESS"])}" + "<br/>"
                            )
                        }

                        "END_ADDRESS" -> {
                            msg.append(
                                "<br/>${reason}:<br/>" + "${htmlText(trip.key.dropAddress)} -> ${htmlText(log["END_ADDRESS"])}" + " <br/>"
                            )
                        }

                        "END_TIME" -> {
                            msg.append(
                                "<br/>${reason}:<br/>" + "${
                                    unixToDateString(
                                        trip.key.dropDatetime,
                                        "${DATE_FORMAT} HH:mm"
                                    )
                                } -> ${unixToDateString(log.get("END_TIME")?.toLong(), "${DATE_FORMAT} HH:mm")} <br/>"
                            )
                        }

                        "NOTES" -> {
                            msg.append(
                                "<br/>${reason}:<br/>" + "${htmlText(trip.key.tripComments)} -> ${htmlText(log["NOTES"])}" + " <br/>"
                            )
                        }

                        "TRIP_STATE" -> {
                            // The old state is printed through the tripState's own toString.
                            msg.append(
                                "<br/>${reason}:<br/>" + "${htmlText(trip.key.tripState)} -> ${htmlText(log["TRIP_STATE"])}" + " <br/>"
                            )
                        }
                    }
                }
            }
            msg.append("<hr> <br/>")
        }

        // Ids that did not come back in this fetch, including ones that fell below ASSIGNED.
        if (removed.size > 0) {
            msg.append("<strong> Trips removed </strong><br/>")
            msg.append("<ol>")
            for (trip in removed.values) {
                msg.append(
                    "<li> <strong>${htmlText(trip.clientName)}</strong> at <strong>${
                        unixToDateString(
                            trip.pickDatetime,
                            DATE_FORMAT + " HH:mm"
                        )
                    }</strong> </li>"
                )
            }
            msg.append("</ol> <hr> <br/>")
        }

        if (cancelled.size > 0) {
            msg.append("<strong><font color=\"#ff0000\"> The following trips were cancelled </font></strong><br/>")
            msg.append("<ol>")
            for (trip in cancelled) {
                msg.append("<strong>${htmlText(trip.clientName)}</strong><br/>${htmlText(trip.pickAddress)}<br/>${htmlText(trip.dropAddress)}<br/>")
                // Marks the trip as reported, so later fetches that return it still cancelled
                // leave it out of the cancelled list.
                prevCancelledTrips[trip.id] = trip
            }
            msg.append("</ol>")
        }

        // if something changed, trigger dialog
        val len = msg.toString().length;

        // An empty message means nothing changed, so there is no sound and no dialog. A failure to
        // play the sound is caught, so the dialog still opens.
        if (len > 0) {
            try {
                tripChangeDialog?.dismiss()
                val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val ringtone = RingtoneManager.getRingtone(requireActivity(), notification)
                ringtone.play()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Replaces the dialog that was dismissed above.
            tripChangeDialog = DialogTripChanges(requireActivity(), msg.toString());
            tripChangeDialog?.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // onViewCreated looks up rv_tripcontainer_list and refreshLayout in this layout.
        return inflater.inflate(R.layout.tasklist_activity, container, false);
    }

    /**
     * When availDates has no entry for the chosen key, the list already shown stays in place.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        selectedItemIdx = position
        val date = getSelectedDate()

        if (availDates.get(date)?.second != null) {
            selectedTrips = availDates.get(date)!!.second
            tripList.adapter = TripItemAdapterView(availDates.get(date)!!.second, this)
            tripList.setRecyclerListener(mRecycleListener)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    /**
     * Returns "" when there is no spinner or no selection. A label ending "03/14 (2)" splits so
     * the last word is "(2)" and the result is "03/14". A placeholder "… Yesterday (0)" returns
     * "Yesterday". A label with no count returns its last word.
     */
    private fun getSelectedDate(): String {
        if (requireView().findViewById<Spinner>(R.id.trips_dropDownBtn) == null) {
            return "";
        }

        if (requireView().findViewById<Spinner>(R.id.trips_dropDownBtn)?.selectedItem == null) {
            return "";
        }

        val selectedLabel =
            requireView().findViewById<Spinner>(R.id.trips_dropDownBtn)!!.selectedItem.toString()
        var labelWords =
            selectedLabel.split(' ') // will be used to indicate what date is currently selected

        return if (labelWords[labelWords.size - 1].contains("(")) labelWords[labelWords.size - 2] else labelWords[labelWords.size - 1]
    }

    /**
     * Runs before onCreateView, so the font adjustment is in place before the layout is inflated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainActivity.adjustFontSize(context)
    }
}
