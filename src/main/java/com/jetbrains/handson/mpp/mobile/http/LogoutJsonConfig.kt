/*
 * Json builder settings for logout replies: parsing is lenient, but unknown keys still cause
 * decoding errors.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

object LogoutJsonConfig : Function1<JsonBuilder, Unit> {
    override fun invoke(builder: JsonBuilder) {
        builder.apply {
            this.isLenient = true
        }
    }
}
