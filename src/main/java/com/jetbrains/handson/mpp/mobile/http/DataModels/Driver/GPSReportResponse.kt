package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * A response lacking "Reports" decodes to an empty list, not an error.
 */
@Serializable
data class GPSReportResponse(
        var Reports : List<GPSReport> = emptyList(),
)
