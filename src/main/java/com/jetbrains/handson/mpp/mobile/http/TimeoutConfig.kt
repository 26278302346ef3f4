/*
 * Timeout rules for Ktor's HttpTimeout: a whole request may take 30 seconds, while connecting and
 * any silence on the socket may each last 5 seconds.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

internal val configureTimeouts: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
    val requestTimeoutMillis: Long = 30000
    val connectAndSocketTimeoutMillis: Long = 5000

    this.requestTimeoutMillis = requestTimeoutMillis
    this.connectTimeoutMillis = connectAndSocketTimeoutMillis
    this.socketTimeoutMillis = connectAndSocketTimeoutMillis
}
