/*
 * Holds IQ_DriverForm entries as one flat info list plus nested item groups.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

/**
 * Empty-list defaults let decoding succeed when either field is absent.
 */
@Serializable
data class GrouppedForm(
    var info: List<IQ_DriverForm> = listOf(),
    var items: List<List<IQ_DriverForm>> = listOf()
)
