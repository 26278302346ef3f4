/*
 * Serializable id paired with a list of ValueObject entries.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

@Serializable
class ValueObjectPost
{
    var id: Int = 0
    var values: ArrayList<ValueObject> = ArrayList()

    // Overwrites id but appends to values, so repeated calls accumulate entries; returns this for
    // chaining.
    fun set(id:Int,values:ValueObject):ValueObjectPost{
        this.id=id
        this.values.add(values)
        return this
    }
}
