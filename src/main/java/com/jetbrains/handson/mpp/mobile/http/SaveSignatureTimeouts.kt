/*
 * Timeout limits for HttpTimeout: a whole request may take 30 seconds, while connecting and any
 * silence on the socket may each take 5 seconds.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

internal object SaveSignatureTimeouts : (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override operator fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        config.requestTimeoutMillis = 30000
        config.connectTimeoutMillis = 5000
        config.socketTimeoutMillis = 5000
    }
}
