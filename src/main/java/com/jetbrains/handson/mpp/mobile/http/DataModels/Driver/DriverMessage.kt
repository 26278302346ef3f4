package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Property names are used as the serialized keys, so renaming one changes the format; missing
 * fields take these defaults.
 */
@Serializable
data class DriverMessage(
    var MsgID: Int = -1,
    var DriverID: Int? =-1,
    var CarID: String? = "",
    var Message: String? = "",
    var GeoX: Float? = 0.0f,
    var GeoY: Float? = 0.0f,
    var GPSTime: Long? =null,
    var IsIncoming: Boolean?  = true,
    var ForSending: Boolean = false,
    var MessageType: Int? = 0,
    var TripID: Int? = 0,
    var MsgSendDate: Long? = null,
    var MsgReadDate: Long? = null,
    var Sender: String? = "",
    var Msg_Status: Int? = 0
) {

}
