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
        if (loggedInInfo.driver!=null)
            return "Drivers/out/"+loggedInInfo.driver?.driverID
        else return "Drivers"
    }

    /**
     * Returns null for packets aimed at another client, expired, of an unhandled type or
     * unparsable.
     */
    fun Parse(clientID: String,jsonInput: String,topic:String): MqttPack? {
        val json = Json {
            isLenient = true
            ignoreUnknownKeys = true
        }
        try {
            // Decoding as the base type only reads routing fields; the matching subtype is decoded
            // again from the same input.
            val pts=json.decodeFromString(MqttPack.serializer(),jsonInput)
            var current=DateTime.nowUnixLong()
            // An empty clientID addresses every client.
            if (pts.clientID.isEmpty()||pts.clientID==clientID){
                var packTimeOut: Long? =pts.packTimeOut
                if (packTimeOut!=null && packTimeOut<current) return null
                // Acknowledged before dispatch, so packets of unhandled types are still acked.
                if (pts.needAck) sendAck(pts, json)
                when(pts.packetType){
                    "GenericPacketRequest"->return json.decodeFromString(GenericPacketRequest.serializer(),jsonInput)
                    "TripResult"->return json.decodeFromString(TripResult.serializer(),jsonInput)
                    "TripRequest"->return json.decodeFromString(TripRequest.serializer(),jsonInput)
                    "TripReloadRequest"->return json.decodeFromString(TripReloadRequest.serializer(),jsonInput)
                }
            }

            return null
        } catch (e: Exception) {
            var s=e.message
            print(s)

            return null
        }
    }

    fun sendPacket(p: MqttPack){
        val json = Json {
            isLenient = true
            ignoreUnknownKeys = true
        }
        var j:String?=null
        val t=topicOut()
        // Unlisted types are dropped without sending; a packetType that does not match the
        // object's class makes the cast throw.
        when(p.packetType){
            "GenericPacketRequest"->j=json.encodeToString(GenericPacketRequest.serializer(),p as GenericPacketRequest)
            "TripRequestResponse"->j=json.encodeToString(TripRequestResponse.serializer(),p as TripRequestResponse)
            "AckPack"->j=json.encodeToString(AckPack.serializer(),p as AckPack)

        }
        if (j!=null)listener?.SendPack(t,j)

    }

    private fun sendAck(pack: MqttPack, json: Json) {
        val s1=topicOut()
        val message=json.encodeToString(AckPack.serializer(), AckPack(pack))
        listener?.SendPack(s1,message)

    }

}
