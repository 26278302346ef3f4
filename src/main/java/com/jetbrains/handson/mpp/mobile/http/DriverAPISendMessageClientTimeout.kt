/*
 * Timeout settings: a whole request may take 30 seconds, while connecting and socket inactivity
 * get 5 seconds each.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

val DriverAPISendMessageClientTimeout: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
    requestTimeoutMillis = 30000
    connectTimeoutMillis = 5000
    socketTimeoutMillis = 5000
}
