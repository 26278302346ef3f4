/*
 * Holds server connection, promotion and app-update settings in one serializable record, where
 * each constructor default fills in a field absent from the decoded input.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa

import kotlinx.serialization.Serializable

/**
 * The generated serializer uses each property name as its key, so the mixed snake_case and
 * camelCase names must match the incoming data exactly; only the last three fields accept null.
 */
@Serializable
data class ServerInfo(
    var server_name: String = "",
    var server_ip: String = "",
    var server_port: Int = 1883,
    var user_prefix: String = "",
    var web_server_url: String = "",
    var promo_text: String = "",
    var latest_changelog: String = "",
    var latest_url: String = "",
    var latest_ver: Double = 0.0,
    var api_url: String = "http://203.0.113.10:8888/api",
    var switch_to_app_cust_dist: Int = 0,
    var customer_img: String = "",
    var customer_img_size: Int = 0,
    var serverType: Int? = 2,
    var allowTripHistory: Int? = 0,
    var transit_apis: String? = ""
)
