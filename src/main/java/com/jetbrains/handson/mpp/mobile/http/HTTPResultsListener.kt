package com.jetbrains.handson.mpp.mobile.http

/**
 * Told of each call's outcome: type 0 for HTTP, 1 for MQTT; success is false when the server could
 * not be reached, okToContinue false when the answer could not be used.
 */
interface HTTPResultsListener {
    fun OnServicesResponse(type: Int, success: Boolean, okToContinue: Boolean, data: String?)
}
