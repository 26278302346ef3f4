/*
 * Pairs a trip row view with the trip model it shows.
 */
package com.lanleza.androidmobility.views

import com.jetbrains.handson.mpp.mobile.Models.TripModel

class TripInfoViewEvents constructor(val view: TripInfoView, val item: TripModel)
