/*
 * Builds explicit intents for FusedLocationService, each carrying one of its companion action
 * strings. Start, notification update and hide are sent with startService, so onStartCommand
 * handles them.
 */
package com.lanleza.androidmobility.services

import android.app.Application
import android.content.Intent

class GPSServiceHandler {
    companion object {
        fun StartService(app: Application) {
            val startIntent =
                Intent(app, FusedLocationService::class.java)
            startIntent.action = FusedLocationService.START_SERVICE_ACTION
            app.startService(startIntent)
        }

        /**
         * stopService stops the service without passing this intent to onStartCommand. The cleanup
         * runs in onDestroy.
         */
        fun StopService(app: Application) {
            val stopIntent =
                Intent(app, FusedLocationService::class.java)
            stopIntent.action = FusedLocationService.STOP_SERVICE_ACTION
            app.stopService(stopIntent)
        }

        /**
         * Starts tracking instead if the service has not started yet.
         */
        fun UpdateNotification(app: Application) {
            val intent =
                Intent(app, FusedLocationService::class.java)
            intent.action = FusedLocationService.UPDATE_NOTIFICATION
            app.startService(intent)
        }

        fun HideNotification(app: Application) {
            val intent =
                Intent(app, FusedLocationService::class.java)
            intent.action = FusedLocationService.HIDE_NOTIFICATION
            app.startService(intent)
        }
    }
}
