/*
 * Fetches server settings from the dispatch service and passes the decoded result to a caller's
 * callback, then reports the raw outcome to the shared httpResultsListener if one is set. The base
 * URL is fixed at construction, and getSettings runs the request asynchronously on
 * applicationDispatcher, so the callback fires after the call returns.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.applicationDispatcher
import com.jetbrains.handson.mpp.mobile.baseAPIURL
import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.http.DataModels.Dispatcher.ServerSettingsResponse
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult

import io.ktor.client.HttpClient
import io.ktor.client.features.HttpTimeout
import io.ktor.client.request.get

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class DispatcherAPI {
    private var baseURL: String = LanleZaServerInfo.api_url + "/IQ_Dispatch"

    /**
     * baseAPIURL is read once here, so changing it later does not affect an existing instance; an
     * empty value falls back to LanleZaServerInfo.api_url.
     */
    init {
        baseURL = if (baseAPIURL != "") {
            "$baseAPIURL/IQ_Dispatch"
        }else{
            LanleZaServerInfo.api_url + "/IQ_Dispatch"
        }
    }

    fun getSettings(callback: (BaseResult<ServerSettingsResponse>?) -> Unit) {
        // Each call builds its own client, and the finally block closes it.
        val client = HttpClient() {
            install(HttpTimeout) {
                // Caps the whole request at 30 s, while connecting and each socket wait are capped
                // at 5 s.
                requestTimeoutMillis = 30000
                connectTimeoutMillis = 5000
                socketTimeoutMillis = 5000
            }
        }

        val url = "$baseURL/GetSettings"
        GlobalScope.launch(applicationDispatcher) {
            try {
                println(url)
                val jsonStr = client.get<String>(url)
                callback(
                    Json {
                        isLenient = true
                        // Extra or loosely formatted fields in the server JSON do not fail
                        // decoding.
                        ignoreUnknownKeys = true
                    }.decodeFromString(
                        BaseResult.serializer(ServerSettingsResponse.serializer()),
                        jsonStr
                    )
                )
                // The listener's two flags read (true, true) on success, (false, false) on a
                // connection failure and (true, false) on any other error.
                httpResultsListener?.OnServicesResponse(
                    0,
                    true,
                    true,
                    jsonStr
                )
            } catch (e: Exception) {
                println("[EXCEPTION] [DispatcherAPI] : ${e.message}")
                // A connection failure yields an empty result; any other error yields null
                if(e.message?.startsWith("Failed to connect") == true){
                    callback(BaseResult<ServerSettingsResponse>())
                    httpResultsListener?.OnServicesResponse(
                        0,
                        false,
                        false,
                        e.message
                    )
                }else{
                    callback(null)
                    httpResultsListener?.OnServicesResponse(
                        0,
                        true,
                        false,
                        e.message
                    )
                }
            } finally {
                client.close()
            }
        }
    }

}
