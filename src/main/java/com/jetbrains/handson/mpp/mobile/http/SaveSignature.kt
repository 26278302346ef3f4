/*
 * Mutable serializable record of four fields, each defaulting to null or false.
 */
package com.jetbrains.handson.mpp.mobile.http

import kotlinx.serialization.Serializable

/**
 * The defaults let input that omits any field still decode.
 */
@Serializable
data class SaveSignature(
    var fileName: String? = null,
    var subType: String? = null,
    var signedIn: Boolean = false,
    var encodedImage: String?  = null
)
