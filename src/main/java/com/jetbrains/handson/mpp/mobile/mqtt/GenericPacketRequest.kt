/*
 * Defines a serializable packet that passes its own name to MqttPack and fills every field with a
 * default when constructed, so callers set only what differs.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import kotlinx.serialization.SerialName
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import kotlinx.serialization.Serializable

@Serializable
class GenericPacketRequest : MqttPack("GenericPacketRequest") {
    /**
     * Read once when the packet is built, so it is null if no driver is logged in then.
     */
    @SerialName("DriverID") var driverID:Int? = loggedInInfo.driver?.driverID
    @SerialName("MessageID") var messageID:Int? = -1
    @SerialName("CarNo") var carNo:String? = ""
    @SerialName("Message") var message:String? = ""
    @SerialName("URL") var url:String? = ""
    @SerialName("IsVoiceMail") var isVoiceMail: Boolean?  = false
}
