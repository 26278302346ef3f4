/*
 * Limits for HttpTimeout: a whole request may take 30 seconds, while connecting and socket
 * inactivity each get 5 seconds.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

internal object GetAllMessagesTimeoutConfig : Function1<HttpTimeout.HttpTimeoutCapabilityConfiguration, Unit> {
    override fun invoke(timeout: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        timeout.apply {
            requestTimeoutMillis = 30_000L
            connectTimeoutMillis = 5000L
            socketTimeoutMillis = 5000L
        }
    }

}
