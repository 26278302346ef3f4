/*
 * Sends a SubmitForm as JSON in a POST carrying an authToken header, then gives the decoded
 * BaseResult<Boolean> to the callback and the raw reply to httpResultsListener, if one is set.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.Models.SubmitForm
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.httpResultsListener

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.http.ContentType
import io.ktor.http.content.TextContent

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

suspend fun pushFormsData(form: SubmitForm, client : HttpClient, uri: String, token: String, callback: (BaseResult<Boolean>?) -> Unit) {
    try{

        val json = Json {
            isLenient = true                             // If input JSON is malformed
            ignoreUnknownKeys = true                  // Ignore keys that are not expected
        }

        val data = json.encodeToString(SubmitForm.serializer(), form)

        val response = client.post<String>(uri) {
            header("authToken", token)
            body = TextContent(data, contentType = ContentType.Application.Json)
        }

        // A reply that is not valid BaseResult<Boolean> JSON throws here and lands in the catch,
        // which ends in callback(null).
        callback(json.decodeFromString(BaseResult.serializer(Boolean.serializer()), response))
        httpResultsListener?.OnServicesResponse (0, true, true, response)

    }catch (e:Exception) {
        println("[EXCEPTION] [DriverAPI] : ${e.message}")
        val message = e.message
        // A connection failure gets an empty BaseResult instead of null, so callers can tell it
        // apart from other errors; only here is the listener's second argument false.
        if(message !=null && message.startsWith( "Failed to connect")){
            httpResultsListener?.OnServicesResponse(0, false, false, message)
            callback(BaseResult())
        }else{
            callback(null)
            httpResultsListener?.OnServicesResponse(0, true, false, e.message)

        }
    }
}
