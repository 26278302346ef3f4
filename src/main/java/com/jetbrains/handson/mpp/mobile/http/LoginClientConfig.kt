/*
 * Client setup passed as a function: it installs HttpTimeout with the limits supplied by
 * LoginTimeoutConfig.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

object LoginClientConfig : Function1<HttpClientConfig<*>, Unit> {
    override fun invoke(config: HttpClientConfig<*>) {
        config.apply {
            install(HttpTimeout) { LoginTimeoutConfig(this) }
        }
    }
}
