package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Missing JSON keys take these defaults, so absent HasMoreMessages reads true.
 */
@Serializable
data class DMessageResponse(
    var Messages: List<DMessage> = emptyList(),
    var MessageCount: Int? = 0,
    var HasMoreMessages: Boolean? = true
)
