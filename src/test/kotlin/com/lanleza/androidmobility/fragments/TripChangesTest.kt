/*
 * Signs in as driver 230, clears the startup dialogs, and then pushes a TripReloadRequest carrying
 * trip 5190 through a Dispatcher. A dialog naming the trip's customer, Ortiz, must then appear.
 */
package com.lanleza.androidmobility.fragments

import com.lanleza.androidmobility.Dispatcher
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.signInToTrips
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The dispatcher's reload with a new or moved trip (5190, three days ahead) makes the app fetch again and show the changes dialog. */
@RunWith(RobolectricTestRunner::class)
class TripChangesTest {
    @Test
    fun reloadWithChangedTripsShowsTheChanges() {
        val host = Host()
        host.signInToTrips()
        // Startup dialogs are let through and dismissed first, so the Ortiz dialog can only come
        // from the reload.
        host.runUntil(3000)
        host.dialogs().forEach { it.dismiss() }
        // Pick-up in epoch seconds, 3 × 86400 s ahead; End_Date is 1800 s after it.
        val pu = System.currentTimeMillis() / 1000 + 3 * 86400
        val trip = """{"ID":5190,"Trip_Num":"5190","Mileage":3.0,"Trip_State":1,"PUSchedule":$pu,"End_Date":${pu + 1800},"Cust_SurName":"Ortiz","Start_Address":"1 Centre St, New York, NY","Start_Lat":40.7127,"Start_Lon":-74.0042,"End_Address":"350 5th Ave, New York, NY","End_Lat":40.7484,"End_Lon":-73.9857}"""
        Dispatcher(230).use { dispatcher ->
            dispatcher.send("""{"packetType":"TripReloadRequest","clientID":"","sender":0,"DriverID":230,"TripData":$trip}""")
            // The wait stays inside use, so the dispatcher is still open until trip 5190 with this
            // exact pick-up is seen.
            dispatcher.awaitTrip { it.id == 5190L && it.puSchedule == pu }
        }
        assertTrue(host.runUntil { host.dialogs().any { d -> Host.texts(d.window!!.decorView).any { it.contains("Ortiz") } } })
        // Only prints the dialog texts; nothing is asserted here.
        host.dialogs().forEach { d -> Host.texts(d.window!!.decorView).forEach { println("[dialog] $it") } }
    }
}
