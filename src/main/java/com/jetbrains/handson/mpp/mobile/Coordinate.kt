/*
 * Holds one point as a longitude and latitude pair, in that order.
 */
package com.jetbrains.handson.mpp.mobile

data class Coordinate(
        val longitude: Double,
        val latitude: Double
)
