/*
 * Fetches remote text and a server-info model on background coroutines and delivers each result
 * through a callback. Both methods share one HTTP client, and no failure reaches the caller: an
 * empty string or a default model is passed on instead.
 */
package com.jetbrains.handson.mpp.mobile

import com.jetbrains.handson.mpp.mobile.Models.ServerInfoModel
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.url
import io.ktor.http.Url
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

class smartaxi_gr {
    val client = HttpClient()

    /**
     * Mutable, so callers can point about() at another endpoint before calling it.
     */
    var address = Url("https://samples.openweathermap.org/data/2.5/weather?q=London,uk&appid=YOUR_APP_ID")

    fun about(callback: (String) -> Unit) {
        // Launched on GlobalScope, so the request outlives its caller, and the callback runs on
        // applicationDispatcher.
        GlobalScope.launch(applicationDispatcher) {
            try {
                client.get<String> { url(address.toString()) }
            } catch (ex : Exception) {
                // A failed request hands an empty text to the callback
                ""
            }.let { str ->
                callback(str)
            }
        }
    }

    fun getInfo( success: ( ServerInfoModel ) -> Unit ) {
        GlobalScope.launch(applicationDispatcher) {
            try {
                var data:String = client.get<String>("https://dispatch.example/service/client.aspx?calltype=serv_grp_info&sid=3&gid=1")
                // Lenient parsing, skipped unknown keys and coerced defaults let partial or extra
                // fields still decode.
                val json = Json {
                    isLenient =true
                    ignoreUnknownKeys = true
                    coerceInputValues = true
                }
                val serverInfo = json.decodeFromString(ServerInfoModel.serializer() , data)
                success(serverInfo)
            }catch (ex : Exception){
                // Fall back to an empty model when the request or decoding fails
                success(ServerInfoModel())
            }
        }
    }

}
