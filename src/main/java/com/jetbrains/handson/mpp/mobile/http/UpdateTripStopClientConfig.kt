/*
 * Client setup that installs the HTTP timeout feature with the limits from
 * UpdateTripStopClientTimeout.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

internal  val UpdateTripStopClientConfig: HttpClientConfig<*>.() -> Unit = {
    install(HttpTimeout.Feature,UpdateTripStopClientTimeout)
}
