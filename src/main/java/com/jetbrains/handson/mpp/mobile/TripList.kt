package com.jetbrains.handson.mpp.mobile

import com.jetbrains.handson.mpp.mobile.Models.TripModel

/**
 * Sorts the fetched trips by pick-up time (placeDataOnHMap scans them in that order) and fills the
 * day picker's dates and trips.
 */
fun fillListWithTrips() {
    globalTripList.sortBy { it.pickDatetime }
    placeDataOnHMap()
}

/**
 * The trip the driver works on now; its state and id go with each GPS position.
 */
fun setActiveTrip(trip: TripModel) {
    activeTrip = trip
}
