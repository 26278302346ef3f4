package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

/**
 * Makes parsing tolerant, so loose syntax or extra fields do not fail decoding.
 */
object SendMessageJsonConfig: Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.isLenient = true                             // If input JSON is malformed
        builder.ignoreUnknownKeys = true                  // Ignore keys that are not expected
    }

}
