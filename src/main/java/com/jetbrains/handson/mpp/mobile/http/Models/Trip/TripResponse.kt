package com.jetbrains.handson.mpp.mobile.http.Models.Trip

import kotlinx.serialization.Serializable

/**
 * Trips must be present when decoding; a missing Total decodes as 0.
 */
@Serializable
data class TripResponse(
    var Total: Int=0,

    var Trips:List<Trip>
)
