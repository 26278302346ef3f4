/*
 * Holds a serializable server-list reply whose fields default to empty values when missing from
 * input.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa

import kotlinx.serialization.Serializable

@Serializable
data class Servers(
    var result: String = "",
    var servers: ArrayList<Server> = arrayListOf(),
    var error: String = ""
)
