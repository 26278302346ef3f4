/*
 * Makes a Json builder lenient and tolerant of unknown response keys.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

fun JsonBuilder.configureJson() {
    isLenient = true
    ignoreUnknownKeys = true
}
