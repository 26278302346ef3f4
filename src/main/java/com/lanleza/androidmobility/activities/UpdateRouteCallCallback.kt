package com.lanleza.androidmobility.activities

import android.util.Log
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReportResponse
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

/**
 * Result of a route update sent without a progress dialog: it only logs whether the server
 * took the report.
 */
class UpdateRouteCallCallback(private val gpsReport: GPSReport) : (BaseResult<GPSReportResponse>?) -> Unit {
    override fun invoke(result: BaseResult<GPSReportResponse>?) {
        if (result != null && result.code == 10 && result.result != null) {
            Log.d("MainActivity", "Route update for trip ${gpsReport.tripID} stored")
        } else {
            Log.d("MainActivity", "Route update for trip ${gpsReport.tripID} failed: ${result?.status ?: "no response"}")
        }
    }
}
