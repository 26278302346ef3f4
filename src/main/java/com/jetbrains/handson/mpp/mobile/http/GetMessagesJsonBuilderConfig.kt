package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

internal object GetMessagesJsonBuilderConfig : Function1<JsonBuilder, Unit> {
    /**
     * Configurations:
     *
     * isLenient - true/false
     *             The default is false. If enabled, non-compliant JSON elements (such as unquoted strings) are accepted.
     */
    override fun invoke(config: JsonBuilder) {
        config.apply {
            // Unknown keys are not ignored here, so an unexpected field in the messages JSON makes
            // decoding throw.
            isLenient = true
        }
    }

}
