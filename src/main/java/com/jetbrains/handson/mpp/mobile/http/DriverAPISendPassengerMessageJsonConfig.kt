/*
 * JSON settings that accept lenient syntax and skip keys the model lacks.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

val DriverAPISendPassengerMessageJsonConfig: JsonBuilder.() -> Unit = {
    isLenient = true
    ignoreUnknownKeys = true
}
