/*
 * Turns incoming MQTT JSON into typed packets and outgoing packets into JSON for the shared
 * listener. Parse reads the common header first, drops expired packets or those meant for another
 * client, acknowledges when asked, then re-decodes the text by packetType. Outgoing JSON goes to
 * the driver's out topic.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.soywiz.klock.DateTime
import kotlinx.serialization.json.Json

class Parser {
    var listener:MqttListener?=null

    companion object{
        val instance:Parser= Parser()
    }

    fun topicOut(): String {
        // Without a logged-in driver, falls back to the bare "Drivers" topic.
        if (loggedInInfo.driver!=null)
            return "Drivers/out/"+loggedInInfo.driver?.driverID
        else return "Drivers"
    }

    fun Parse(clientID: String,jsonInput: String,topic:String): MqttPack? {
        // Lenient and ignoring unknown keys, so the base header can be read from any subtype's
        // JSON.
        val json = Json {
            isLenient = true
            ignoreUnknownKeys = true
        }
        try {
            val pack=json.decodeFromString(MqttPack.serializer(),jsonInput)
            var current=DateTime.nowUnixLong()
            // A pack with no clientID reaches every client; otherwise only the matching one.
            if (pack.clientID.isEmpty()||pack.clientID==clientID){
                var packTimeOut: Long? =pack.packTimeOut
                if (packTimeOut!=null && packTimeOut<current) return null
                // The ack goes out before type dispatch, so unknown packet types are still
                // acknowledged.
                if (pack.needAck) sendAck(pack, json)
                when(pack.packetType){
                    "GenericPacketRequest"->return json.decodeFromString(GenericPacketRequest.serializer(),jsonInput)
                    "TripResult"->return json.decodeFromString(TripResult.serializer(),jsonInput)
                    "TripRequest"->return json.decodeFromString(TripRequest.serializer(),jsonInput)
                    "TripReloadRequest"->return json.decodeFromString(TripReloadRequest.serializer(),jsonInput)
                }
            }

            return null
        } catch (e: Exception) {
            print(e.message)

            return null
        }
    }

    fun sendPacket(pack: MqttPack){
        val json = Json {
            isLenient = true
            ignoreUnknownKeys = true
        }
        var payload:String?=null
        val topic=topicOut()
        // Types other than these three leave payload null, so nothing is published.
        when(pack.packetType){
            "GenericPacketRequest"->payload=json.encodeToString(GenericPacketRequest.serializer(),pack as GenericPacketRequest)
            "TripRequestResponse"->payload=json.encodeToString(TripRequestResponse.serializer(),pack as TripRequestResponse)
            "AckPack"->payload=json.encodeToString(AckPack.serializer(),pack as AckPack)

        }
        if (payload!=null)listener?.SendPack(topic,payload)

    }

    private fun sendAck(pack: MqttPack, json: Json) {
        val topic=topicOut()
        val message=json.encodeToString(AckPack.serializer(), AckPack(pack))
        listener?.SendPack(topic,message)

    }

}
