/*
 * Serializable record pairing a driver, device and car number with their list of car positions.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The first three fields use capitalized serial names, while positions keeps its property name;
 * defaults let absent fields decode.
 */
@Serializable
data class CarLocation(
    @SerialName("DriverID") var driverID: Long = 0,
    @SerialName("DeviceID") var deviceID: Long = 0,
    @SerialName("CarNo") var carNo: String = "",
    var positions: ArrayList<CarPosition> = ArrayList(),
)
