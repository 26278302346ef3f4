/*
 * Caps each logout call at 30 s in total, with 5 s for connecting and 5 s of socket inactivity.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

internal val DriverAPILogoutTimeoutConfig: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
    requestTimeoutMillis = 30000
    connectTimeoutMillis = 5000
    socketTimeoutMillis = 5000
}
