/*
 * Serializable server record where every property has a default, so decoding still succeeds when
 * keys are absent.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Property serverName uses the serialized key "ServerName".
 */
@Serializable
data class Server(var id: Int = -1,
                  var build_code: String = "",
                  @SerialName("ServerName") var serverName: String = "",
                  var serverPrefix: String = "",
                  var serverID: Int = -1)
