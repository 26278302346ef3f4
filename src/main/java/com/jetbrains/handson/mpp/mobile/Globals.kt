package com.jetbrains.handson.mpp.mobile

import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.Models.TripStop
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarPosition
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverLoginInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa.ServerInfo
import com.jetbrains.handson.mpp.mobile.http.HTTPResultsListener
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * Top-level mutable state shared across the module. Every reader sees the same instances.
 */
var activeTrip : TripModel? = null
var IsPolylineEncoding : Boolean = false
var httpResultsListener : HTTPResultsListener? = null
var loggedInInfo = DriverLoginInfo()
var positions = ArrayList<CarPosition>()
var tripReports = ArrayList<GPSReport>()
var tripStopReports = ArrayList<TripStop>()
var LanleZaServerInfo = ServerInfo()
/**
 * As a set, this keeps an id added twice only once.
 */
var activeTrips = HashSet<Int>()
/**
 * The driver's trips of state ASSIGNED and above, as the last fetch returned them.
 */
var globalTripList = ArrayList<TripModel>()

/**
 * Where the HTTP calls and their callbacks run: off the caller's (UI) thread.
 */
val applicationDispatcher: CoroutineContext = Dispatchers.IO

//API url
var baseAPIURL: String = ""

var appVersion: String = ""
