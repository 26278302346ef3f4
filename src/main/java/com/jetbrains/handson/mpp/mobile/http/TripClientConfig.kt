/*
 * Installs Ktor's HttpTimeout on a client config using configureTimeouts.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

fun HttpClientConfig<*>.installTimeouts() {
    install(HttpTimeout, configureTimeouts)
}
