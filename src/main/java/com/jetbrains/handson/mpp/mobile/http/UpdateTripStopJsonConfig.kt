/*
 * JSON settings that accept loosely formatted input and skip fields the models do not declare.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

internal val UpdateTripStopJsonConfig: JsonBuilder.() -> Unit = {
    isLenient = true
    ignoreUnknownKeys = true
}
