/*
 * Json builder settings for login replies: parsing is lenient, and unknown keys are ignored rather
 * than rejected.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

object LoginJsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.apply {
            this.isLenient = true
            this.ignoreUnknownKeys = true
        }
    }
}
