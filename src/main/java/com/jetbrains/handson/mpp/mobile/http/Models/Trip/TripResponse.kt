/*
 * Decodes a trip-list reply; JSON keys Total and Trips map here, and a missing Total becomes 0.
 */
package com.jetbrains.handson.mpp.mobile.http.Models.Trip

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TripResponse(
    @SerialName("Total") var total: Int=0,

    @SerialName("Trips") var trips:List<Trip>
)
