package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

//batch of GPS reports for one device and driver
@Serializable
data class CarGPSReport(
    var Status : Int = -1,
    var DeviceID : Long? = -1,
    var DriverID : Long? = -1,
    var Reports : List<GPSReport> = emptyList()
)
