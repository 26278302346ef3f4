package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Serialized keys match these property names exactly, including capitalisation.
 */
@Serializable
class CarPosition(){
    var UnixTime: Long? = null
    var Status: Int = 0
    var TripID: Long = -1
    var Speed: Float = 0F
    var Heading: Float = 0F
    var Accuracy: Float = 0F
    var Lat: Double = 0.0
    var Lng: Double = 0.0
    var RoadName: String = ""
    var polyline: String = ""
}
