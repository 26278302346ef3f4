package com.jetbrains.handson.mpp.mobile.http.DataModels.Dispatcher

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

//response to get settings request
@Serializable
data class ServerSettingsResponse(
    @SerialName("Settings") var settings : HashMap<String?, String?>? = null
)
