/*
 * Holds a serializable trip-outcome message built on MqttPack; every field starts at zero, false
 * or empty until assigned.
 */
package com.jetbrains.handson.mpp.mobile.mqtt

import kotlinx.serialization.Serializable

@Serializable
class TripResult : MqttPack("TripResult") {
    var tripID = 0L
    var isWinner = false
    var winnerIDs: List<Int> = emptyList()
    var winners: List<String> = emptyList()
    var quests: List<String> = emptyList()
}
