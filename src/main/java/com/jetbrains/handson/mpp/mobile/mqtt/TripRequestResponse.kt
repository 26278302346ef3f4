/*
 * Builds a serializable reply to a trip request, carrying the logged-in driver's ID, creation
 * time, a response code and position fields that stay at zero unless set.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.soywiz.klock.DateTime
import kotlinx.serialization.Serializable

@Serializable
class TripRequestResponse() : MqttPack("TripRequestResponse") {

    var tripID: Long? = 0
    var driverID: Int? = loggedInInfo.driver?.driverID
    /**
     * Fixed when the object is built, not when it is sent.
     */
    var timeReplied: Long = DateTime.nowUnixLong()
    var response: Int = 0
    var lat: Double = 0.0
    var lng: Double = 0.0
    var head: Double = 0.0

    constructor(request: TripRequest?, response: Int) : this() {
        // Without a request the trip ID keeps its default of 0
        if (request != null) {
            // Becomes null if the request has no tripData or that data has no id.
            tripID = request.tripData?.id
        }
        driverID = loggedInInfo.driver?.driverID
        this.response = response
    }
}
