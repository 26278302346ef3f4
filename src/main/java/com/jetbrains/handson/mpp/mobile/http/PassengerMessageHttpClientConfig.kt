/*
 * Client configuration that installs Ktor's HttpTimeout feature and has
 * PassengerMessageTimeoutConfig fill in its limits.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

object PassengerMessageHttpClientConfig: (HttpClientConfig<*>) -> Unit {
    override fun invoke(config: HttpClientConfig<*>) {
        config.install(HttpTimeout) {
            PassengerMessageTimeoutConfig.invoke(this)
        }
    }
}
