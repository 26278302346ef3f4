/*
 * Supplies Json settings that accept loosely formatted text and ignore unknown keys.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

internal val getTripsJsonConfig: JsonBuilder.() -> Unit = {
    isLenient = true
    ignoreUnknownKeys = true
}
