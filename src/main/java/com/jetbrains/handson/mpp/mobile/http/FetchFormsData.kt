/*
 * Fetches forms from uri with the token in an authToken header, decodes the body leniently into
 * BaseResult<Form>, and reports through both the callback and the shared httpResultsListener when
 * one is set. The listener's third flag marks success; its second is false only when no connection
 * was made.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.Models.Form
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header

import kotlinx.serialization.json.Json

suspend fun fetchFormsData(client: HttpClient, uri: String, token: String, callback: (BaseResult<Form>?) -> Unit) {
    try {
        val response: String = client.get<String>(uri) {
            header("authToken", token)
        }

        // A body that still fails to decode throws here and ends in the else branch, so the
        // callback gets null.
        val data = Json(builderAction = FormsJsonBuilderConfig).decodeFromString(BaseResult.serializer(Form.serializer()), response)
        callback(data)
        httpResultsListener?.OnServicesResponse(0, true, true, response)
    } catch (e: Exception) {
        println("[EXCEPTION] [DriverAPI] : ${e.message}")
        when {
            // Matched only by message prefix; a null message falls to the else branch.
            e.message?.startsWith("Failed to connect") == true -> {
                /*
                 *  No HTTP Response
                 */
                httpResultsListener?.OnServicesResponse(0, false, false, e.message)
                // An empty result rather than null lets callers tell a failed connection apart
                // from other failures.
                callback(BaseResult<Form>())
            }
            else -> {
                callback(null)
                httpResultsListener?.OnServicesResponse(0, true, false, e.message)
            }
        }
    } // catch()

} // ends - fetchFormsData(..)
