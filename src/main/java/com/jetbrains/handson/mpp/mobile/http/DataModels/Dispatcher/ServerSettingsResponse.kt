package com.jetbrains.handson.mpp.mobile.http.DataModels.Dispatcher

import kotlinx.serialization.Serializable

//response to get settings request
@Serializable
data class ServerSettingsResponse(
    var Settings : HashMap<String?, String?>? = null
)
