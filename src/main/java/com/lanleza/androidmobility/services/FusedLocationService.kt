/*
 * Tracks the device position from two sources, the platform GPS provider through LocationManager
 * and the fused location provider client, and passes every accepted fix to handleLocation.
 * handleLocation stores the fix, sends it as a local broadcast and re-posts the ongoing
 * notification. onStartCommand picks the work from the intent action. startTracking must run
 * before any updates arrive: it creates the managers lazily and registers both sources. The two
 * sources share lastGPSLocationTime, so fused results are dropped for 10 seconds after an accepted
 * GPS fix. onDestroy unregisters both sources and clears the notifications.
 */
package com.lanleza.androidmobility.services

import android.Manifest
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.util.Log

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.OnSuccessListener
import com.lanleza.androidmobility.activities.MainActivity

/**
 * A simple service that listens for GPS updates.
 */
class FusedLocationService : Service() {
    private val binder = LocationServiceBinder()
    /**
     * The same ID is used by notify, cancel and startForeground, so each post replaces the one
     * notification.
     */
    private val NOTIFICATION_ID = 260304
    /**
     * The GPS listener drops fixes whose accuracy radius, in metres, is larger than this.
     */
    private val MIN_ACCURACY_THRESHOLD = 200
    private val TAG = "FusedLocationGPSService"
    /**
     * In milliseconds; it is the minimum time for the GPS provider and both intervals of the fused
     * request.
     */
    private val LOCATION_INTERVAL = 1000L

    /**
     * Set to an empty GPS-provider Location when mLocationListener is constructed, then replaced
     * by each handled fix.
     */
    private var mLastLocation: Location? = null
    private var mLocationManager: LocationManager? = null
    private var mNotificationManager: NotificationManager? = null
    private var notificationBuilder: Notification.Builder? = null
    private var mFusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Wall-clock milliseconds of the last accepted GPS fix; 0 means none yet, so fused results
     * pass from the start.
     */
    private var lastGPSLocationTime: Long = 0
    private var started = false


    private var locationRequest: LocationRequest? = null
    private var mLocationCallback: LocationCallback? = null

    private var channel: NotificationChannel? = null


    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    /**
     * A null input is ignored. Broadcast or notification failures are logged, so the stored fix is
     * kept even if one of them fails.
     */
    private fun handleLocation(location: Location?) {
        if (location == null) return
        mLastLocation = location
        try {
            sendMessageToActivity(context, mLastLocation!!, "")
            showNotification()
        } catch (e: Exception) {
            Log.e(TAG, e.message!!)
            e.printStackTrace()
        }

        Log.i(TAG, "LocationChanged: $location")
    }

    /**
     * Every branch returns START_NOT_STICKY, so the system does not recreate the service after
     * killing it. Unknown actions do nothing.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (intent.action == START_SERVICE_ACTION) {
            Log.i(TAG, "Received Start Foreground Intent ")
            startTracking()
        } else if (intent.action == STOP_SERVICE_ACTION) {
            Log.i(TAG, "Received Stop Foreground Intent")
            // stopSelf leads to onDestroy, which does the unregistering.
            stopSelf()
            return Service.START_NOT_STICKY
        } else if (intent.action == UPDATE_NOTIFICATION) {
            Log.i(TAG, "Notification Update")
            // This branch also starts tracking if it has not started yet.
            if (started) showNotification() else startTracking()
        } else if (intent.action == HIDE_NOTIFICATION) {
            Log.i(TAG, "Notification Hide")
            removeAllNotification()
        }
        return Service.START_NOT_STICKY
    }

    private fun getNotificationManager(): NotificationManager? {
        if (mNotificationManager == null) {
            mNotificationManager = applicationContext
                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
        return mNotificationManager
    }

    /**
     * On O and later the channel is created once with minimum importance. The builder is also
     * created once, so the content intent from the first call stays. Titles are reset on every
     * call. The result is posted under NOTIFICATION_ID and returned for startForeground.
     */
    private fun showNotification(): Notification {
        Log.i(TAG, "Showing Notification")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
            channel = NotificationChannel(PRIMARY_CHANNEL, "MOBILITY_APP", NotificationManager.IMPORTANCE_MIN)
            val notificationManager =
                    getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(channel!!)
        }

        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.action = Intent.ACTION_MAIN
        notificationIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP
        val mainActivity =
                Intent(context, MainActivity::class.java)
        val pendingIntent = PendingIntent.getActivity(
            context, 1, mainActivity,
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        if (notificationBuilder == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder = Notification.Builder(context, PRIMARY_CHANNEL)
                        .setSmallIcon(
                                android.R.drawable.ic_menu_mylocation
                        )
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
            } else {
                notificationBuilder = Notification.Builder(context)
                        .setSmallIcon(
                                android.R.drawable.ic_menu_mylocation
                        )
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
            }
        }
        if (notificationBuilder != null) {
            notificationBuilder!!.setContentTitle("Searching for GPS")
        }
        if (notificationBuilder != null) {
            notificationBuilder!!.setContentText("IQMobility")
        }
        if (notificationBuilder != null) {
            notificationBuilder!!.setSubText("")
        }
        val note = notificationBuilder!!.build()
        // Marks the posted notification as belonging to a foreground service.
        note.flags = note.flags or Notification.FLAG_FOREGROUND_SERVICE
        val notificationManager = this.getNotificationManager()!!
        notificationManager.notify(NOTIFICATION_ID, note)
        return note
    }

    private fun removeNotification() {
        val notificationManager = this.getNotificationManager()!!
        notificationManager.cancel(NOTIFICATION_ID)
    }

    /**
     * cancelAll already clears every notification of the app, including NOTIFICATION_ID.
     */
    private fun removeAllNotification() {
        val notificationManager = this.getNotificationManager()!!
        notificationManager.cancelAll()
        removeNotification()
    }

    /**
     * Reading notification calls showNotification, so the service posts its notification and goes
     * foreground as soon as it is created, before any start action is handled.
     */
    override fun onCreate() {
        Log.i(TAG, "onCreate")
        val notification: Notification? = notification
        if (notification != null) startForeground(NOTIFICATION_ID, notification)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes notifications, fused updates and the GPS listener. The stopListeners call after
        // it repeats the last step.
        stopTracking()
        stopListeners()
        stopForeground(true)
    }

    private val context: Context get() = this

    private fun initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
    }

    /**
     * Returns without registering if neither fine nor coarse location permission is granted. Needs
     * locationRequest and mLocationCallback to be set, which buildGoogleApiClient does first.
     * After registering, it asks for the last known location and forwards it only if it is
     * non-null.
     */
    @SuppressLint("MissingPermission")
    private fun requestUpdates() {
        try {
            if (ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
                    &&
                    ActivityCompat.checkSelfPermission(
                            this,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    ) != PackageManager.PERMISSION_GRANTED
            ) {
                Log.i("GPS_SERVICE", "Starting location updates")
                return
            }
            mFusedLocationClient?.requestLocationUpdates(locationRequest!!, mLocationCallback!!, null)
            mFusedLocationClient?.lastLocation?.addOnSuccessListener(
                    // Got last known location. In some rare situations this can be null.
                object: OnSuccessListener<Location> {
                    override fun onSuccess(loc: Location?) {
                        if (loc != null) {
                            handleLocation(loc)
                        }
                    }
                }
            )
        }catch (ex: SecurityException) {
            ex.printStackTrace()
        }
    }

    @SuppressLint("MissingPermission")
    private fun stopUpdates() {
        Log.i("GPS_SERVICE", "Removing location updates")
        // Does nothing if the fused callback was never built.
        mLocationCallback?.let { mFusedLocationClient?.removeLocationUpdates(it) }
    }


    /**
     * Steps run in this order: mark started, drop any earlier GPS listener, post the notification,
     * create LocationManager, set up fused updates, then register GPS. GPS updates are requested
     * only if that provider is enabled. A minimum distance of 0 means fixes arrive about every
     * second. Permission and argument errors are ignored silently.
     */
    fun startTracking() {
        started = true
        stopListeners()
        showNotification()
        initializeLocationManager()
        buildGoogleApiClient()
        try {
            if (mLocationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        LOCATION_INTERVAL,
                        0f,
                        mLocationListener
                )
            }
        } catch (ex: SecurityException) {
        } catch (ex: IllegalArgumentException) {
        }
    }

    /**
     * Never null. Falls back to an empty GPS-provider Location when no fix is stored.
     */
    val lastLocation: Location
        get() = mLastLocation ?: Location(LocationManager.GPS_PROVIDER)

    private fun stopTracking() {
        removeAllNotification()
        this.stopUpdates()
        stopListeners()
    }

    private fun stopListeners() {
        if (mLocationManager != null) {
            try {
                mLocationManager!!.removeUpdates(mLocationListener)
            } catch (ex: Exception) {
                Log.i(TAG, "fail to remove location listeners, ignore", ex)
            }
        }
    }

    /**
     * Each read posts the notification again.
     */
    private val notification: Notification?
        get() = showNotification()

    /**
     * Receivers of "GPSLocationUpdates" must unwrap the "Location" extra as a Bundle holding the
     * Location under the same key. ctx must be non-null.
     */
    private fun sendMessageToActivity(ctx: Context?, l: Location?, msg: String?) {
        val intent = Intent("GPSLocationUpdates")
        // You can also include some extra data.
        intent.putExtra("Status", msg)
        val b = Bundle()
        b.putParcelable("Location", l)
        intent.putExtra("Location", b)
        LocalBroadcastManager.getInstance(ctx!!).sendBroadcast(intent)
    }

    /**
     * Lets clients in the same process call the service directly, for example startTracking or
     * lastLocation.
     */
    inner class LocationServiceBinder : Binder() {
        val service: FusedLocationService
            get() = this@FusedLocationService
    }

    /**
     * The first call creates the client, forwards the last known location, builds a high-accuracy
     * request at LOCATION_INTERVAL and the callback, then registers. Later calls only re-register
     * through requestUpdates.
     */
    private fun buildGoogleApiClient() {
                if (mFusedLocationClient != null) {
                    requestUpdates()
                    return
                }
        try {

                        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
                        mFusedLocationClient!!.lastLocation.addOnSuccessListener(
                                object:  OnSuccessListener<Location> {
                                    override fun onSuccess(loc: Location?) {
                                        handleLocation(loc)
                                    }
                                })
                        locationRequest = LocationRequest.create()
                        locationRequest!!.interval = LOCATION_INTERVAL
                        locationRequest!!.fastestInterval = LOCATION_INTERVAL
                        locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

                        mLocationCallback = object : LocationCallback() {
                            override fun onLocationResult(locationResult: LocationResult) {
                                // Example: an accepted GPS fix at 100000 ms blocks a fused result
                                // at 105000 ms (5000 is not over 10000). A result at 111000 ms
                                // passes, and each of its locations is handled.
                                if (System.currentTimeMillis() - lastGPSLocationTime > 10000) {
                                    for (location in locationResult.locations) {
                                        handleLocation(location)
                                    }
                                }
                            }
                        }

                        requestUpdates()

        } catch (ex: SecurityException) {
            ex.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    /**
     * Built while the service is constructed. Its init overwrites mLastLocation, which is declared
     * earlier, so the order of the declarations matters.
     */
    private val mLocationListener: LocationListener =
        LocationListener(LocationManager.GPS_PROVIDER)

    private inner class LocationListener internal constructor(provider: String) :
            android.location.LocationListener {
        private val nTAG = "LocationListener"

        init {
            mLastLocation = Location(provider)
        }

        override fun onLocationChanged(location: Location?) {
            if (location == null) return
            // A fix without accuracy counts as 199 and passes. Example: 250 is dropped, while 150
            // is accepted, timestamped and handled.
            val accuracy = if (location.hasAccuracy()) location.accuracy.toDouble() else MIN_ACCURACY_THRESHOLD.toDouble() - 1
            if (accuracy > MIN_ACCURACY_THRESHOLD) {
                return
            }
            lastGPSLocationTime = System.currentTimeMillis()
            handleLocation(location)
        }

        override fun onProviderDisabled(provider: String) {
            Log.e(nTAG, "onProviderDisabled: $provider")
        }

        override fun onProviderEnabled(provider: String) {
            Log.e(nTAG, "onProviderEnabled: $provider")
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {
            Log.e(nTAG, "onStatusChanged: $status")
        }
    }

    /**
     * The action strings are matched in onStartCommand and set by GPSServiceHandler.
     * PRIMARY_CHANNEL is the notification channel ID.
     */
    companion object {
        val PRIMARY_CHANNEL = "default"
        val DEFAULT_CHANNEL = "Default channel"

        val START_SERVICE_ACTION = "START"
        val STOP_SERVICE_ACTION = "STOP"
        val UPDATE_NOTIFICATION = "NOTIFY"
        val HIDE_NOTIFICATION = "HIDE_NOTIFY"
    }
}
