/*
 * Uploads a voicemail recording to the server's IQ_Voicemail Save endpoint and hands the decoded
 * reply to a caller-supplied callback. The base URL is fixed when the object is built, and each
 * save call creates its own HTTP client, sends the JSON request from a coroutine and closes the
 * client afterwards. The request and response shapes are the nested serializable classes.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.applicationDispatcher
import com.jetbrains.handson.mpp.mobile.baseAPIURL
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

import io.ktor.client.HttpClient
import io.ktor.client.features.HttpTimeout
import io.ktor.client.request.header
import io.ktor.client.request.request
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.content.TextContent

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

class VoicemailAPI {

    /**
     * The initializer value is always replaced in init; a non-empty baseAPIURL takes precedence
     * over LanleZaServerInfo.api_url.
     */
    private var baseURL: String = LanleZaServerInfo.api_url + "/IQ_Voicemail"

    init {
        baseURL = if (baseAPIURL.length > 0) {
            baseAPIURL + "/IQ_Voicemail"
        } else {
            LanleZaServerInfo.api_url + "/IQ_Voicemail"
        }
    }

    /**
     * Returns at once; the callback later runs on applicationDispatcher. A null loggedInInfo.token
     * throws here, in the caller, before any request starts.
     */
    fun saveVoicemail(geoX: Float, geoY: Float, duration: Long, data: String, callback: (BaseResult<SaveVoicemailResponse>?) -> Unit) {
        val token = loggedInInfo.token!!

        // Each call owns this client; the finally block closes it whether the request succeeds or
        // fails.
        val client = HttpClient {
            install(HttpTimeout) {
                this.requestTimeoutMillis = 30000
                this.connectTimeoutMillis = 5000
                this.socketTimeoutMillis = 5000
            }
        }

        val saveURL = baseURL + "/Save"

        GlobalScope.launch(applicationDispatcher) {
            try {
                // ignoreUnknownKeys lets the server add fields without breaking decoding of
                // BaseResult.
                val json = Json { isLenient = true; ignoreUnknownKeys = true }
                // carNo is sent as null when no car is logged in.
                val requestData = SaveVoicemailRequest(content = data, carNo = loggedInInfo.car?.carNo, geoX = geoX, geoY = geoY, duration = duration);
                val bodyData = json.encodeToString(SaveVoicemailRequest.serializer(), requestData)

                val stringBody = client.request<String> {
                    url(saveURL)
                    method = HttpMethod.Post
                    header("authToken", token)
                    body = TextContent(bodyData, contentType = ContentType.Application.Json)
                }

                // A malformed reply throws inside the try, so the callback gets null instead.
                callback(json.decodeFromString(BaseResult.serializer(SaveVoicemailResponse.serializer()), stringBody))

            } catch (e: Exception) {
                println("[EXCEPTION] [VoicemailAPI] : " + e.message)

                // A connection failure yields an empty result; any other error yields null
                val isConnectionFailure = e.message?.startsWith("Failed to connect") == true
                if (isConnectionFailure) {
                    callback(BaseResult())
                } else {
                    callback(null)
                }
            } finally {
                client.close()
            }
        }

    }


    @Serializable
    data class SaveVoicemailRequest(
            var content: String? = "",
            var carNo: String? = "",
            var geoX: Float? = 0f,
            var geoY: Float? = 0f,
            var duration: Long? = 0L)

    /**
     * Property names keep the server's capitalized JSON keys, since kotlinx.serialization matches
     * them exactly.
     */
    @Serializable
    data class SaveVoicemailResponse(var FileName: String? = "",
                                     var URLPath: String? = "")
}
