/*
 * Sends one CarLocation to the server as a JSON POST with an auth token header. It parses the text
 * reply as a BaseResultArray and passes it to the callback, or passes null if anything fails. The
 * result is delivered only through the callback, never returned.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarLocation
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResultArray

import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent

import kotlinx.serialization.json.Json

internal suspend fun storeLocationsRequest(
        carLocation: CarLocation,
        client: HttpClient,
        uri: String,
        token: String,
        callback: (BaseResultArray?) -> Unit
) {
    try {
        // One Json instance both encodes the request and decodes the reply, so both use the
        // lenient, unknown-key-tolerant settings.
        val json = Json(builderAction = StoreLocationsJsonConfig)
        val serializedData = json.encodeToString(CarLocation.serializer(), carLocation)
        // The body is requested as a raw String and decoded below, so parsing does not depend on
        // the client's own serialization setup.
        val serverResponse = client.request<String>(HttpRequestBuilder().apply {
            this.url(uri)
            method = HttpMethod.Post
            header("authToken", token)
            body = TextContent(serializedData, contentType = ContentType.Application.Json)
        })
        val baseResponse = json.decodeFromString(BaseResultArray.serializer(), serverResponse)
        callback(baseResponse)
    }catch (e: Exception){
        println("[EXCEPTION] [TripAPI] : ${e.message}")
        callback(null)
    }
}
