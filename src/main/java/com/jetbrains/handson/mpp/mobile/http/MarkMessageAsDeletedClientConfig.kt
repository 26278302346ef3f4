/*
 * Installs Ktor's HttpTimeout feature on a client config, taking its limits from
 * MarkMessageAsDeletedTimeoutConfig.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

object MarkMessageAsDeletedClientConfig: Function1<HttpClientConfig<*>, Unit> {

override fun invoke(builder: HttpClientConfig<*>) {
    builder.install(HttpTimeout, MarkMessageAsDeletedTimeoutConfig)
}

}
