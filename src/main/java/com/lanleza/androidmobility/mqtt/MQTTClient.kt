/*
 * Wraps a Paho Android MQTT client that connects to the server named in LanleZaServerInfo with the
 * logged-in driver's credentials, subscribes to a caller-given topic list and turns each incoming
 * message into a popup dialog, which can include a streamed voicemail player. connect must run
 * first: it stores the instance in the companion, sets the connect options and registers the
 * callback that subscribes to the topics after each connect or reconnect. Status changes and
 * payloads go to the global httpResultsListener, and payloads also go to Parser's listener. close
 * unsubscribes, clears the companion reference and releases the client.
 */
package com.lanleza.androidmobility.mqtt

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.media.MediaPlayer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.mqtt.MqttListener
import com.jetbrains.handson.mpp.mobile.mqtt.Parser
import java.nio.charset.Charset
import java.util.Timer
import java.util.TimerTask
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

class MQTTClient(val context: Context, val listener: MqttListener) {

    /**
     * instance is set by connect and cleared by close, so outside code can reach the client that
     * is currently in use.
     */
    companion object {
        const val TAG = "MQTT_Client"
        var instance:MQTTClient? = null
    }

    /**
     * Topics from the latest connectComplete; unsubscribe walks this list but does not clear it.
     */
    var topicsSubscribed: Array<String>? = null

    /**
     * The client is built on first access, so the server IP and port are read only once; later
     * changes to LanleZaServerInfo do not affect this instance. A fresh random client ID is
     * generated each time.
     */
    val client by lazy {
        val clientId: String = MqttClient.generateClientId()
        val serverURI = when(""){
            "" -> {
                val ip = LanleZaServerInfo.server_ip
                val port = LanleZaServerInfo.server_port
                "tcp://${ip}:${port}"
            }
            else -> ""
        }


        MqttAndroidClient(context, serverURI, clientId)
    }


    /**
     * topics is captured by the callback below and re-applied on every connectComplete, which
     * covers automatic reconnects too.
     */
    fun connect(topics: Array<String>? = null) {
        instance = this
        try {
            val options = MqttConnectOptions()
            // Paho takes both values in seconds: 30 s to establish the connection and 120 s
            // between keep-alive pings.
            options.connectionTimeout = 30
            options.isAutomaticReconnect = true
            // A clean session means the broker keeps no subscriptions across connections, which is
            // why connectComplete subscribes again each time.
            options.isCleanSession = true
            options.keepAliveInterval = 120
            // Driver ID 42 gives "Drivers:42"; with no driver, Kotlin's nullable toString yields
            // "Drivers:null". A null token leaves the password null.
            options.userName =  "Drivers:"+loggedInInfo.driver?.driverID.toString()
            options.password = loggedInInfo.token?.toCharArray()

            // connect is asynchronous; the outcome is reported through this token callback, not by
            // a return value or an exception.
            client.connect(options).setActionCallback(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    Log.d(TAG, "Connected.")
                    // Parser's listener is set only after a successful connect, so messageArrived
                    // forwards to it only from then on.
                    Parser.instance.listener = listener
                    httpResultsListener?.OnServicesResponse(1, success = true, okToContinue = true, data = "CONNECTED")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.d(TAG, "Failed to connect, reason: ${exception?.message} ")

                    // The failure is reported with the exception's message, or with an empty
                    // string when Paho supplies no exception.
                    if (exception != null) {
                        httpResultsListener?.OnServicesResponse(1, success = false, okToContinue = false, data = exception.message)
                    } else {
                        httpResultsListener?.OnServicesResponse(1, success = false, okToContinue = false, data = "")
                    }
                }

            })

            client.setCallback(object : MqttCallbackExtended {
                // This runs on the first connect and on every automatic reconnect. Old topics are
                // unsubscribed before the list is replaced and each topic is subscribed again.
                override fun connectComplete(reconnect: Boolean, serverURI: String) {
                    if(topicsSubscribed != null)
                        unsubscribe()
                    topicsSubscribed = topics
                    topics?.forEach { topic -> subscribeTopic(topic) }
                    Log.d(TAG, "Connected to: $serverURI")
                }

                // A lost connection reports failure to the listener, while the automatic reconnect
                // set above retries in the background.
                override fun connectionLost(cause: Throwable) {
                    Log.d(TAG, "The Connection was lost.")
                    httpResultsListener?.OnServicesResponse(1, success = false, okToContinue = false, data = "")
                }

                // The dialog is optional: any error while building it (a non-JSON payload, no
                // current activity, a missing "Message" key) is only logged, and the payload is
                // still forwarded below.
                override fun messageArrived(topic: String, message: MqttMessage) {
                    Log.d(TAG, "Incoming message from $topic: $message")
                    try{
                        val builder = AlertDialog.Builder(MainActivity.CurrentActiveActivity)
                        builder.setTitle("Message Arrived")
                        val obj = JSONObject("$message")
                        val view =
                            LayoutInflater.from(MainActivity.CurrentActiveActivity).inflate(R.layout.message_content, null)
                        view.findViewById<Button>(R.id.button_showmore).visibility = View.GONE
                        // The try expression yields the sender label. If the JSON has no
                        // "IsVoiceMail" key, getBoolean throws and the catch shows the text and
                        // labels the sender "Passenger".
                        val sender:String = try {
                            val sound = obj.getBoolean("IsVoiceMail")
                            if (!sound){
                                view.findViewById<TextView>(R.id.text_messageBody).text = obj.getString("Message")
                                view.findViewById<LinearLayout>(R.id.layout_voiceMessageBubble).visibility = View.GONE
                            }
                            else {
                                view.findViewById<LinearLayout>(R.id.layout_messageBubble).visibility = View.GONE
                                // For a voicemail the text bubble is hidden and the player is
                                // wired to the relative "URL" field.
                                setListeners(obj.getString("URL"), view)
                            }
                            "Base  "
                        } catch (e: Exception) {
                            view.findViewById<TextView>(R.id.text_messageBody).text = obj.getString("Message")
                            view.findViewById<LinearLayout>(R.id.layout_voiceMessageBubble).visibility = View.GONE
                            "Passenger  "
                        }
                        view.findViewById<TextView>(R.id.text_messageSender).text = sender
                        view.findViewById<TextView>(R.id.text_messageDate).visibility = View.GONE
                        // The button only closes the dialog.
                        builder.setPositiveButton(android.R.string.yes,
                            DialogInterface.OnClickListener { dialog, which ->

                            })
                        builder.setView(view)
                        builder.create().show()
                    }
                    catch (t : Exception){
                        Log.d("IQ", "LANLEZA error ${t.message}")
                    }


                    // The payload bytes are decoded as UTF-8 for the downstream listeners.
                    val res_body = String(message.payload, 0, message.payload.size, Charset.forName("UTF-8"))
                    Parser.instance.listener?.OnNewPack(client.clientId, topic = topic, dataStr = res_body)


                    // The listener gets topic and body joined by a colon, e.g. topic "t1" with
                    // body "{}" gives "t1:{}".
                    httpResultsListener?.OnServicesResponse(1, success = true, okToContinue = true, data = "$topic:$res_body")
                }

                override fun deliveryComplete(token: IMqttDeliveryToken) {


                }
            })
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * Publishes at QoS 0 with the retained flag set, so the broker keeps this payload as the
     * topic's last message and delivers it to later subscribers. Kotlin's toByteArray encodes as
     * UTF-8. Only MqttException is caught and logged.
     */
    fun publishMessage(topic: String, msg: String) {
        try {
            val message = MqttMessage()
            message.payload = msg.toByteArray()
            client.publish(topic, message.payload, 0, true)
            Log.d(TAG, "$msg published to $topic")
        } catch (e: MqttException) {
            Log.d(TAG, "Error Publishing to $topic: " + e.message)
            e.printStackTrace()
        }
    }

    /**
     * Does nothing if no topics were stored; the stored list is not cleared.
     */
    fun unsubscribe() {
        topicsSubscribed?.forEach { client.unsubscribe(it) }
    }

    /**
     * Subscribes at QoS 0 unless another level is given; the result is only logged, so a failed
     * subscription is not retried.
     */
    fun subscribeTopic(topic: String, qos:Int = 0) {
        client.subscribe(topic, qos)
            .setActionCallback(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    Log.d(TAG, "Subscribed to $topic")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Log.d(TAG, "Failed to subscribe $topic")
                }
            })
    }

    /**
     * Unsubscribes while the client is still open, then unregisters Paho's service resources and
     * closes the client.
     */
    fun close() {
        unsubscribe()
        instance = null
        client.unregisterResources()
        client.close()
    }

    /**
     * Wires the play button and seek bar of one voicemail bubble. mPlayer, isPlaying and timer are
     * locals captured by all the listeners, so each dialog keeps its own player state across
     * clicks.
     */
    private fun setListeners(url: String, messageView:View){
        var mPlayer: MediaPlayer? = MediaPlayer()
        var isPlaying = false
        var timer = Timer()
        // The length is known once a play has loaded the voicemail (onPrepared).
        messageView.findViewById<TextView>(R.id.mp_duration).text = "0:00"

        //## player
        messageView.findViewById<ImageView>(R.id.voice_playButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each click toggles between playing and stopped; the branch below follows the new
                // state.
                isPlaying = !isPlaying
                // A cancelled java.util.Timer cannot be scheduled again, so every play gets a new
                // one.
                if (isPlaying) { timer.cancel(); timer = Timer() }
                if (isPlaying) {
                    messageView.findViewById<ImageView>(R.id.voice_playButton).setImageResource(R.drawable.ic_pause_circle_filled_black_32dp)

                    try {

                        // The previous player is stopped and released and a new one is built, so
                        // each play streams the file again from the start.
                        if(mPlayer != null && mPlayer!!.isPlaying){
                            mPlayer?.stop()
                        }

                        // ### SET VOLUME
                        var volume: Float? = DB_Setting.getSetting("VOLUME", "50")?.settingValue?.toFloat()?.div(100)
                        mPlayer?.release()
                        mPlayer = MediaPlayer()
                        // The stored VOLUME percent becomes a 0–1 gain, e.g. "80" gives 0.8, with
                        // a default of "50" giving 0.5. A null setting makes volume!! throw, which
                        // the catch below handles by resetting the button.
                        mPlayer?.setVolume(volume!!, volume)
                        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mediaPlayer: MediaPlayer) {
                                // On completion the progress ticks stop and the UI and isPlaying
                                // return to the idle state.
                                timer.cancel()
                                messageView.findViewById<ImageView>(R.id.voice_playButton).setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                                messageView.findViewById<SeekBar>(R.id.voice_loadingBar).progress = 0
                                messageView.findViewById<SeekBar>(R.id.voice_loadingBar).isEnabled = false
                                messageView.findViewById<TextView>(R.id.mp_current).text = "0:00"
                                isPlaying = false
                            }
                        })
                        // The URL from the message is appended to the web server base URL.
                        mPlayer?.setDataSource("${LanleZaServerInfo.web_server_url}$url")
                        // Preparation runs in the background; playback and the progress timer
                        // start in onPrepared.
                        mPlayer?.prepareAsync()
                        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(player: MediaPlayer?) {
                                // Duration is in milliseconds: 95000 gives 95 s, shown as "1:35".
                                val total = player!!.duration / 1000
                                messageView.findViewById<TextView>(R.id.mp_duration).text = String.format("%d:%02d", total / 60, total % 60)
                                messageView.findViewById<SeekBar>(R.id.voice_loadingBar).isEnabled = true
                                mPlayer?.start()

                                // The ticks run on the timer thread every 500 ms with no initial
                                // delay, so view updates are posted to the UI thread.
                                timer.scheduleAtFixedRate(object:TimerTask(){
                                    override fun run() {
                                        MainActivity.CurrentActiveActivity?.runOnUiThread{
                                            if (mPlayer != null && mPlayer!!.isPlaying && isPlaying && mPlayer!!.duration > 0) {
                                                var secs = mPlayer!!.currentPosition /1000
                                                // Progress is a percentage, e.g. position 30000 of
                                                // 120000 ms gives 25.
                                                messageView.findViewById<SeekBar>(R.id.voice_loadingBar).progress = (mPlayer!!.currentPosition * 100) / mPlayer!!.duration
                                                messageView.findViewById<TextView>(R.id.mp_current).text = String.format("%d:%02d", secs / 60, secs % 60)
                                            }
                                        }
                                    }
                                }, 0, 500)


                            }
                        })



                    } catch (ex:Exception){
                        // Any failure while starting playback is logged and leaves the button in
                        // its play state.
                        Log.d("MessageItemAdapter", "${ex.message}")
                        isPlaying = false
                        messageView.findViewById<ImageView>(R.id.voice_playButton).setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                    }
                }
                else{
                    // The player is stopped, not paused, and the timer is cancelled only if it was
                    // playing; the next play rebuilds the player from the start.
                    if(mPlayer != null && mPlayer!!.isPlaying){
                        mPlayer?.stop()
                        timer.cancel()
                    }
                    messageView.findViewById<SeekBar>(R.id.voice_loadingBar).isEnabled = false
                    messageView.findViewById<ImageView>(R.id.voice_playButton).setImageResource(R.drawable.ic_play_circle_filled_black_32dp)
                }
            }
        })

        messageView.findViewById<SeekBar>(R.id.voice_loadingBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser && mPlayer != null) {
                    // Only user drags seek. The percentage maps back to milliseconds, e.g. 50 of
                    // 120000 ms gives 60000.
                    mPlayer?.seekTo((progress * mPlayer!!.duration) / 100)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }
        })
    }
}
