/*
 * Describes one driver as a serializable model, mapping capitalized JSON keys such as DriverID
 * onto camel-case properties.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field defaults to null, so decoding tolerates missing keys.
 */
@Serializable
data class DriverInfo (@SerialName("DriverID") var driverID: Int? =null, @SerialName("CarNo") var carNo: String?=null, @SerialName("FirstName") var firstName: String? =null, @SerialName("LicenseNumber") var licenseNumber: String?=null, @SerialName("LastName") var lastName: String?=null, @SerialName("FullName") var fullName: String?=null,)
