package com.lanleza.androidmobility.utils

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

object Distance {
    private const val EARTH_RADIUS_M = 6371008.8

    /**
     * What the app does near a pickup or drop-off point; code is the value of the
     * CLOSE_TO_CUSTOMER_ACTION and CLOSE_TO_DROPOFF_ACTION settings.
     */
    enum class DistanceStatus(val code: Int) {
        /** Nothing. */
        NONE(0),
        /** A short notice and a sound, then the automatic arrive or drop-off. */
        NOTIFY(1),
        /** A toast, then the automatic arrive or drop-off. */
        AUTO_ARRIVE_OR_DROP_OFF(2),
        /** A plain arrive or drop-off, without notice. */
        ARRIVE_OR_DROP_OFF(3)
    }

    /** Great-circle (haversine) distance in metres between two points given in degrees. */
    fun RadialDistance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS_M * asin(min(1.0, sqrt(a)))
    }
}
