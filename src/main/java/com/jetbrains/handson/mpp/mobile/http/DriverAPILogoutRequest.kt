/*
 * Sends a PUT carrying the token in an authToken header and decodes the text reply as a BaseResult
 * of Boolean. It reports the outcome both to the callback and to the shared httpResultsListener,
 * when one is set.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.httpResultsListener

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.put
import io.ktor.client.request.url

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

internal suspend fun logoutRequest(
    client: HttpClient,
    uri: String,
    token: String,
    callback: (BaseResult<Boolean>?) -> Unit,
) {
    try {
        val response = client.put<String>(block = {
            url(uri)
            header("authToken", token)
        })
        // A new parser is built on each call, lenient and ignoring unknown keys, so extra server
        // fields don't break decoding.
        callback(Json {
            isLenient = true
            ignoreUnknownKeys = true
        }.decodeFromString(
            BaseResult.serializer(Boolean.serializer()),
            response))
        httpResultsListener?.OnServicesResponse(0,true, true, response)
    }
    catch (e: Exception) {

        val message = e.message
        println("[EXCEPTION] [DriverAPI] : ${e.message}")
        // A connection failure gives the callback an empty BaseResult and the listener
        // false/false. Any other error gives null and true/false, and a decode error counts here
        // too.
        if (message != null && message.startsWith("Failed to connect")) {
            httpResultsListener?.OnServicesResponse(0,false,false,message)
            callback(BaseResult())
        } else {
            callback(null)
            httpResultsListener?.OnServicesResponse(0, true, false, message)
        }
    }
}
