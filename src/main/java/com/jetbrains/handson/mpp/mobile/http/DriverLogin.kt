/*
 * Sends a driver login request carrying an authToken header, decodes the JSON reply into a
 * BaseResult of DriverLoginInfo, and passes it to the callback and to httpResultsListener. No
 * exception escapes: a connection failure yields an empty BaseResult, and any other failure yields
 * null.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverLoginInfo
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.httpResultsListener

import io.ktor.client.HttpClient
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.Parameters



import kotlinx.serialization.json.Json

suspend fun driverLogin(
    client: HttpClient,
    uri: String,
    token: String,
    credentials: Parameters,
    callback: (BaseResult<DriverLoginInfo>?) -> Unit,
) {
    try {
        val responseText = client.request<String> {
            // These defaults are set before uri is applied, so a uri that gives only a path is
            // sent over http to localhost.
            url("http", "localhost")
            // Empty credentials mean a GET with no body; any credentials switch the request to a
            // POST that carries them as a form.
            method = if (credentials.isEmpty()) HttpMethod.Get else HttpMethod.Post
            url(uri)
            header("authToken", token)
            if (!credentials.isEmpty()) body = FormDataContent(credentials)
        }

        val response = Json(builderAction = LoginJsonConfig).decodeFromString(
            BaseResult.serializer(DriverLoginInfo.serializer()),
            responseText,
        )

        callback(response)
        httpResultsListener?.OnServicesResponse(0, true, true, responseText)
    } catch (ex: Exception) {
        val msg = ex.message
        println("[EXCEPTION] [DriverAPI] : $msg")

        // The case is chosen by the message prefix, so a null message falls to the else branch.
        if (msg?.startsWith("Failed to connect") == true) {
            httpResultsListener?.OnServicesResponse(0, false, false, msg)
            callback(BaseResult())
        } else {
            callback(null)
            httpResultsListener?.OnServicesResponse(0, true, false, msg)
        }
    }
}
