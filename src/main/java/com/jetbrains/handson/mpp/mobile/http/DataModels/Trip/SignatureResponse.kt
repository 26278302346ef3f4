/*
 * Holds a serializable signature reply whose fields are all nullable and default to null when
 * missing.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Trip

import kotlinx.serialization.Serializable

@Serializable
data class SignatureResponse(
    var id: String? = null,
    var subtype: String? = null,
    var bytes: String? = null // signature
)
