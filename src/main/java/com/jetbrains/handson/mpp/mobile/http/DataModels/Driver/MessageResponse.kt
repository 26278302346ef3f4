/*
 * Wraps driver messages under the JSON key "Messages"; if that key is missing, decoding yields an
 * empty list.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageResponse(
    @SerialName("Messages") var messages: List<DriverMessage> = listOf()
)
