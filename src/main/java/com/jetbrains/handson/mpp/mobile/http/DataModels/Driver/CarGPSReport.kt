package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

//batch of GPS reports for one device and driver
@Serializable
data class CarGPSReport(
    @SerialName("Status") var status : Int = -1,
    @SerialName("DeviceID") var deviceID : Long? = -1,
    @SerialName("DriverID") var driverID : Long? = -1,
    @SerialName("Reports") var reports : List<GPSReport> = emptyList()
)
