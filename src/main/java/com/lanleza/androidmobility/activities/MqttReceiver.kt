/*
 * Turns MQTT broadcasts into actions on the main activity. Only onNewPacket broadcasts are parsed.
 * The packet is tested as a trip reload, trip request, trip result and generic packet, in that
 * order, and handed to the matching MainActivity handler. Generic packets are then split by
 * message ID into control-center messages, car assignment notices and forced logouts, and any
 * other ID is ignored.
 */
package com.lanleza.androidmobility.activities

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.definitions.Preferences
import com.lanleza.androidmobility.fragments.MessageListFragment
import com.lanleza.androidmobility.utils.Utils
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.mqtt.GenericPacketRequest
import com.jetbrains.handson.mpp.mobile.mqtt.Parser
import com.jetbrains.handson.mpp.mobile.mqtt.TripReloadRequest
import com.jetbrains.handson.mpp.mobile.mqtt.TripRequest
import com.jetbrains.handson.mpp.mobile.mqtt.TripResult

class MqttReceiver(private val activity: MainActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        val type = intent.getStringExtra("type")

        // only new packets are handled
        if (type == "onNewPacket") {
            val clientID = intent.getStringExtra("clientID")
            val topic = intent.getStringExtra("topic")
            val json = intent.getStringExtra("json")
            val singleton = Parser.instance
            // clientID and json must be present because both are force-unwrapped, while a missing
            // topic is passed on as an empty string.
            val pack = singleton.Parse(clientID!!, json!!, topic ?: "")
            if (pack is TripReloadRequest) {
                // Unlike the other trip packets, this handler is called directly rather than
                // posted with runOnUiThread.
                activity.handleTripReloadRequest(pack)
            } else if (pack is TripRequest) {
                activity.runOnUiThread { activity.handleIncomingTrip(pack) }
            } else if (pack is TripResult) {
                activity.runOnUiThread { activity.handleTripResult(pack) }
            } else if (pack is GenericPacketRequest) {

                when (pack.messageID) {
                    MessageType.CCENTER_NORMAL.code -> {

                        activity.runOnUiThread {
                            // Stuff that updates the UI
                            val unread_icon = activity.findViewById<ImageView>(R.id.imgview_unread_messages)
                            unread_icon.visibility = View.VISIBLE

                            activity.showNotificationMessage(pack.message)
                            // refresh the messages view if added
                            if (MessageListFragment.getInstance().isAdded) {
                                MessageListFragment.getInstance().refreshView()
                            }
                            // A null voice-mail flag counts as false, and playback also needs a
                            // non-empty URL.
                            val isVoiceMail = pack.isVoiceMail != null && pack.isVoiceMail!!
                            if (isVoiceMail && (pack.url != null) && (pack.url!!.isNotEmpty()) ) {
                                activity.PlayVoiceMail(pack.url!!)
                            }
                        }
                    }

                    MessageType.CARNO_ASSIGNED.code -> {
                        // Credentials are read when the packet arrives, so the dialog's OK handler
                        // uses these values even if they change before the click.
                        val usr = Preferences.username(activity.applicationContext)
                        val pwd = Preferences.password(activity.applicationContext)

                        // close a pending car assignment dialog
                        if (activity.carAssignmentDialog != null) {
                            // The previous car assignment dialog is dismissed and cleared before
                            // the new notice is posted to the UI thread.
                            activity.carAssignmentDialog?.dismiss()
                            activity.carAssignmentDialog = null
                        }

                        activity.runOnUiThread {
                            // The notice is skipped entirely when the activity is already
                            // finishing.
                            if (!activity.isFinishing) {
                                AlertDialog.Builder(activity)
                                    .setMessage(pack.message)
                                    .setCancelable(false)
                                    .setNegativeButton("OK") { _, _ ->
                                        if (usr != null && pwd != null) {
                                            // log in again with the stored credentials
                                            DriverAPI().login(usr, pwd, Preferences.userToken(context), Utils.deviceInformation) { }
                                        } else {
                                            // Without both stored credentials, the activity is
                                            // closed and the login screen is opened in a cleared
                                            // task instead of logging in again.
                                            activity.finish()
                                            val loginIntent = Intent(activity, LoginActivity::class.java)
                                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            activity.startActivity(loginIntent)
                                        }
                                    }
                                    .show()
                            }
                        }
                    }

                    // Both logout message types go through the same activity handler.
                    MessageType.FORCE_LOGOUT.code -> {
                        activity.handleLogOutRequest(pack)
                    }

                    MessageType.CCENTER_FORCE_LOG_OUT.code -> {
                        activity.handleLogOutRequest(pack)
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
