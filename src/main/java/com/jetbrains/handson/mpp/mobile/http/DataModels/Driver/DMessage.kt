/*
 * Declares a serializable driver message record whose Kotlin properties map to capitalized JSON
 * keys through SerialName annotations.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and has a default, so input that omits a key decodes to -1 for
 * numbers, an empty string for text, and 0 for Duration; an explicit null stays null, and gpsTime,
 * tripDate and messageReadDate are Long while the other numbers are Int.
 */
@Serializable
data class DMessage (
   @SerialName("ID") var id                : Int?  =  -1,
   @SerialName("TripID") var tripID            : Int?  =  -1,
   @SerialName("DriverID") var driverID          : Int?  =  -1,
   @SerialName("CarID") var carID             : String?  =  "",
   @SerialName("Sender") var sender            : String?  =  "",
   @SerialName("MessageSource") var messageSource     : Int? =  -1,
   @SerialName("Message") var message           : String? =  "",
    @SerialName("GPSTime") var gpsTime          : Long?  =  -1,
    @SerialName("IsIncoming") var isIncoming       : Int?      =  -1,
    @SerialName("TripDate") var tripDate         : Long?  =  -1,
    @SerialName("ClientName") var clientName       : String?   =  "",
    @SerialName("ClientID") var clientID         : Int? =  -1,
    @SerialName("MessageReadDate") var messageReadDate  : Long? = -1,
    @SerialName("Duration") var duration         : Int? = 0 ,
    @SerialName("URL") var url                : String? = "" ,
)
