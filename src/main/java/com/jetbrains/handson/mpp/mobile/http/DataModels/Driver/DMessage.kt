package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a key missing from the input decodes to -1, an empty string or 0;
 * an explicit null stays null.
 */
@Serializable
data class DMessage (
   var ID                : Int?  =  -1,
   var TripID            : Int?  =  -1,
   var DriverID          : Int?  =  -1,
   var CarID             : String?  =  "",
   var Sender            : String?  =  "",
   var MessageSource     : Int? =  -1,
   var Message           : String? =  "",
    var GPSTime          : Long?  =  -1,
    var IsIncoming       : Int?      =  -1,
    var TripDate         : Long?  =  -1,
    var ClientName       : String?   =  "",
    var ClientID         : Int? =  -1,
    var MessageReadDate  : Long? = -1,
    var Duration         : Int? = 0 ,
    var URL                : String? = "" ,
)
