/*
 * Gives a request 30 seconds in total, 5 seconds to open the connection and 5 seconds of socket
 * silence before HttpTimeout fails it.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.features.HttpTimeout

object PushFormsDataTimeoutConfig : Function1<HttpTimeout.HttpTimeoutCapabilityConfiguration, Unit> {

    override fun invoke(builder: HttpTimeout.HttpTimeoutCapabilityConfiguration) {
        builder.requestTimeoutMillis = 30000L
        builder.connectTimeoutMillis = 5000L
        builder.socketTimeoutMillis = 5000L
    }

}
