/*
 * Holds one server's settings as a mutable data class that kotlinx.serialization can encode and
 * decode.
 */
package com.jetbrains.handson.mpp.mobile.Models

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates missing keys, and both ids stay -1 when
 * absent.
 */
@Serializable
data class mServerInfo(
        var server_id: Int = -1,
        var app_id: Int = -1,
        var server_name: String = "",
        var user_prefix: String = "",
        var device_offset: Int = 0,
        var latest_changelog: String = "",
        var latest_url: String = "",
        var web_server_url: String = "",
        var ServerURI: String = "",
        var server_active: Boolean = true
)
