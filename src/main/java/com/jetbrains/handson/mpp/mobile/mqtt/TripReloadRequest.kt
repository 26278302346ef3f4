/*
 * Serializable MQTT message carrying an optional trip and the current driver's ID under the serial
 * names TripData and DriverID.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import kotlinx.serialization.SerialName
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.Trip
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import kotlinx.serialization.Serializable

@Serializable
class TripReloadRequest: MqttPack("TripReloadRequest"){
    @SerialName("TripData") var tripData: Trip? = null

    /**
     * Read from loggedInInfo when the object is constructed, and null when no driver is logged in.
     */
    @SerialName("DriverID") var driverID: Int? = loggedInInfo.driver?.driverID
}
