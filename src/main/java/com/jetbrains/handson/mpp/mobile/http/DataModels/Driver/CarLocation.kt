package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when any field is missing from input.
 */
@Serializable
data class CarLocation(
    var DriverID: Long = 0,
    var DeviceID: Long = 0,
    var CarNo: String = "",
    var positions: ArrayList<CarPosition> = ArrayList(),
)
