package com.jetbrains.handson.mpp.mobile.http.Models

import kotlinx.serialization.Serializable

@Serializable
class BaseResultArray  : BaseResult_common() {
    /**
     * The element type is fixed to Long, so decoding needs no type serializer.
     */
    public var Result : Array<Long>? = null
}
