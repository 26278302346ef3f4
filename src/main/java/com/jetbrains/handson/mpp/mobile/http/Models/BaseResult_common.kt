package com.jetbrains.handson.mpp.mobile.http.Models

import kotlinx.serialization.Serializable

@Serializable
open class BaseResult_common {
    /**
     * Any result not filled from a response reads as a connection failure by default.
     */
    public var Status: String = "CONNECTION_FAILURE"
    public var Code: Int = 0
    public var Description: String = ""

}
