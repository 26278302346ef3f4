/*
 * Json settings for route updates that accept relaxed syntax and skip fields with no matching
 * property.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

internal object UpdateRouteJsonConfig : (JsonBuilder) -> Unit {
    override operator fun invoke(config: JsonBuilder) {
        config.isLenient = true
        config.ignoreUnknownKeys = true
    }
}
