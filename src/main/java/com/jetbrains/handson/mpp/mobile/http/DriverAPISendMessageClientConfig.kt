/*
 * Client setup block that installs the HTTP timeout feature with the send-message timeout
 * settings.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

val DriverAPISendMessageClientConfig: HttpClientConfig<*>.() -> Unit = {
    install(HttpTimeout, DriverAPISendMessageClientTimeout)
}
