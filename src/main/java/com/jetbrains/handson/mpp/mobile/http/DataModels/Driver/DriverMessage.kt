/*
 * Holds one driver message as a kotlinx.serialization data class, mapping each property to the
 * JSON key given in its SerialName annotation.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any key missing from the input takes its default: -1 for MsgID and DriverID, empty strings, zero
 * coordinates, true for IsIncoming and null for the three timestamps.
 */
@Serializable
data class DriverMessage(
    @SerialName("MsgID") var msgID: Int = -1,
    @SerialName("DriverID") var driverID: Int? =-1,
    @SerialName("CarID") var carID: String? = "",
    @SerialName("Message") var message: String? = "",
    @SerialName("GeoX") var geoX: Float? = 0.0f,
    @SerialName("GeoY") var geoY: Float? = 0.0f,
    @SerialName("GPSTime") var gpsTime: Long? =null,
    @SerialName("IsIncoming") var isIncoming: Boolean?  = true,
    @SerialName("ForSending") var forSending: Boolean = false,
    @SerialName("MessageType") var messageType: Int? = 0,
    @SerialName("TripID") var tripID: Int? = 0,
    @SerialName("MsgSendDate") var msgSendDate: Long? = null,
    @SerialName("MsgReadDate") var msgReadDate: Long? = null,
    @SerialName("Sender") var sender: String? = "",
    @SerialName("Msg_Status") var msg_Status: Int? = 0
) {

}
