/*
 * Holds the Status, Code and Description fields that both result wrappers inherit and serialize.
 */
package com.jetbrains.handson.mpp.mobile.http.Models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class BaseResult_common {
    /**
     * Status starts as CONNECTION_FAILURE, so an object not filled in from a response still
     * reports failure.
     */
    public @SerialName("Status") var status: String = "CONNECTION_FAILURE"
    public @SerialName("Code") var code: Int = 0
    public @SerialName("Description") var description: String = ""

}
