package com.jetbrains.handson.mpp.mobile

import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarLocation
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarPosition
import com.jetbrains.handson.mpp.mobile.http.TripAPI

/**
 * Queues a new GPS fix until the next gps_checkGPS sends it.
 */
fun gps_onNewGPSLocation(pos: CarPosition) {
    synchronized(positions) { positions.add(pos) }
}

/**
 * Sends the queued positions to the server (StorePositions); the server answers with the UnixTime
 * of each position it stored, and those leave the queue. The rest is sent again next time.
 */
fun gps_checkGPS() {
    val queued = synchronized(positions) { ArrayList(positions) }
    if (queued.isEmpty()) return
    TripAPI().storeLocations(CarLocation(positions = queued)) { response ->
        val stored = response?.result
        if (stored != null) synchronized(positions) { positions.removeAll { it.unixTime in stored } }
    }
}
