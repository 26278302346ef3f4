package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Lat and Lng must be non-null; every other field accepts JSON null.
 */
@Serializable
data class GPSReport(
        var ReportID: Int?,
        var TripID: Long?,
        var FromState: Int?,
        var ToState: Int?,
        var RepDate: Long?,
        var Lat: Double,
        var Lng : Double,
        var Last_Modified: Long?,
)
