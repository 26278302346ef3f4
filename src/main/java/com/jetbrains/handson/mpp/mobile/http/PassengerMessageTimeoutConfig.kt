/*
 * Supplies the HttpTimeout limits: 30 s for a whole request, and 5 s each to connect and between
 * socket packets.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

object PassengerMessageTimeoutConfig:  (HttpTimeout.HttpTimeoutCapabilityConfiguration) -> Unit {
    override fun invoke(timeout: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        timeout.requestTimeoutMillis = 30000L
        timeout.connectTimeoutMillis = 5000L
        timeout.socketTimeoutMillis = 5000L


    }
}
