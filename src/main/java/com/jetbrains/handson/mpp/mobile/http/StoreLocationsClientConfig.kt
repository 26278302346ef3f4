/*
 * Installs Ktor's HttpTimeout feature on a client config, using StoreLocationsTimeouts as the
 * feature's configuration block.
 */
package com.jetbrains.handson.mpp.mobile.http

import io.ktor.client.HttpClientConfig
import io.ktor.client.features.HttpTimeout

private object StoreLocationsClientConfig : (HttpClientConfig<*>) -> Unit {
    override operator fun invoke(config: HttpClientConfig<*>) {
        config.install(HttpTimeout.Feature, StoreLocationsTimeouts)
    }
}
