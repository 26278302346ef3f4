/*
 * Handles location broadcasts by storing the latest fix on MainActivity and turning it into a
 * CarPosition tagged with the active trip. The position goes to the pick-up and drop-off proximity
 * checks and then to the GPS sender. The GPS indicator is then switched to online and, about one
 * second later, back to stable.
 */
package com.lanleza.androidmobility.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import com.lanleza.androidmobility.BuildConfig
import com.jetbrains.handson.mpp.mobile.activeTrip
import com.jetbrains.handson.mpp.mobile.gps_onNewGPSLocation
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarPosition
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GpsReceiver ( private val activity: MainActivity ) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {

        // get the location and update last known changes
        val bundle = intent.getBundleExtra("Location")
        // This is overwritten on every broadcast, so a broadcast without a location clears the
        // stored fix.
        MainActivity.lastLocation = bundle?.getParcelable<Location>("Location")

        if (MainActivity.lastLocation != null) {
            val location = MainActivity.lastLocation!!

            // mocked locations are ignored outside debug builds
            if (location.isFromMockProvider && BuildConfig.BUILD_TYPE != "debug") {
                // Returning here also skips the indicator blink below, while a missing location
                // still blinks it.
                return
            }

            // build our car position
            val car = CarPosition()
            // Status and trip ID keep their defaults when there is no active trip or the trip
            // lacks these values.
            activeTrip?.tripState?.apply {car.status = this.state + 1000}
            activeTrip?.id?.apply {car.tripID = this.toLong()}
            car.speed = location.speed
            car.heading = location.bearing
            car.accuracy = location.accuracy
            car.unixTime = System.currentTimeMillis()
            car.lat = location.latitude
            car.lng = location.longitude
            car.roadName = ""

            activity.checkIfCloseToPickUp(MainActivity.lastLocation)
            activity.checkIfCloseToDropOff(MainActivity.lastLocation, car)

            // send new location to the server
            gps_onNewGPSLocation(car)
        }

        activity.gpsLED.setImageResource(activity.presenceOnline)

        GlobalScope.launch {
            Thread.sleep(1000)
            activity.runOnUiThread {activity.gpsLED.setImageResource(activity.presenceStable)}
        }
    }

}
