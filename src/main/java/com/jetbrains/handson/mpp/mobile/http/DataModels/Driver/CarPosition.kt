/*
 * Holds one car position report for JSON encoding and decoding; every field has a default, which
 * kotlinx.serialization keeps when a key is absent from the input.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class CarPosition(){
    @SerialName("UnixTime") var unixTime: Long? = null
    @SerialName("Status") var status: Int = 0
    @SerialName("TripID") var tripID: Long = -1
    @SerialName("Speed") var speed: Float = 0F
    @SerialName("Heading") var heading: Float = 0F
    @SerialName("Accuracy") var accuracy: Float = 0F
    @SerialName("Lat") var lat: Double = 0.0
    @SerialName("Lng") var lng: Double = 0.0
    @SerialName("RoadName") var roadName: String = ""
    /**
     * Without SerialName this field uses the JSON key polyline, lowercase unlike the other keys.
     */
    var polyline: String = ""
}
