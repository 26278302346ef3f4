package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so JSON missing any key still decodes.
 */
@Serializable
data class DriverInfo (var DriverID: Int? =null, var CarNo: String?=null, var FirstName: String? =null, var LicenseNumber: String?=null, var LastName: String?=null, var FullName: String?=null,)
