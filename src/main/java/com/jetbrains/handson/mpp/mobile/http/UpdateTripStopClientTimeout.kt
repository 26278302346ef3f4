/*
 * Trip stop limits: 30 seconds for a whole request, and 5 seconds each to connect and between
 * socket data.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

internal val UpdateTripStopClientTimeout: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
    requestTimeoutMillis=30000
    connectTimeoutMillis=5000
    socketTimeoutMillis=5000
}
