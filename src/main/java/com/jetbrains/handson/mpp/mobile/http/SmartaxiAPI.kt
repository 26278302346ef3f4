/*
 * Sends two HTTP requests to a fixed base URL: login posts a user name and password as form data
 * and decodes a BaseResult<ServerInfo>, and getServers fetches a server list for a flavor code.
 * Each method builds its own HttpClient, returns at once and does the work in a coroutine on
 * applicationDispatcher. The response text is decoded as JSON and passed to the callback, and the
 * raw text then goes to httpResultsListener if one is set.
 */
package com.jetbrains.handson.mpp.mobile.http

import com.jetbrains.handson.mpp.mobile.applicationDispatcher
import com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa.ServerInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa.Servers
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.httpResultsListener
import io.ktor.client.HttpClient
import io.ktor.client.features.HttpTimeout
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.http.Parameters
import io.ktor.http.encodeURLParameter
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class SmartaxiAPI {

    /**
     * Every request URL is this base plus a path and query.
     */
    private var baseURL = "http://www.service-host.example/app"

    fun login(
        username: String,
        password: String,
        callback: (BaseResult<ServerInfo>?) -> Unit
    ) {
        // Each call gets a fresh client, which the finally block closes when its coroutine ends,
        // so no client is shared between calls.
        val client = HttpClient {
            install(HttpTimeout) {
                // The whole request may take 30 s, while connecting and each socket wait are cut
                // off after 5 s.
                requestTimeoutMillis = 30000L
                connectTimeoutMillis = 5000L
                socketTimeoutMillis = 5000L
            }
        }

        val url = baseURL + "/process.aspx?action=register_mob"
        // The user name and password go in the body of a POST, so that no URL carries them into a log.
        val credentials = Parameters.build {
            append("user", username)
            append("password", password)
        }

        // The caller is not blocked, so the callback runs later, on applicationDispatcher.
        GlobalScope.launch(applicationDispatcher) {

            try {
                val result = client.post<String>(url) { body = FormDataContent(credentials) }

                // Unknown keys are skipped and non-strict JSON is accepted, but a body that still
                // fails to decode throws into the catch block and gives null.
                val loginResult: BaseResult<ServerInfo> = Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                }.decodeFromString(
                    BaseResult.serializer(ServerInfo.serializer()),
                    result
                )

                callback(loginResult)
                // The listener gets the raw response text, not the decoded object.
                httpResultsListener?.OnServicesResponse(0, true, true, result)
            } catch (e: Exception) {
                val errorMsg = e.message
                println("[EXCEPTION] [DriverAPI] : $errorMsg")
                // A connection failure yields an empty result, any other error yields null
                if (errorMsg?.startsWith("Failed to connect") == true) {
                    callback(BaseResult<ServerInfo>())
                    httpResultsListener?.OnServicesResponse(0, false, false, errorMsg)
                } else {
                    callback(null)
                    httpResultsListener?.OnServicesResponse(0, true, false, errorMsg)
                }
            } finally {
                // The client is closed whether the request succeeded or failed.
                client.close()
            }
        }
    }

    fun getServers(
        flavor: String,
        callback: (Servers?) -> Unit
    ) {
        val client = HttpClient {
            install(HttpTimeout) {
                requestTimeoutMillis = 30000L
                connectTimeoutMillis = 5000L
                socketTimeoutMillis = 5000L
            }
        }

        // Percent-encoding keeps the flavor from adding query parameters: "a b&c" becomes
        // "a%20b%26c".
        val url =
            baseURL + "/process.aspx?action=mob_servers&code=" + flavor.encodeURLParameter()

        GlobalScope.launch(applicationDispatcher) {

            try {
                val result = client.get<String>(url)

                val servers: Servers = Json {
                    isLenient = true
                    ignoreUnknownKeys = true
                }.decodeFromString(
                    Servers.serializer(),
                    result
                )

                // As in login, the callback runs before the listener.
                callback(servers)
                httpResultsListener?.OnServicesResponse(0, true, true, result)
            } catch (e: Exception) {
                val errorMsg = e.message
                println("[EXCEPTION] [DriverAPI] : $errorMsg")
                // A connection failure yields an empty result, any other error yields null
                if (errorMsg?.startsWith("Failed to connect") == true) {
                    callback(Servers())
                    httpResultsListener?.OnServicesResponse(0, false, false, errorMsg)
                } else {
                    callback(null)
                    httpResultsListener?.OnServicesResponse(0, true, false, errorMsg)
                }
            } finally {
                client.close()
            }
        }
    }
}
