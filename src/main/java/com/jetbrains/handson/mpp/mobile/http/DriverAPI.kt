/*
 * Wraps the driver-side HTTP endpoints under one base URL. Each public method reads the session
 * token from loggedInInfo, builds the request URL, creates its own Ktor HttpClient with an
 * endpoint-specific configuration and launches a GlobalScope coroutine on applicationDispatcher,
 * so the call returns at once and results arrive later through the callback. Inside the coroutine
 * a request helper runs and then the client is closed. Every method except login reads
 * loggedInInfo.token with a non-null assertion, so a token must already be stored. getAllMessages
 * does its request, JSON decoding and httpResultsListener reporting inline instead of through a
 * helper.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.applicationDispatcher
import com.jetbrains.handson.mpp.mobile.appVersion
import com.jetbrains.handson.mpp.mobile.baseAPIURL
import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.Models.Form
import com.jetbrains.handson.mpp.mobile.Models.SubmitForm
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DMessageResponse
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverLoginInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageResponse
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripResponse

import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.http.Parameters
import io.ktor.http.encodeURLParameter

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/**
 * The only state is baseURL, fixed when the instance is constructed; a later change to baseAPIURL
 * takes effect only in a new DriverAPI.
 */
class DriverAPI {

        private var baseURL: String = "${LanleZaServerInfo.api_url}/IQ_Driver"

        /**
         * A non-empty baseAPIURL overrides the server default, so a baseAPIURL of "h" gives the
         * base "h/IQ_Driver".
         */
        init {
                if (baseAPIURL.isNotEmpty()) {
                        baseURL = "$baseAPIURL/IQ_Driver"
                } else {
                        baseURL = "${LanleZaServerInfo.api_url}/IQ_Driver"
                }
        }

        fun login(username: String,
                  password: String,
                  token: String,
                  version: String,
                  callback: (BaseResult<DriverLoginInfo>?) -> Unit) {

                // A fresh client per call, closed once the coroutine's request finishes, so no
                // client is shared between concurrent requests.
                val client = HttpClient(LoginClientConfig)

                // The app version is bracketed in front of the caller's version and the whole text
                // is URL-encoded, so appVersion "1.2" with version "A b" sends the encoded form of
                // "[1.2] A b".
                val usedVersion = "[$appVersion] $version".encodeURLParameter()

                // A non-empty token selects the token-login endpoint; an empty one falls back to
                // username and password login.
                val url = if (token.isNotEmpty()) {
                        "$baseURL/LoginToken?version=$usedVersion"
                } else {
                        "$baseURL/Login?version=$usedVersion"
                }
                // The user name and password go in the body of a POST, so that no URL carries them into a log.
                val credentials = if (token.isNotEmpty()) Parameters.Empty else Parameters.build {
                        append("username", username)
                        append("password", password)
                }

                // The credentials, token and URL are captured before launching; the request itself
                // and the callback run later on applicationDispatcher.
                GlobalScope.launch(applicationDispatcher) {
                        driverLogin(client, url, token, credentials, callback)
                        client.close()
                }
        }

        fun logout(callback: (BaseResult<Boolean>?) -> Unit) {

                // Throws at once, before any request, if no token is stored.
                val authToken = loggedInInfo.token!!

                val client = HttpClient(DriverAPILogoutClientConfig)
                val url = "$baseURL/Logout"

                GlobalScope.launch(applicationDispatcher) {
                        logoutRequest(client, url, authToken, callback)
                        client.close()
                }
        }

        fun getMessages(messageSent:Boolean, callback: (BaseResult<MessageResponse>?) -> Unit) {

                val authToken = loggedInInfo.token!!

                val client = HttpClient(GetMessagesClientConfig)
                // The Boolean is written into the query as "true" or "false".
                val url = "$baseURL/GetMessages?sent=$messageSent"

                GlobalScope.launch(applicationDispatcher) {
                        getMessagesRequest(client, url, authToken, callback)
                        client.close()
                }
        }

        fun getTripHistory(callback: (BaseResult<TripResponse>?) -> Unit) {

                val authToken = loggedInInfo.token!!

                val client = HttpClient(TripHistoryClientConfig)
                val url = "$baseURL/GetTripHistory"

                GlobalScope.launch(applicationDispatcher) {
                        getTripHistoryRequest(client, url, authToken, callback)
                        client.close()
                }
        }

        fun sendMessage(message: String?,
                        messageType: MessageType,
                        latitude: Float?,
                        longitude: Float?,
                        tripID: Int?,
                        callback: (BaseResult<Boolean>?) -> Unit) {

                // Driver ID and car number may be null here and are passed on unchanged, unlike
                // the token, which must be present.
                val driverID = loggedInInfo.driver?.driverID
                val carNo = loggedInInfo.car?.carNo
                val authToken = loggedInInfo.token!!

                val client = HttpClient(DriverAPISendMessageClientConfig)
                val url = "$baseURL/ReceiveMessages"

                GlobalScope.launch(applicationDispatcher) {

                        // Every message detail, the client, the URL and the token are forwarded to
                        // the request helper, which reports through the callback.
                        sendMessage(driverID,
                                carNo,
                                message,
                                latitude,
                                longitude,
                                tripID,
                                messageType,
                                callback,
                                client,
                                url,
                                authToken)
                        client.close()
                }
        }

        fun getAllMessages(
                dateTime: Long?,
                pageSize: Int?,
                callback: (BaseResult<DMessageResponse>?) -> Unit
        ) {

                val authToken = loggedInInfo.token!!

                val client = HttpClient(GetAllMessagesClientConfig)
                var url = "$baseURL/GetAllMessages"
                // A null, zero or negative dateTime is left out of the query.
                if(dateTime != null && dateTime > 0) {
                        url += "?dateTime=$dateTime"
                }
                // The separator depends on whether dateTime was added: dateTime 5 with pageSize 20
                // gives "?dateTime=5&pageSize=20", and pageSize 20 alone gives "?pageSize=20".
                if (pageSize != null && pageSize > 0) {
                        url += if(dateTime != null && dateTime > 0) "&pageSize=$pageSize" else "?pageSize=$pageSize"
                }

                GlobalScope.launch(applicationDispatcher) {
                        try {
                                // The token travels in the authToken header rather than in the
                                // URL.
                                val bodyText: String = client.get(url) {
                                        header("authToken", authToken)
                                }

                                // Lenient parsing with unknown keys ignored lets the decode
                                // succeed when the server sends fields that DMessageResponse does
                                // not declare.
                                val json = Json { isLenient = true; ignoreUnknownKeys = true }
                                val result = json
                                        .decodeFromString(BaseResult.serializer(DMessageResponse.serializer()), bodyText)
                                callback(result)

                                // The listener receives the raw body text after the callback has
                                // already had the decoded result.
                                httpResultsListener?.OnServicesResponse(
                                        0, true,
                                        true, bodyText
                                )

                        } catch (ex: Exception) {
                                val message = ex.message

                                println("[EXCEPTION] [DriverAPI] : $message")

                                // A message starting with "Failed to connect" counts as a
                                // connection failure, and the listener gets false for both flags.
                                if (message != null && message.startsWith("Failed to connect")) {

                                        httpResultsListener?.OnServicesResponse(
                                                0, false,
                                                false, message
                                        )

                                        // On a connection failure the callback gets an empty
                                        // BaseResult rather than null, letting callers tell it
                                        // apart from other errors.
                                        callback(BaseResult())

                                } else {
                                        // Any other failure, including a decode error, gives the
                                        // callback null while the listener gets true then false.
                                        callback(null)

                                        httpResultsListener?.OnServicesResponse(
                                                0, true,
                                                false, message
                                        )
                                }
                        } finally {
                                // Closing in finally releases the client whether the request, the
                                // decode or the callback threw.
                                client.close()
                        }
                }
        }
        
        fun getFormsData(formType: Int, callback: (BaseResult<Form>?) -> Unit) {

                val authToken = loggedInInfo.token!!

                val client = HttpClient(GetFormsDataClientConfig)

                // Needs loggedInInfo.driver and its carNo; car number "X1" with formType 3 gives
                // ".../GetFormInformation?carNo=X1&formType=3".
                val url = "${baseURL}/GetFormInformation?carNo=" +
                        "${loggedInInfo.driver!!.carNo!!}&formType=" +
                        "$formType"

                GlobalScope.launch(applicationDispatcher) {
                        fetchFormsData(client, url, authToken, callback)
                        client.close()
                }
        }

        fun pushFormsData(form: SubmitForm, callback: (BaseResult<Boolean>?) -> Unit) {

                val authToken = loggedInInfo.token!!

                // The caller's form is modified in place before sending, and a missing driver,
                // driverID, car or carNo throws here, before any request starts.
                form.driverID = loggedInInfo.driver?.driverID!!.toLong()
                form.carNo = loggedInInfo.car?.carNo!!

                val client = HttpClient(PushFormsDataClientConfig)
                val url = "$baseURL/PushFormInformation"

                GlobalScope.launch(applicationDispatcher) {
                        pushFormsData(form, client, url, authToken, callback)
                        client.close()
                }
        }

        fun markMessageAsDeleted(
                messageID: Int,
                messageSource: Int,
                callback: (BaseResult<Boolean>?) -> Unit
        ) {

                val authToken = loggedInInfo.token!!

                val client = HttpClient(MarkMessageAsDeletedClientConfig)
                // Both IDs go in the query, so messageID 7 with messageSource 2 gives
                // "?messageID=7&messageSource=2".
                val url = "$baseURL/MarkMessageAsDeleted?messageID=$messageID&messageSource=$messageSource"

                GlobalScope.launch(applicationDispatcher) {
                        markMessageAsDeletedRequest(
                                client,
                                url,
                                authToken,
                                callback
                        )
                        client.close()
                }
        }

        fun sendPassengerMessage(tripID: Int?,
                                 passengerID: Int?,
                                 message: String,
                                 callback: (BaseResult<Boolean>?) -> Unit) {

                val authToken = loggedInInfo.token!!

                val client = HttpClient(PassengerMessageHttpClientConfig)
                val url = "$baseURL/SendPassengerMessage"

                GlobalScope.launch(applicationDispatcher) {

                        // The passenger and trip IDs are passed on as received, with nulls
                        // allowed, together with the message, the client, the URL and the token.
                        sendPassengerMessage(
                                passengerID,
                                tripID,
                                message,
                                client,
                                url,
                                authToken,
                                callback
                        )
                        client.close()
                }
        }
}
