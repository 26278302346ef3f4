/*
 * Ktor client setup passed as a configuration lambda; it installs HttpTimeout with the limits from
 * GetFormsDataTimeoutConfig.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

internal object GetFormsDataClientConfig : Function1<HttpClientConfig<*>, Unit> {
    override fun invoke(config: HttpClientConfig<*>) {
        config.apply {
            /*
             * HTTP Timeout
             */
            install(HttpTimeout, GetFormsDataTimeoutConfig)
        }
    }

}
