package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.json.JsonBuilder

internal object FormsJsonBuilderConfig : Function1<JsonBuilder, Unit> {

    /**
     * Configurations:
     *
     * isLenient          - true/false -  The default is false. If enabled, non-compliant JSON elements (such as unquoted strings) are accepted.
     * ignoreUnknownKeys  - true/false -  The default is false. If enabled, unknown keys are ignored during deserialization.
     */
    override fun invoke(config: JsonBuilder) {
        config.apply {
            isLenient = true
            // Fields in the form payload that Form does not declare are skipped instead of making
            // decoding throw.
            ignoreUnknownKeys = true
        }
    }

}
