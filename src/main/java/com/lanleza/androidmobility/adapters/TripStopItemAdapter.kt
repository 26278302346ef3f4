/*
 * Shows each TripStop of a trip as a row with its address and pick and drop buttons, and enables
 * them from the stop's recorded times and the trip's state. Tapping the address or its label opens
 * the stop on a map. Tapping pick or drop replaces the shared progress dialog in
 * MainActivity.instance with a new CommDialogRetry, whose OnPerformRequest sends the stop's times
 * through TripAPI. A result with code 10 and a non-null result stores the new time on the stop and
 * updates the row on the UI thread; any other result calls requestFailed on the dialog.
 */
package com.lanleza.androidmobility.adapters

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.views.TripInfoView
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.Models.TripStop
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI

/**
 * The listeners write new times into the TripStop objects in items, so later binds see the
 * changes; trip is only read for its state.
 */
class TripStopItemAdapter(private val trip:TripModel,internal val items: List<TripStop>, val context: Context?,val tripInfoView:TripInfoView) : RecyclerView.Adapter<TripStopItemViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripStopItemViewHolder {

        // create a new view
        val itemLinearLayout = LayoutInflater.from(context).inflate(R.layout.tripstopcomponent_activity, parent, false)

        return TripStopItemViewHolder(itemLinearLayout,tripInfoView)
    }

    override fun getItemCount(): Int {
        return items.size

    }

    override fun onBindViewHolder(holder: TripStopItemViewHolder, position: Int) {

        holder.txtStopAddress.text=items[position].address
        // Pick is enabled only for a stop with no pickup time while the trip state lies strictly
        // between CONFIRM and DROP; a trip still at CONFIRM or already at DROP disables it.
        holder.btnPick.isEnabled=items[position].realPickUpTime==null && trip.tripState.state>TripState.CONFIRM.state && trip.tripState.state<TripState.DROP.state
        // Drop is enabled only after a pickup is recorded and before any drop-off, within the same
        // state window as pick.
        holder.btnDrop.isEnabled=items[position].realPickUpTime!=null && items[position].realDropOffTime==null && trip.tripState.state>TripState.CONFIRM.state && trip.tripState.state<TripState.DROP.state
        // After a drop-off is recorded, the address and its label are shown as disabled.
        holder.txtStopAddress.isEnabled=items[position].realDropOffTime==null
        holder.txtStopAddressLabel.isEnabled=items[position].realDropOffTime==null

        // Listeners are set again on every bind because holders are reused for other positions,
        // and each listener captures the position it was bound with.
        setupListeners(holder,position)



    }
    private fun setupListeners(holder: TripStopItemViewHolder,itemPos:Int)
    {
        holder.txtStopAddress.setOnClickListener() {
            // The map number is 1-based, so position 0 is shown as stop 1; a null latitude or
            // longitude throws here.
            holder.showOnMap(itemPos+1,items[itemPos].latitude!!,items[itemPos].longitude!!)
        }

        holder.txtStopAddressLabel.setOnClickListener() {

            holder.showOnMap(itemPos+1,items[itemPos].latitude!!,items[itemPos].longitude!!)

        }
        holder.btnPick.setOnClickListener() {

            // Any earlier dialog is dismissed first, because only one dialog is kept, in
            // MainActivity.instance.progressBar.
            if (MainActivity.instance.progressBar!=null)
            {
                MainActivity.instance.progressBar?.dismiss()

            }
            MainActivity.instance.progressBar= CommDialogRetry(this.context,R.string.update_trip, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry {
                override fun OnPerformRequest() {
                    // Sends the current time as the pickup time and passes the existing drop-off
                    // time on unchanged.
                    TripAPI().updateTripStop(items[itemPos].id.toString(),System.currentTimeMillis(),items[itemPos].realDropOffTime){

                            commStatus: BaseResult<Boolean>? ->


                        // 2. Update the dates based on the current pin/drop button

                        // 2.1 Pin ->
                        if (commStatus!=null && commStatus.code == 10 && commStatus.result!=null ) {

                            // Storing the time on the shared stop keeps pick disabled and drop
                            // enabled when this row is bound again.
                            items[itemPos].realPickUpTime= System.currentTimeMillis()
                            // The view changes are posted to the UI thread; if
                            // CurrentActiveActivity is null, nothing is dismissed or updated.
                            MainActivity.CurrentActiveActivity?.runOnUiThread() {

                                MainActivity.instance.progressBar!!.dismiss()
                                holder.btnPick.isEnabled=false
                                holder.btnDrop.isEnabled=true
                            }

                        }

                        else if(commStatus!=null && commStatus.status =="CONNECTION_FAILURE")
                        {
                            // Both this branch and the next one call requestFailed; this one also
                            // writes a log entry.
                            Log.d("MainActivity","CONNECTIVITY ISSUE")
                            MainActivity.instance.runOnUiThread()
                            {
                                MainActivity.instance.progressBar!!.requestFailed()

                            }
                        }

                        else{

                                MainActivity.instance.runOnUiThread() {
                                    MainActivity.instance.progressBar!!.requestFailed()
                                }
                        }



                        }

                        }


                override fun OnCancelRetry() {

                    MainActivity.CurrentActiveActivity?.runOnUiThread(){
                        MainActivity.instance.progressBar!!.dismiss()
                    }

                }

            })

            // The dialog is shown after it is stored, so the callbacks above reach it through
            // MainActivity.instance.progressBar.
            MainActivity.instance.progressBar!!.show()

        }

        holder.btnDrop.setOnClickListener() {


            if (MainActivity.instance.progressBar!=null)
            {
                MainActivity.instance.progressBar?.dismiss()

            }

            MainActivity.instance.progressBar= CommDialogRetry(this.context,R.string.update_trip, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry {
                override fun OnPerformRequest() {
                    // Sends the stored pickup time together with the current time as the drop-off.
                    TripAPI().updateTripStop(items[itemPos].id.toString(),items[itemPos].realPickUpTime,System.currentTimeMillis()){

                        commStatus: BaseResult<Boolean>? ->


                        // 2. Update the dates based on the current pin/drop button

                        if (commStatus!=null && commStatus.code == 10 && commStatus.result!=null ) {

                            // With a drop-off set, neither button is enabled on later binds, and
                            // the address text is disabled.
                            items[itemPos].realDropOffTime= System.currentTimeMillis()

                            MainActivity.CurrentActiveActivity?.runOnUiThread() {
                                MainActivity.instance.progressBar!!.dismiss()
                                holder.btnDrop.isEnabled=false
                                holder.txtStopAddress.isEnabled=false
                                holder.txtStopAddressLabel.isEnabled=false
                            }

                        }

                        else if(commStatus!=null && commStatus.status =="CONNECTION_FAILURE")
                        {
                            Log.d("MainActivity","CONNECTIVITY ISSUE")
                            MainActivity.instance.runOnUiThread()
                            {
                                MainActivity.instance.progressBar!!.requestFailed()

                            }
                        }

                        else{


                                MainActivity.instance.runOnUiThread() {
                                    MainActivity.instance.progressBar!!.requestFailed()

                                }

                        }


                    }

                    }

                override fun OnCancelRetry() {

                    MainActivity.CurrentActiveActivity?.runOnUiThread(){
                        MainActivity.instance.progressBar!!.dismiss()
                    }



                }

            })

            MainActivity.instance.progressBar!!.show()
        }




    }

    private fun updateTripStop(holder: TripStopItemViewHolder,tripStop:TripStop) {

        // Sends the stop's stored times unchanged, and the empty callback ignores the result.
        TripAPI().updateTripStop(tripStop.id.toString(),tripStop.realPickUpTime,tripStop.realDropOffTime) { }


    }
}
