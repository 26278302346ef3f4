package com.lanleza.androidmobility.activities

import android.app.Notification
import android.app.NotificationManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.availDates
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.positions
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.services.FusedLocationService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * GPS tracking after login with location granted (stand-ins running): positions reach the back end,
 * and the stand-in's proximity settings ("3": plain ARRIVE / DROP) move today's START trip 5013 at
 * its pick-up and SIGN trip 5014 at its drop-off (data.json; picked up at the stand-in's start, these
 * tests' own). One class each: a login per JVM.
 */
open class GpsTest {
    val host = Host()

    fun login() {
        host.start()
        assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; host.webView()?.url != null })
        host.browserSignIn("230", "230")
        assertTrue(host.runUntil {
            host.dialogs().forEach { host.answer(it) }
            (host.activity.findViewById<RecyclerView?>(R.id.rv_tripcontainer_list)?.adapter?.itemCount ?: 0) > 0
                && host.services[FusedLocationService::class.java] != null
        })
    }

    fun trip(id: Int): TripModel = (availDates["Yesterday"]!!.second + availDates["Today"]!!.second).first { it.id == id }
}

@RunWith(RobolectricTestRunner::class)
class GpsTrackingTest : GpsTest() {
    private fun notification(): Notification? = shadowOf(host.activity.getSystemService(NotificationManager::class.java))
        .allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == "Searching for GPS" }

    @Test
    fun positionsAreStoredAndTrackingStopsAtLogout() {
        login()
        assertNotNull(notification())
        // A client that binds to the service gets the running one.
        val service = host.services[FusedLocationService::class.java]!!
        assertSame(service, (service.onBind(null) as FusedLocationService.LocationServiceBinder).service)
        host.fix(40.6, -74.2)
        assertTrue(host.runUntil(3000) { positions.any { it.lat == 40.6 } })
        // The LED task sends the queue every 15 s; what the server stored leaves it.
        assertTrue(host.runUntil(20000) { positions.none { it.lat == 40.6 } })
        host.activity.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.menu_logout, 0)
        assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; host.activity is LoginActivity })
        host.runUntil(1000)
        assertFalse(host.services.containsKey(FusedLocationService::class.java))
        assertNull(notification())
    }
}

@RunWith(RobolectricTestRunner::class)
class AutoArriveTest : GpsTest() {
    @Test
    fun aStartTripIsArrivedNearItsPickUp() {
        login()
        val trip = trip(5013)
        assertEquals(TripState.START, trip.tripState)
        host.fix(trip.startLat!!, trip.startLng!!)
        assertTrue(host.runUntil { trip(5013).tripState == TripState.ARRIVE })
    }
}

@RunWith(RobolectricTestRunner::class)
class AutoDropOffTest : GpsTest() {
    @Test
    fun aSignTripIsDroppedOffNearItsDropOff() {
        login()
        val trip = trip(5014)
        assertEquals(TripState.SIGN, trip.tripState)
        host.fix(trip.endLat!!, trip.endLng!!)
        assertTrue(host.runUntil { trip(5014).tripState == TripState.DROP })
    }
}
