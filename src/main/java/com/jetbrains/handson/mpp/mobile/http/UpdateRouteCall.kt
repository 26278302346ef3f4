/*
 * Posts one GPS report as JSON and hands the decoded server reply to a callback, so nothing is
 * returned. Any exception thrown along the way is turned into a callback result instead.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarGPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReportResponse
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent

import kotlinx.serialization.json.Json

internal suspend fun updateRouteCall(report : GPSReport,tripState : Int , driverID : Int?,client: HttpClient,uri: String, token: String, callback: (BaseResult<GPSReportResponse>?)->Unit) {
    try {
        val json = Json(builderAction = UpdateRouteJsonConfig)
        val reportList = mutableListOf<GPSReport>(report)
        // The single report is wrapped in a one-element list. A null driverID stays null in both
        // Long arguments rather than failing the call.
        val carGpsReport = CarGPSReport(tripState,driverID?.toLong(),driverID?.toLong(),reportList)

        val requestBody = json.encodeToString(CarGPSReport.serializer(),carGpsReport)

        // The reply body is read as a plain string so that the same Json instance can parse it
        // below.
        val response =client.request<String>{
            url(uri)
            header("authToken",token)
            body= (TextContent(requestBody,ContentType.Application.Json))
            method= HttpMethod.Post

        }
        // A reply that fails to decode also ends up in the catch block, so the callback then gets
        // null.
        callback.invoke(json.decodeFromString(BaseResult.serializer(GPSReportResponse.serializer()),response))


    } catch (ex:Exception){
        print("message !!: ${ex.message}")

        // A connection failure yields an empty result, any other error yields null
        if(ex.message?.startsWith("Failed to connect") == true)
            callback.invoke(BaseResult<GPSReportResponse>())
        else
            callback.invoke(null)
    }

}
