/*
 * Fetches messages with an auth token header and decodes the JSON body into a BaseResult. It
 * reports the outcome both to the callback and to the optional global listener.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageResponse
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import kotlinx.serialization.json.Json

internal suspend fun getMessagesRequest(
    client: HttpClient,
    uri: String,
    token: String,
    callback: (BaseResult<MessageResponse>?) -> Unit
) {
    try {
        // The body is received as raw text so that the same string can be parsed here and also
        // forwarded to the listener on success.
        val responseString: String = client.get(uri) {
            header("authToken", token)
        }

        val json: Json = Json {
            GetMessagesJsonBuilderConfig.invoke(this)
        }

        val entity: BaseResult<MessageResponse> =
            json.decodeFromString(BaseResult.serializer(MessageResponse.serializer()), responseString)
        callback(entity)
        httpResultsListener?.OnServicesResponse(0, true, true, responseString)
    } catch (e: Exception) {
        val message = e.message
        println("[EXCEPTION] [DriverAPI] : " + message)
        // A connection failure yields an empty BaseResult instead of null, so callers can tell it
        // apart from every other error, which yields null.
        if (message != null && message.startsWith("Failed to connect")) {
            callback(BaseResult<MessageResponse>())
            httpResultsListener?.OnServicesResponse(0, false, false, message)
        } else {
            callback(null)
            httpResultsListener?.OnServicesResponse(0, true, false, message)
        }

    }
}
