/*
 * Serializable value object extending ValueObject with an integer ID.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

@Serializable
class ValueObjectWithID() : ValueObject() {
    /**
     * Defaults to 0 when absent from serialized input.
     */
    var fieldID: Int = 0
}
