package com.jetbrains.handson.mpp.mobile.Models

/**
 * The app's copy of a trip's stop (TTripStop); the real pick-up and drop-off times are set when the
 * driver marks the stop.
 */
data class TripStop(
    var id: Long,
    var tripID: Long,
    var address: String,
    var latitude: Double?,
    var longitude: Double?,
    var pickUpTime: Long?,
    var dropOffTime: Long?,
    var waitingTime: Long?,
    var description: String,
    var comment: String,
    var tripStopType: Int?,
    var realPickUpTime: Long?,
    var realDropOffTime: Long?,
    var orderNum: Int?
)
