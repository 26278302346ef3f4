/*
 * Holds one trip stop as a serializable record whose properties map to capitalized keys such as
 * "TripID", with planned and real pickup and drop-off times.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Trip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Id, tripID, address, description and comment have no defaults, so decoding fails when their keys
 * are missing; every other property decodes to null instead.
 */
@Serializable
data class TTripStop(
    @SerialName("ID") var id:Long,
    @SerialName("TripID") var tripID:Long,
    @SerialName("Address") var address:String,
    @SerialName("Latitude") var latitude:Double?=null,
    @SerialName("Longitude") var longitude:Double?=null,
    @SerialName("PickUpTime") var pickUpTime: Long? = null,
    @SerialName("DropOffTime") var dropOffTime: Long? = null,
    @SerialName("WaitingTime") var waitingTime: Long?= null,
    @SerialName("Description") var description:String,
    @SerialName("Comment") var comment:String,
    @SerialName("TripStopType") var tripStopType:Int?=null,
    @SerialName("RealPickUpTime") var realPickUpTime: Long? = null,
    @SerialName("RealDropOffTime") var realDropOffTime: Long? = null,
    @SerialName("OrderNum") var orderNum:Int?=null
)
