/*
 * A serializable MqttPack tagged "TripRequest", carrying request timing, response options and
 * optional trip data.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import com.jetbrains.handson.mpp.mobile.http.Models.Trip.Trip
import kotlinx.serialization.Serializable

@Serializable
class TripRequest : MqttPack("TripRequest") {
    var requestTime: Long? = null
    var secsToWaitResponse: Int = 30
    /**
     * Defaults to all sixteen low bits set.
     */
    var displayFlags: Int = 0xFFFF
    var possibleResponses: IntArray = intArrayOf(15)
    var tripData : Trip? = null
}
