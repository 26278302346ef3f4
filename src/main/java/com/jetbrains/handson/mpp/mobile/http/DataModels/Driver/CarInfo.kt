package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding tolerates missing keys; only CarNo may be null.
 */
@Serializable
data class CarInfo
(
    var CarNo:String? = null,
    var LicensePlateNo:String = "",
    var Make:String = "",
    var Model:String = "",
    var Year:String = "",
    var Color:String = ""
)
