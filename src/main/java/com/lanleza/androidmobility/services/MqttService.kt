package com.lanleza.androidmobility.services

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanleza.androidmobility.mqtt.MQTTClient
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.mqtt.MqttListener
import com.jetbrains.handson.mpp.mobile.mqtt.Parser

/**
 * Keeps the MQTT connection of the logged-in driver while MainActivity runs. It subscribes the
 * driver's own topic and the one for all drivers, passes every packet on as the local broadcast
 * "MqttNotifier" (read by MqttReceiver) and publishes what Parser sends.
 */
class MqttService : Service(), MqttListener {

    private var mqttClient: MQTTClient? = null

    override fun onCreate() {
        super.onCreate()

        val topics = ArrayList<String>()
        loggedInInfo.driver?.driverID?.let { topics.add("Drivers/in/$it") }
        topics.add("Global/Drivers")

        // Parser sends through this service from now on; MQTTClient sets it again once connected.
        Parser.instance.listener = this
        mqttClient = MQTTClient(this, this)
        mqttClient?.connect(topics.toTypedArray())
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Not restarted by the system: the connection needs a logged-in driver.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun OnNewPack(clientId: String, topic: String, dataStr: String) {
        val intent = Intent("MqttNotifier")
        intent.putExtra("type", "onNewPacket")
        intent.putExtra("clientID", clientId)
        intent.putExtra("topic", topic)
        intent.putExtra("json", dataStr)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun SendPack(topic: String, json: String) {
        mqttClient?.publishMessage(topic, json)
    }

    override fun onDestroy() {
        if (Parser.instance.listener === this) Parser.instance.listener = null
        try {
            mqttClient?.close()
        } catch (e: Exception) {
            // The client never connected.
        }
        mqttClient = null
        super.onDestroy()
    }
}
