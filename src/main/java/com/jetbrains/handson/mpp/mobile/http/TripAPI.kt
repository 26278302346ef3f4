/*
 * Wraps the server's trip endpoints in callback-style methods. Each method reads the token, and
 * where needed the driver and car, from loggedInInfo. It then builds a fresh HttpClient and
 * launches a GlobalScope coroutine on applicationDispatcher. That coroutine sends the request with
 * an authToken header, decodes the text reply with a lenient Json that ignores unknown keys, and
 * hands the result to the callback on that dispatcher. Errors are logged and mostly reported as
 * null, and the client is closed in the finally block.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.applicationDispatcher
import com.jetbrains.handson.mpp.mobile.baseAPIURL
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarLocation
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReportResponse
import com.jetbrains.handson.mpp.mobile.http.DataModels.Trip.SignatureResponse
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResultArray
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripResponse
import com.jetbrains.handson.mpp.mobile.loggedInInfo

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.http.ContentType
import io.ktor.http.contentType

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class TripAPI {
    private var baseURL: String =
        "${LanleZaServerInfo.api_url}/IQ_Trip"

    init {
        // An empty baseAPIURL falls back to LanleZaServerInfo.api_url, and every endpoint path is
        // appended after the /IQ_Trip suffix.
        baseURL =
            if (baseAPIURL.length > 0) "${baseAPIURL}/IQ_Trip" else "${LanleZaServerInfo.api_url}/IQ_Trip"
    }

    fun getTrips(callback: (response: BaseResult<TripResponse>?) -> Unit) {
        val token = loggedInInfo.token
        // Without a token, no request is made and the callback gets null at once, on the caller's
        // thread.
        if (token.isNullOrEmpty()) {
            callback(null)
            return
        }

        val client = HttpClient {}
        val url = "$baseURL/Get"
        GlobalScope.launch(applicationDispatcher) {
            try {
                val response = client.get<String>(url) {
                    header("authToken", token)
                }
                val json = Json(builderAction = getTripsJsonConfig)
                callback(json.decodeFromString(BaseResult.serializer(TripResponse.serializer()), response))
            } catch (e: Exception) {
                println("[EXCEPTION] [TripAPI] : ${e.message}")
                // A connect failure yields an empty BaseResult instead of null, so callers can
                // tell an unreachable server apart from other errors such as an undecodable reply.
                if (e.message?.startsWith("Failed to connect") == true) callback(BaseResult())
                else callback(null)
            } finally {
                client.close()
            }
        }

    }

    fun saveSignature(
        fileName: String,
        subtype: String,
        signedIn: Boolean,
        encodedImage: String,
        callback: (response: BaseResult<SignatureResponse>?) -> Unit
    ) {
        // A null token throws here, before any coroutine starts, so the callback is never called.
        val token = loggedInInfo.token!!
        val client = HttpClient {}
        val url = "$baseURL/SaveSignature"
        GlobalScope.launch(applicationDispatcher) {
            try {
                val response = client.post<String>(url) {
                    header("authToken", token)
                    parameter("fileName", fileName)
                    parameter("subtype", subtype)
                    parameter("signedIn", signedIn)
                    // The image string is sent as the raw body, and the other values travel as
                    // query parameters.
                    body = encodedImage
                }
                val json = Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                }
                callback(json.decodeFromString(BaseResult.serializer(SignatureResponse.serializer()), response))
            } catch (e: Exception) {
                println("[EXCEPTION] [TripAPI] : ${e.message}")
                callback(null)
            } finally {
                client.close()
            }
        }
    }

    fun updateRoute(
        report: GPSReport,
        tripState: Int,
        informMTA: Boolean,
        callback: (response: BaseResult<GPSReportResponse>?) -> Unit
    ) {
        // With no driver this is null, and Ktor's parameter() skips null values, so driverID is
        // then left out of the query.
        val driverID = loggedInInfo.driver?.driverID
        val token = loggedInInfo.token!!
        val client = HttpClient {}
        // informMTA is written straight into the URL, while tripState and driverID are appended as
        // parameters.
        val url = "$baseURL/UpdateRoute?informMTA=$informMTA"
        GlobalScope.launch(applicationDispatcher) {
            try {
                val json = Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                }
                val response = client.post<String>(url) {
                    header("authToken", token)
                    parameter("tripState", tripState)
                    parameter("driverID", driverID)
                    contentType(ContentType.Application.Json)
                    // The report is encoded with the same Json instance that later reads the
                    // reply.
                    body = json.encodeToString(GPSReport.serializer(), report)
                }
                callback(json.decodeFromString(BaseResult.serializer(GPSReportResponse.serializer()), response))
            } catch (e: Exception) {
                println("[EXCEPTION] [TripAPI] : ${e.message}")
                callback(null)
            } finally {
                client.close()
            }
        }
    }

    fun storeLocations(
        carLocation: CarLocation,
        callback: (response: BaseResultArray?) -> Unit
    ) {
        val driver = loggedInInfo.driver
        val car = loggedInInfo.car
        // Both a driver and a car are required; otherwise the callback gets null at once and
        // nothing is sent.
        if (driver == null || car == null) {
            callback(null)
            return
        }

        val token = loggedInInfo.token!!
        // apply changes the caller's carLocation in place, so model is that same object with the
        // logged-in identity stamped on it.
        val model = carLocation.apply {
            driverID = loggedInInfo.driver?.driverID?.toLong()!!
            carNo = loggedInInfo.car?.carNo.toString()
            // driverID here is the CarLocation property assigned just above, so deviceID repeats
            // the driver's ID.
            deviceID = driverID
        }

        val client = HttpClient {}
        // Unlike updateRoute, this endpoint always sends informMTA=true.
        val url = "$baseURL/StorePositions?informMTA=true"
        GlobalScope.launch(applicationDispatcher) {
            try {
                val json = Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                }
                val response = client.post<String>(url) {
                    header("authToken", token)
                    contentType(ContentType.Application.Json)
                    body = json.encodeToString(CarLocation.serializer(), model)
                }
                // The reply is decoded as BaseResultArray, which needs no element serializer.
                callback(json.decodeFromString(BaseResultArray.serializer(), response))
            } catch (e: Exception) {
                println("[EXCEPTION] [TripAPI] : ${e.message}")
                callback(null)
            } finally {
                client.close()
            }
        }
    }

    fun updateTripStop(
        tripStopID: String,
        puDateTime: Long?,
        doDateTime: Long?,
        callback: (response: BaseResult<Boolean>?) -> Unit
    ) {
        val token = loggedInInfo.token!!
        val client = HttpClient {}
        // Null times are interpolated as the text null. For example, tripStopID 7, puDateTime 1000
        // and doDateTime null give
        // .../UpdateTripStop?tripStopID=7&puDateTime=1000&doDateTime=null.
        val url =
            "$baseURL/UpdateTripStop?tripStopID=$tripStopID&puDateTime=$puDateTime&doDateTime=$doDateTime"
        GlobalScope.launch(applicationDispatcher) {
            try {
                // The PUT has no body, so all inputs travel in the query string.
                val response = client.put<String>(url) {
                    header("authToken", token)
                }
                val json = Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                }
                callback(json.decodeFromString(BaseResult.serializer(Boolean.serializer()), response))
            } catch (e: Exception) {
                println("[EXCEPTION] [TripAPI] : ${e.message}")
                // This follows the same connect-failure rule as getTrips: an empty BaseResult
                // signals an unreachable server, and null signals any other error.
                if (e.message?.startsWith("Failed to connect") == true) callback(BaseResult())
                else callback(null)
            } finally {
                client.close()
            }
        }
    }
}
