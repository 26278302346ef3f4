package com.jetbrains.handson.mpp.mobile.mqtt

/**
 * The MQTT transport: OnNewPack hands on a packet that arrived, SendPack publishes one.
 */
interface MqttListener {
    fun OnNewPack(clientId: String, topic: String, dataStr: String)
    fun SendPack(topic: String, json: String)
}
