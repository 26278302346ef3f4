/*
 * Carries one GPS position report for a trip, read from and written to JSON by
 * kotlinx.serialization under the capitalized key names in each SerialName.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only lat and lng cannot be null; every other field may hold null.
 */
@Serializable
data class GPSReport(
        @SerialName("ReportID") var reportID: Int?,
        @SerialName("TripID") var tripID: Long?,
        @SerialName("FromState") var fromState: Int?,
        @SerialName("ToState") var toState: Int?,
        @SerialName("RepDate") var repDate: Long?,
        @SerialName("Lat") var lat: Double,
        @SerialName("Lng") var lng : Double,
        @SerialName("Last_Modified") var last_Modified: Long?,
)
