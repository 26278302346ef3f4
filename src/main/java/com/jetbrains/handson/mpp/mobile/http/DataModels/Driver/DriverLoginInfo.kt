package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when keys are absent; key names match properties exactly.
 */
@Serializable
data class DriverLoginInfo(
    var Status: String = "",
    var Code: String = "",
    var Description: String = "",
    var driver: DriverInfo? = null,
    var car: CarInfo? = null,
    var token:String? = null
)
