/*
 * On each timer tick, this triggers a GPS check only when a logged-in driver has an ID, then sets
 * the internet LED to the online or offline image. TimerTask runs off the UI thread, so the image
 * changes go through runOnUiThread.
 */
package com.lanleza.androidmobility.activities

import com.jetbrains.handson.mpp.mobile.gps_checkGPS
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import java.util.TimerTask

internal class LedStatusTask(
    private val activity: MainActivity) : TimerTask() {

    override fun run() {

        if (loggedInInfo.driver != null && loggedInInfo.driver?.driverID != null) {
            gps_checkGPS()
        }

        if (activity.isInternetAvailable(activity)) {
            activity.runOnUiThread {activity.internetLED.setImageResource(activity.presenceOnline)}
        }

        else{
            activity.runOnUiThread {activity.internetLED.setImageResource(activity.presenceOffline)}
        }
    }
}
