/*
 * Holds one driver form field as a kotlinx-serializable record; nullable properties accept null
 * values when decoded.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * No property has a default, so default decoding requires every key.
 */
@Serializable
data class IQ_DriverForm(
    var id:  Int,
    var Description:  String,
    var fieldType:  Int?,
    var groupID:  Int?,
    var includeOnStartEnd:  Int ,
    var DisplayOrder:  Int?,
    var formType:  Int?,
    var enabled : Boolean,
    var HyperGroup:  Int?,
    var optional: Boolean?)
