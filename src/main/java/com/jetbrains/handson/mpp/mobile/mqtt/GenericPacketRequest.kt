package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.loggedInInfo
import kotlinx.serialization.Serializable

@Serializable
class GenericPacketRequest : MqttPack("GenericPacketRequest") {
    /**
     * Captured at construction, so it is null if no driver is logged in.
     */
    var DriverID:Int? = loggedInInfo.driver?.driverID
    var MessageID:Int? = -1
    var CarNo:String? = ""
    var Message:String? = ""
    var URL:String? = ""
    var IsVoiceMail: Boolean?  = false
}
