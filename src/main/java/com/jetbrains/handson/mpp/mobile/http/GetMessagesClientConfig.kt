/*
 * Installs Ktor's HTTP timeout feature on a client and leaves the actual limits to
 * GetMessagesClientTimeoutConfig.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

internal object GetMessagesClientConfig : Function1<HttpClientConfig<*>, Unit> {
    override operator fun invoke(config: HttpClientConfig<*>) {
        config.install(HttpTimeout) {
            GetMessagesClientTimeoutConfig.invoke(this)
        }
    }
}
