/*
 * Serializable response wrapper that adds a nullable Result payload of any type to the shared
 * status fields.
 */
package com.jetbrains.handson.mpp.mobile.http.Models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BaseResult<T>  : BaseResult_common() {
    public @SerialName("Result") var result : T? = null
}
