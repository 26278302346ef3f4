/*
 * Serializable open string pair, both empty by default, grouped by ValueObjectPost.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

@Serializable
open class ValueObject {
    var value0: String = ""
    var value1: String = ""
}
