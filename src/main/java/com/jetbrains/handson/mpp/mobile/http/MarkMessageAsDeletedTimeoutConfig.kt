/*
 * Sets the HttpTimeout limits: 30 seconds for a whole request, 5 seconds to connect, and 5 seconds
 * of inactivity between socket packets.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

object MarkMessageAsDeletedTimeoutConfig: Function1<HttpTimeout.HttpTimeoutCapabilityConfiguration, Unit> {

    override fun invoke(builder: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        builder.requestTimeoutMillis = 30000L
        builder.connectTimeoutMillis = 5000L
        builder.socketTimeoutMillis = 5000L
    }

}
