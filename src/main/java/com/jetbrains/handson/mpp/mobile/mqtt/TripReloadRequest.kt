package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.http.Models.Trip.Trip
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import kotlinx.serialization.Serializable

@Serializable
class TripReloadRequest: MqttPack("TripReloadRequest"){
    var TripData: Trip? = null

    /**
     * Read once at construction; null when loggedInInfo has no driver.
     */
    var DriverID: Int? = loggedInInfo.driver?.driverID
}
