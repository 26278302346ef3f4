/*
 * Holds a driver login result decoded with kotlinx.serialization; every property has a default, so
 * missing keys still decode.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only status, code and description map to capitalized keys; driver, car and token use their
 * property names and stay null when absent.
 */
@Serializable
data class DriverLoginInfo(
    @SerialName("Status") var status: String = "",
    @SerialName("Code") var code: String = "",
    @SerialName("Description") var description: String = "",
    var driver: DriverInfo? = null,
    var car: CarInfo? = null,
    var token:String? = null
)
