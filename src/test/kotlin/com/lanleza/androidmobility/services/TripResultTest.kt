/*
 * Offers a trip to driver 231, then sends a winning TripResult for it and later a
 * TripReloadRequest with trip id+1. After each packet the host's trip ids must come to include the
 * new id. The winners list must show the name given in the packet.
 */
package com.lanleza.androidmobility.services

import android.widget.ListView
import com.lanleza.androidmobility.Dispatcher
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.signIn
import com.lanleza.androidmobility.tripIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A won trip offer (TripResult) shows the result and the trip list fetched again; a TripReloadRequest fetches it again too (driver 231). */
@RunWith(RobolectricTestRunner::class)
class TripResultTest {
    @Test
    fun resultAndReloadFetchTheTrips() {
        val host = Host().signIn("231")
        // Ids fall in 80000–89999, apart from the 70000s used by the offer test.
        val id = 80000 + (System.currentTimeMillis() % 10000).toInt()
        Dispatcher(231).reach(host).use { d ->
            d.offer(id, "Novak$id")
            assertTrue(host.runUntil(10000) { Host.texts(host.activity.window.decorView).contains("Novak$id") })
            d.send("""{"packetType":"TripResult","clientID":"","sender":0,"tripID":$id,"isWinner":true,"winnerIDs":[231],"winners":["Chen James"]}""")
            // it.id is a Long, so id is widened to compare.
            d.awaitTrip { it.id == id.toLong() }
            assertTrue(host.runUntil { host.tripIds()!!.contains(id) })
            val winners = host.activity.findViewById<ListView>(R.id.winnesList)
            assertTrue(winners.isShown)
            assertEquals("Chen James", winners.adapter.getItem(0))
            host.activity.findViewById<android.view.View>(R.id.buttonClose).performClick()

            // Pick-up 900 s and End_Date 1800 s after now, in epoch seconds.
            val now = System.currentTimeMillis() / 1000
            d.send("""{"packetType":"TripReloadRequest","clientID":"","sender":0,"DriverID":231,"TripData":{"ID":${id + 1},"Trip_Num":"${id + 1}",""" +
                """"Mileage":3.0,"Trip_State":1,"PUSchedule":${now + 900},"End_Date":${now + 1800},"Cust_SurName":"Reload","Start_Address":"1 Centre St, New York, NY"}}""")
            d.awaitTrip { it.id == id + 1L }
            assertTrue(host.runUntil { host.tripIds()!!.contains(id + 1) })
        }
    }
}
