/*
 * Response wrapper whose Result payload is a nullable array of Long values, alongside the shared
 * status fields.
 */
package com.jetbrains.handson.mpp.mobile.http.Models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class BaseResultArray  : BaseResult_common() {
    public @SerialName("Result") var result : Array<Long>? = null
}
