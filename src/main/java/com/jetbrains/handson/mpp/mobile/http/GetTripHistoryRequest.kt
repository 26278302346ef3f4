/*
 * Fetches trip history with an auth token header and parses it with the lenient settings from
 * GetTripHistoryJsonConfig. It reports the result to both the callback and the optional listener.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripResponse
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlinx.serialization.json.Json

internal suspend fun getTripHistoryRequest(
    client: HttpClient,
    uri: String,
    token: String,
    callback: (BaseResult<TripResponse>?) -> Unit
) {
    try {
        val responseString : String = client.get(uri) {
            header("authToken", token)
        }

        val json: Json = Json {
            GetTripHistoryJsonConfig.invoke(this)
        }

        // If decoding fails, control goes to the catch block, which takes the null-callback branch
        // unless the exception message starts with "Failed to connect".
        val entity : BaseResult<TripResponse> = json.decodeFromString(BaseResult.serializer(TripResponse.serializer()) , responseString)
        callback(entity)
        httpResultsListener?.OnServicesResponse(0, true, true, responseString)
    } catch (e: Exception) {
        val message = e.message
        println("[EXCEPTION] [DriverAPI] : " + message)
        // In this branch the listener is told before the callback, the reverse of the other paths.
        // A connect failure gives an empty BaseResult; anything else gives null.
        if (message != null && message.startsWith("Failed to connect")) {
            httpResultsListener?.OnServicesResponse(0, false, false , message)
            callback(BaseResult<TripResponse>())
        } else {
            callback(null)
            httpResultsListener?.OnServicesResponse(0, true, false , message)
        }
    }
}
