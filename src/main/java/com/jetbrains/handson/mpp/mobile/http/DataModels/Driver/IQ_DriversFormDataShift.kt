/*
 * Serializable record tying a form ID and a field ID to two string values; every key is required
 * when decoding, because none has a default.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

@Serializable
data class IQ_DriversFormDataShift(var id: Int,
                                   var formID: Int,
                                   var fieldID: Int,
                                   var value0: String,
                                   var value1: String)
