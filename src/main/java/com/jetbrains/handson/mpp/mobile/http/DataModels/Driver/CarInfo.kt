/*
 * Holds car details as a kotlinx serializable record whose properties map to capitalized serial
 * names like CarNo.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode without error; only carNo may be null.
 */
@Serializable
data class CarInfo
(
    @SerialName("CarNo") var carNo:String? = null,
    @SerialName("LicensePlateNo") var licensePlateNo:String = "",
    @SerialName("Make") var make:String = "",
    @SerialName("Model") var model:String = "",
    @SerialName("Year") var year:String = "",
    @SerialName("Color") var color:String = ""
)
