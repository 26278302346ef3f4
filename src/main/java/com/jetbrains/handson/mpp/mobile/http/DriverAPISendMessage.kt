/*
 * Sends a driver message to the server as JSON with an auth token header, decodes the reply as a
 * boolean result, and reports the outcome to both the callback and the global results listener.
 * The callback always runs before the listener on success, and the listener runs first on
 * connection failure.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverMessage
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.httpResultsListener

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

suspend fun sendMessage(
    driverID: Int?,
    carID: String?,
    message: String?,
    latitude: Float?,
    longitude: Float?,
    tripID: Int?,
    messageType: MessageType, callback: (BaseResult<Boolean>?) -> Unit, client: HttpClient, uri: String, token: String) {
    // One Json instance both encodes the request and decodes the reply, so its settings apply in
    // both directions.
    val json = Json(builderAction = SendMessageJsonConfig)

    try {
        // messageType is sent as its code.
        val driverMessage = DriverMessage(
            driverID =  driverID,
            carID =  carID,
            message  = message,
            geoX =  latitude,
            geoY =  longitude,
            messageType  = messageType.code,
            tripID =  tripID
        )
        // The body is read as a raw String so it can be decoded below and also passed unchanged to
        // the listener.
        val resp = client.post<String>(uri){
            header("authToken", token)
            val bodyJson = json.encodeToString(
                DriverMessage.serializer(),
                driverMessage
            )
            body = TextContent(bodyJson, contentType = ContentType.Application.Json)
        }

        // A reply that does not fit BaseResult<Boolean> throws here and ends in the catch, where
        // the callback gets null.
        val result = json.decodeFromString(
            BaseResult.serializer(Boolean.serializer()),
            resp
        )

        callback(result)
        httpResultsListener?.OnServicesResponse(0, true, true, resp)
    } catch (e: Exception) {
        print("message !!: ${e.message}")
        // Connection failures are told apart only by this message prefix. They give the callback
        // an empty BaseResult rather than null. Any other exception, including decode errors,
        // gives null.
        if(e.message?.startsWith("Failed to connect") == true) {
            httpResultsListener?.OnServicesResponse(0, false, false, e.message)
            callback(BaseResult())
        }
        else {
            callback(null)
            httpResultsListener?.OnServicesResponse(0, true, false, e.message)
        }
    }
}
