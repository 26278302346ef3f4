/*
 * Makes the trip-history JSON parser lenient, so it accepts loosely formatted input such as
 * unquoted strings.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

internal object GetTripHistoryJsonConfig : Function1<JsonBuilder, Unit> {
    override operator fun invoke(builder: JsonBuilder) {
        builder.isLenient = true
    }
}
