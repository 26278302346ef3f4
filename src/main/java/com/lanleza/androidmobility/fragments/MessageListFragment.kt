/*
 * Shows the driver's message list in a RecyclerView and lets the driver send a message or delete
 * one. A sent message can be tied to a trip picked in a spinner and prefixed with a canned reason.
 * A message is deleted by swiping it left and confirming. Each network call (send, fetch, delete)
 * runs inside a CommDialogRetry kept in the shared progressBar field, and its callbacks switch to
 * the UI thread before touching views. refreshView rebuilds the trip spinner from
 * TaskListFragment's selected trips and builds the label-to-id map that the send button reads. It
 * then reloads every message.
 */
package com.lanleza.androidmobility.fragments

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.Toast

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.Sounds.VoiceMailManager
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.adapters.ItemSpinnerAdapter
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DMessage
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.unixToDateString

class MessageListFragment : Fragment() {
    /**
     * These members are static, so every instance shares them; the lateinit lists and map are
     * first assigned in onViewCreated, and reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        private var _instance: MessageListFragment? = null
        lateinit var tripList: List<TripModel>
        lateinit var tripAssociatedList: ArrayList<String>
        lateinit var selectTextMessages: ArrayList<String>
        /**
         * Maps each trip spinner label ("HH:mm clientName") back to its trip id. Two trips with
         * the same time and client name share one key, so the later trip overwrites the earlier
         * one.
         */
        lateinit var tripAssociatedMap: HashMap<String, Int>
        /**
         * Returns the cached instance or creates one; onCreateView later overwrites the cache with
         * whichever instance inflates its view.
         */
        fun getInstance(): MessageListFragment {
            if (MessageListFragment._instance == null) {
                MessageListFragment._instance = MessageListFragment()
            }
            return MessageListFragment._instance!!
        }
    }

    private var tripAssociatedAdapter: ArrayAdapter<String>? = null
    private var selectTextAdapter: ArrayAdapter<String>? = null
    /**
     * Holds the one CommDialogRetry in use; send, fetch and delete each dismiss the previous
     * dialog and store their own here, and their callbacks reach it through this field with !!.
     */
    var progressBar: CommDialogRetry? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Caches this instance so getInstance hands out the fragment that owns the inflated view.
        MessageListFragment._instance = this
        return inflater.inflate(R.layout.messages_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the layout manager is set here; the adapter is created by the first successful
        // getAllMessages.
        requireView().findViewById<RecyclerView>(R.id.rv_messageList).apply {
            layoutManager = LinearLayoutManager(this@MessageListFragment.context)
        }
        // Needs requireView, so it can only run once the view exists.
        attachTouchHelper()

        // Index 0 "None" means no trip; the send handler treats spinner position 0 as "no trip"
        // and skips the map lookup.
        tripAssociatedList = arrayListOf()
        tripAssociatedMap = hashMapOf()
        tripAssociatedList.add("None")
        // Index 0 "None" means no prefix; the other entries become a bracketed prefix on the
        // outgoing text.
        selectTextMessages = arrayListOf()
        selectTextMessages.add("None")
        selectTextMessages.add("Not Present")
        selectTextMessages.add("Too Far")
        selectTextMessages.add("Can't Continue")
        // The trip adapter is built here but only attached to its spinner in refreshView.
        tripAssociatedAdapter = ItemSpinnerAdapter(view.context, R.layout.spinner_item, tripAssociatedList, false)
        selectTextAdapter = ItemSpinnerAdapter(view.context, R.layout.spinner_item, selectTextMessages, false)

        val selectTextSpinner = requireView().findViewById<Spinner>(R.id.spinner_selectText)
        selectTextSpinner!!.adapter = selectTextAdapter
        requireView().findViewById<Spinner>(R.id.spinner_selectText).setSelection(0)

        requireView().findViewById<Button>(R.id.btn_send).setOnClickListener {
            // Stays -1 when "None" is selected, and -1 is passed to the API as the trip id.
            var tripID = -1

            if (requireView().findViewById<Spinner>(R.id.spinner_tripAssociated).selectedItemPosition != 0)
                // Looks the trip up by its label text; !! throws if the label is missing from
                // tripAssociatedMap.
                tripID = tripAssociatedMap[requireView().findViewById<Spinner>(R.id.spinner_tripAssociated).selectedItem.toString()]!!

            var prefixMsg = ""

            if (requireView().findViewById<Spinner>(R.id.spinner_selectText).selectedItemPosition != 0)
                // For example, position 2 gives "[Too Far]", and typing "Running late" sends "[Too
                // Far]Running late", with no space between the two.
                prefixMsg = "[" + selectTextMessages[requireView().findViewById<Spinner>(R.id.spinner_selectText).selectedItemPosition] + "]"

            val msg = prefixMsg + requireView().findViewById<EditText>(R.id.editText_message).text
            sendDriverMessage(msg, tripID)
        }

        // Tapping the header asks the host to hide this fragment; the cast assumes the host is
        // MainActivity.
        requireView().findViewById<LinearLayout>(R.id.layout_header).setOnClickListener {
            (activity as MainActivity).hideFragment(this@MessageListFragment)
        }

    }

    /**
     * Must be called after the view exists (requireView). It replaces the trip list and map, so
     * labels from the previous trip set no longer resolve.
     */
    fun refreshView() {
        tripAssociatedList = arrayListOf()
        tripAssociatedMap = hashMapOf()
        tripAssociatedList.add("None")

        tripList = TaskListFragment.getInstance().selectedTrips
        for (trip in tripList) {
            // Builds a label such as "09:30 " followed by the client name; this same string is the
            // map key used when sending.
            val tripStr = unixToDateString(trip.pickDatetime, "HH:mm") + " " + trip.clientName
            tripAssociatedList.add(tripStr)
            tripAssociatedMap[tripStr] = trip.id
        }

        // The adapter keeps the list it was built with, so it is cleared and refilled from the new
        // list rather than rebuilt.
        tripAssociatedAdapter?.clear()
        tripAssociatedAdapter?.addAll(tripAssociatedList)

        val tripAssociatedSpinner = requireView().findViewById<Spinner>(R.id.spinner_tripAssociated)
        tripAssociatedSpinner.adapter = tripAssociatedAdapter
        // Both spinners return to "None" so the new list starts with no trip or prefix selected.
        requireView().findViewById<Spinner>(R.id.spinner_tripAssociated).setSelection(0)
        requireView().findViewById<Spinner>(R.id.spinner_selectText).setSelection(0)

        // A null dateTime takes the full-reload path in getAllMessages, which replaces the adapter
        // and scrolls to the last item.
        getAllMessages(null, null, null,null, activity)
    }

    /**
     * Sends the message with the current location and trip id. Result code 10 with a result counts
     * as success. Status "CONNECTION_FAILURE" and code 20 each show a toast. Any other outcome
     * shows a toast chosen by whether internet is available. Every failing branch dismisses the
     * dialog rather than calling requestFailed.
     */
    private fun sendDriverMessage(message: String, tripID: Int) {

        try {
            progressBar?.dismiss()
            progressBar = CommDialogRetry(activity, R.string.sending_message,
                    R.string.please_wait, R.string.comm_error_retry, object:CommDialogRetry.ICommDialogRetry{
                override fun OnPerformRequest() {
                    // If MainActivity.lastLocation is null, latitude and longitude are both sent
                    // as null.
                    val driverApi = DriverAPI()
                    // send the message to the API
                    driverApi.sendMessage(
                            message,
                            MessageType.NORMAL,
                            MainActivity.lastLocation?.latitude?.toFloat(),
                            MainActivity.lastLocation?.longitude?.toFloat(),tripID
                    ) { result ->

                        if (result != null && result.code == 10 && result.result != null) {
                            // ok response
                            activity?.runOnUiThread {
                                // Success clears the input, resets both spinners and reloads the
                                // full list, so the new message appears without paging.
                                Toast.makeText(context, "Message sent successfully.", Toast.LENGTH_LONG).show()
                                progressBar!!.dismiss()

                                //clearing input text and spinner selection and refresh the list
                                requireView().findViewById<EditText>(R.id.editText_message).text.clear()
                                requireView().findViewById<Spinner>(R.id.spinner_tripAssociated).setSelection(0)
                                requireView().findViewById<Spinner>(R.id.spinner_selectText).setSelection(0)
                                getAllMessages(null, null, null,null, activity)
                            }
                        } else if (result != null && result.status == "CONNECTION_FAILURE") {
                            // if a problem with internet connection occurred
                            Log.d("MessageListFragment", "CONNECTIVITY ISSUE")
                            activity?.runOnUiThread {
                                progressBar!!.dismiss()
                                Toast.makeText(context, "Connectivity issue.", Toast.LENGTH_SHORT).show()
                            }
                        } else if (result != null && result.code == 20){
                            // bad request, show the error
                            val description = result.description
                            activity?.runOnUiThread {
                                progressBar!!.dismiss()
                                // Code 20 carries a description from the server, which is shown
                                // verbatim after "Error: ".
                                Toast.makeText(context, "Error: "+description, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            activity?.runOnUiThread {
                                progressBar!!.dismiss()
                                // Distinguishes "no internet" from other failures using the
                                // activity's own connectivity check.
                                val isInternet = MainActivity.instance.isInternetAvailable(requireContext())
                                if(!isInternet) Toast.makeText(context, "No internet connection detected.", Toast.LENGTH_SHORT).show()
                                else Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                // Cancelling from the dialog only closes it; the typed text and spinner choices
                // are kept.
                override fun OnCancelRetry() {
                    activity?.runOnUiThread {
                        progressBar!!.dismiss()
                    }
                }

            })
            // The dialog is stored in progressBar before show(), so callbacks that read
            // progressBar find this dialog.
            progressBar!!.show()

        } catch (ex: Exception) {
            Toast.makeText(activity, "Message fetch failed", Toast.LENGTH_LONG).show()
            Log.d("MessageListFragment", "Issue while fetching messages: " + ex.message)
        }
    }

    /**
     * loadButton and progBar are optional paging controls; every outcome shows the button again
     * and hides the bar. With a non-null dateTime and an existing adapter, results are appended
     * via addMessages. Otherwise a new adapter replaces the list. act supplies the dialog context
     * and the UI thread.
     */
    fun getAllMessages(loadButton: Button?, progBar: ProgressBar?, dateTime: Long?,pageSize:Int?, act:Activity?) {

        try {
            progressBar?.dismiss()
            progressBar = CommDialogRetry(act, R.string.fetch_messages, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry{
                override fun OnPerformRequest() {
                    val driverApi = DriverAPI()
                    // request data from API
                    driverApi.getAllMessages(dateTime,pageSize) { response ->
                        if (response != null && response.code == 10 && response.result != null) {
                            act?.runOnUiThread {
                                val messageList: ArrayList<DMessage> = ArrayList()
                                // A null or empty message list still leads to an adapter being
                                // set, just with no items.
                                if (response.result?.messages != null && response.result?.messages?.size!! > 0) {
                                    messageList.addAll(response.result?.messages!!)
                                }

                                // Paging only appends when an adapter already exists; a dateTime
                                // request on an empty RecyclerView still builds a fresh adapter.
                                if (requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter != null && dateTime != null) {
                                    //update or load more messages
                                    (requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter as MessageItemAdapter).addMessages(
                                        messageList,
                                        response.result?.hasMoreMessages!!
                                    )
                                } else
                                {
                                    // The adapter receives this fragment along with
                                    // hasMoreMessages, which !! requires the server to provide.
                                    requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter =
                                        MessageItemAdapter(
                                            messageList,
                                            response.result?.hasMoreMessages!!,this@MessageListFragment
                                        )

                                    // Jumps to the last item after a full load.
                                    requireView().findViewById<RecyclerView>(R.id.rv_messageList)
                                        .scrollToPosition(messageList.size - 1)

                                }
                                loadButton?.isVisible = true
                                progBar?.isVisible = false
                                progressBar!!.dismiss()
                            }
                        } else if (response != null && response.status == "CONNECTION_FAILURE") {
                            // if a problem with internet connection occurred
                            Log.d("MessageListFragment", "CONNECTIVITY ISSUE")
                            // set the dialog for retry
                            activity?.runOnUiThread {
                                // A connection failure puts the dialog into its failed state, with
                                // comm_error_retry as its message, instead of closing it.
                                loadButton?.isVisible = true
                                progBar?.isVisible = false
                                progressBar!!.requestFailed()
                            }
                        } else {
                            act?.runOnUiThread {
                                loadButton?.isVisible = true
                                progBar?.isVisible = false
                                progressBar!!.requestFailed()
                            }
                        }
                    }
                }
                // Cancelling the retry restores the paging controls the same way a finished
                // request does.
                override fun OnCancelRetry() {
                    act?.runOnUiThread {
                        loadButton?.isVisible = true
                        progBar?.isVisible = false
                        progressBar!!.dismiss()
                    }
                }

            })
            progressBar!!.show()

        } catch (ex: Exception) {
            Toast.makeText(act, "Message fetch failed", Toast.LENGTH_LONG).show()
            Log.d("MessageListFragment", "Issue while fetching messages: " + ex.message)
        }
    }

    /**
     * Enables left swipes only; drag directions are 0, so onMove is never used for reordering.
     */
    internal fun attachTouchHelper() {
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                return true
            }

            // The swiped row stays visually swiped away until notifyItemChanged redraws it. For
            // that reason the "No" button, cancelling the dialog and cancelling the retry all call
            // it.
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        DialogInterface.BUTTON_POSITIVE -> {
                            // delete message
                            progressBar?.dismiss()
                            progressBar = CommDialogRetry(activity, R.string.fetch_messages, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry{
                                override fun OnPerformRequest() {
                                    // The position is read when the request runs, and the same
                                    // value is later used to remove the row.
                                    val position = viewHolder.adapterPosition
                                    val adapter = requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter as MessageItemAdapter
                                    val message = adapter.getItem(position)
                                    val driverApi = DriverAPI()

                                    // Both id and messageSource must be non-null here.
                                    driverApi.markMessageAsDeleted(message.id!!, message.messageSource!!
                                    ) { result ->
                                        if (result != null && result.code == 10 && result.result != null) {
                                            // Audio file local deletion here
                                            if (message.messageSource!! == 1 && message.isIncoming!! == 1) {
                                                val audioUrl = message.url
                                                // Takes the third "/"-separated segment; for
                                                // "a/b/c.mp3" this gives "c.mp3". A URL with fewer
                                                // than three segments makes get(2) throw.
                                                val filename = audioUrl?.split("/")?.get(2)
                                                val audioFile = VoiceMailManager.constructPath(this@MessageListFragment.activity, false, filename)
                                                if (audioFile.exists()) audioFile.delete()}

                                            // The server deletion succeeded, so the row is removed
                                            // on the UI thread and the dialog closed.
                                            activity?.runOnUiThread {
                                                (requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter as MessageItemAdapter).removeItem(position)
                                                progressBar!!.dismiss()
                                            }
                                        } else if (result != null && result.status == "CONNECTION_FAILURE") {
                                            // if a problem with internet connection occurred
                                            Log.d("MessageListFragment", "CONNECTIVITY ISSUE")
                                            // set the dialog for retry
                                            activity?.runOnUiThread {
                                                // Failure keeps the row and puts the dialog into its
                                                // failed state so the delete can be retried.
                                                progressBar!!.requestFailed()
                                            }
                                        } else {
                                            activity?.runOnUiThread {
                                                progressBar!!.requestFailed()
                                            }
                                        }
                                    }
                                }
                                // Giving up on the delete closes the dialog and redraws the swiped
                                // row back into place.
                                override fun OnCancelRetry() {
                                    activity?.runOnUiThread {
                                        progressBar!!.dismiss()
                                        requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter?.notifyItemChanged(viewHolder.adapterPosition)
                                    }
                                }

                            })
                            progressBar!!.show()
                        }
                        // "No" keeps the message and redraws the row that the swipe moved aside.
                        DialogInterface.BUTTON_NEGATIVE -> {
                            val position = viewHolder.adapterPosition
                            requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter?.notifyItemChanged(position)
                        }
                    }

                }

                // Uses the fragment's context, so the confirmation dialog is tied to the host
                // activity.
                val builder: AlertDialog.Builder = AlertDialog.Builder(context)
                builder.setMessage("Are you sure you wish to delete this message?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener)
                        .setOnCancelListener { requireView().findViewById<RecyclerView>(R.id.rv_messageList).adapter?.notifyItemChanged(viewHolder.adapterPosition) }
                builder.show()

            }
        }).attachToRecyclerView(requireView().findViewById(R.id.rv_messageList))
    }

    /**
     * Font size is adjusted when the fragment attaches, before onCreateView inflates its layout.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainActivity.adjustFontSize(context)
    }
}
