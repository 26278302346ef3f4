package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

/**
 * Applied inside install(HttpTimeout). The socket limit bounds idle gaps between packets, not the
 * whole transfer.
 */
internal object GetMessagesClientTimeoutConfig : Function1<HttpTimeout.HttpTimeoutCapabilityConfiguration, Unit> {
    override operator fun invoke(config: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        // Whole request may take 30 s; connecting and socket reads 5 s each
        config.requestTimeoutMillis = 30000L
        config.connectTimeoutMillis = 5000L
        config.socketTimeoutMillis = 5000L
    }
}
