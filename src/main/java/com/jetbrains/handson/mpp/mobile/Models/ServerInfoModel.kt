/*
 * Serializable wrapper holding one mServerInfo, defaulting to a new instance.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

@Serializable
data class ServerInfoModel( var ServerInfo: mServerInfo = mServerInfo())
