/*
 * Holds a driver form reply decoded by kotlinx.serialization: grouped forms, last start and end
 * shift values, and two nullable Longs.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Missing list keys decode as empty lists, but both nullable Longs lack defaults, so their keys
 * must appear, even as null.
 */
@Serializable
data class DriverFormResponse(
    var Groups: List<GrouppedForm> = emptyList(),
    var PendingFormDate: Long?,
    var LastStartValues: List<IQ_DriversFormDataShift> = emptyList(),
    var LastEndValues: List<IQ_DriversFormDataShift> = emptyList(),
    var ServerDate: Long?
)
