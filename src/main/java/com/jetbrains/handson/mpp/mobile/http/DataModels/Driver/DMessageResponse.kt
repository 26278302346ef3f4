/*
 * Holds one response of driver messages, their count and a more-messages flag, read from
 * capitalized JSON keys.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults fill absent keys, so a missing HasMoreMessages reads as true; an explicit JSON null
 * stays null.
 */
@Serializable
data class DMessageResponse(
    @SerialName("Messages") var messages: List<DMessage> = emptyList(),
    @SerialName("MessageCount") var messageCount: Int? = 0,
    @SerialName("HasMoreMessages") var hasMoreMessages: Boolean? = true
)
