/*
 * Fetches trips with an authToken header, decodes the reply into a BaseResult of TripResponse for
 * the callback, then reports the raw text to httpResultsListener. Errors reach the callback as an
 * empty result when the connection failed, otherwise as null.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripResponse
import com.jetbrains.handson.mpp.mobile.httpResultsListener

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.url

import kotlinx.serialization.json.Json

suspend fun requestTrips(client: HttpClient, uri: String, token: String, callback: (BaseResult<TripResponse>?) -> Unit){
    try{
        val responseText: String = client.get {
            url(uri)
            header("authToken", token)
        }

        // A fresh configured Json is built on each call.
        val json = Json {
            configureJson()
        }
        callback.invoke(
            json.decodeFromString(
                BaseResult.serializer(TripResponse.serializer()),
                responseText
            )
        )
        // Reached only after decoding and the callback succeed, so a failed decode falls to the
        // catch instead.
        httpResultsListener?.OnServicesResponse(0,true,true,responseText)
    }catch (e: Exception){
        val message: String? = e.message;
        // An unreachable server yields an empty result instead of null
        if (message?.startsWith("Failed to connect") == true) {
            callback.invoke(BaseResult<TripResponse>())
            httpResultsListener?.OnServicesResponse(0,false,false,message)
        } else {
            // Any other error, a bad response body included, gives null.
            callback.invoke(null)
            httpResultsListener?.OnServicesResponse(0,true,false,message)
        }
    }
}
