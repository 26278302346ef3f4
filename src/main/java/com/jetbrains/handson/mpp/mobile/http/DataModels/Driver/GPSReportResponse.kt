/*
 * Wraps GPSReport items under the JSON key Reports; a missing key gives an empty list.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GPSReportResponse(
        @SerialName("Reports") var reports : List<GPSReport> = emptyList(),
)
