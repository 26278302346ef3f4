/*
 * Client setup block that installs Ktor's HttpTimeout feature with the logout timeout settings.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

internal val DriverAPILogoutClientConfig: HttpClientConfig<*>.() -> Unit = {
    install(HttpTimeout, DriverAPILogoutTimeoutConfig)
}
