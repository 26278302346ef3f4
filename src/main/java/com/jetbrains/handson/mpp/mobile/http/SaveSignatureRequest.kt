/*
 * Posts a signature image as a JSON-encoded SaveSignature body with an authToken header and passes
 * the decoded BaseResult of SignatureResponse to the callback. A connection failure gives an empty
 * BaseResult, and any other error, a bad response body included, gives null. Unlike requestTrips,
 * no listener is told of the outcome.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.DataModels.Trip.SignatureResponse
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent

import kotlinx.serialization.json.Json

suspend fun saveSignature(
    fileName: String,
    subtype: String,
    signedIn: Boolean,
    encodedImage: String,
    client: HttpClient,
    uri: String,
    token: String,
    callback: (BaseResult<SignatureResponse>?) -> Unit
){
    try{
            val json = Json {
                configureJson()
            }

            // The same Json instance encodes this request and later decodes the reply.
            val requestBody: String = json.encodeToString(
                SaveSignature.serializer(),
                SaveSignature(fileName, subtype, signedIn, encodedImage)
            )

            val responseText: String = client.request {
                url(uri)
                method = HttpMethod.Post
                header("authToken", token)

                // TextContent sends the encoded string unchanged, labelled application/json.
                body = TextContent(requestBody, ContentType.Application.Json)

            }

        callback.invoke(
            json.decodeFromString(
                BaseResult.serializer(SignatureResponse.serializer()),
                responseText
            )
        )
    }catch (e: Exception){
        val message: String? = e.message;
        // Every caught message is printed before the callback value is chosen.
        print("message !!: " + message);
        if (message?.startsWith("Failed to connect") == true) {
            callback.invoke(BaseResult<SignatureResponse>())
        } else {
            callback.invoke(null)
        }
    }
}
