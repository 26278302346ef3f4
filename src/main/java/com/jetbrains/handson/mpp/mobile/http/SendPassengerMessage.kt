/*
 * Posts a driver's message for a passenger as JSON with an authToken header. It decodes the reply
 * into BaseResult<Boolean> for the callback and forwards the raw reply to the shared results
 * listener. Failures are sorted by their exception message and reported to both the callback and
 * the listener.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.PassengerMessage
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.loggedInInfo

import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.url
import io.ktor.http.content.TextContent

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

suspend fun sendPassengerMessage(passengerID: Int?, tripID: Int?, message: String,client:HttpClient,uri:String,token:String,callback: (BaseResult<Boolean>?) -> Unit )
{
    try {
        // ignoreUnknownKeys lets replies carry fields that BaseResult does not declare.
        val json = Json { ignoreUnknownKeys = true }
        // Requires loggedInInfo.driver to be set; if it is null, !! throws and the catch passes
        // null to the callback.
        val passengerMessage = json.encodeToString(
                PassengerMessage.serializer(),
                PassengerMessage(passengerID,loggedInInfo.driver!!.driverID,tripID,message)
        )
        val response: String = client.post {
            url(uri)
            body = TextContent(passengerMessage, io.ktor.http.ContentType.Application.Json)
            header("authToken",token)

        }
        callback(json.decodeFromString(
                BaseResult.serializer(Boolean.serializer()), response))
        httpResultsListener?.OnServicesResponse(0,true,true,response)
    }
    catch (e: Exception) {
        val errorMessage = e.message
        // Only the message text decides this branch; for example, "Failed to connect to host"
        // takes it.
        if (errorMessage!=null && errorMessage.startsWith("Failed to connect"))
        {
            // Connection failures are reported as not reachable, with an empty result
            httpResultsListener?.OnServicesResponse(0,false,false,errorMessage)
            callback(BaseResult<Boolean>())
            return
        }
        // Any other failure, including one without a message, gives the callback null.
        callback(null)
        httpResultsListener?.OnServicesResponse(0,true,false,errorMessage)
    }
}
