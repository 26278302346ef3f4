/*
 * Serializable message text tagged with nullable passenger, driver and trip IDs.
 */
package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

import kotlinx.serialization.Serializable

@Serializable
data class PassengerMessage(var passengerID:Int?, var driverID:Int?, var tripID:Int?, var message:String)
