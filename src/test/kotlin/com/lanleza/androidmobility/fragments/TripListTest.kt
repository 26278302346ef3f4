package com.lanleza.androidmobility.fragments

import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jetbrains.handson.mpp.mobile.activeTrips
import com.jetbrains.handson.mpp.mobile.globalTripList
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.row
import com.lanleza.androidmobility.signInToTrips
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The home screen: each day of the picker lists its trips (none below ASSIGNED) by time, with its count, and the trips under way
 * stay tracked; a row's fare opens the cost dialog; a refresh answered once the main screen is gone (the driver logged out) is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class TripListTest {
    @Test
    fun eachDayListsItsTrips() {
        val host = Host()
        host.signInToTrips()
        val list = host.activity.findViewById<RecyclerView>(R.id.rv_tripcontainer_list)
        val days = host.activity.findViewById<Spinner>(R.id.trips_dropDownBtn)
        val labels = (0 until days.count).map { days.getItemAtPosition(it).toString() }
        println("[test] days: $labels")
        assertTrue(labels[0].contains("Yesterday") && labels[1].contains("Today") && labels[2].contains("Tomorrow (2)"))
        for ((i, label) in labels.withIndex()) {
            days.setSelection(i)
            host.step()
            val adapter = list.adapter as TripItemAdapterView
            val trips = (0 until adapter.itemCount).map { adapter.getItem(it) }
            assertEquals(label, "(${trips.count { it.tripState.state < TripState.DROP.state }})", label.substringAfterLast(' '))
            assertTrue(label, trips.all { it.tripState.state >= TripState.ASSIGNED.state } && trips == trips.sortedBy { it.pickDatetime })
            if (i == 2) assertEquals(listOf("Alvarez", "Haddad"), trips.map { it.clientName })
        }
        val underWay = globalTripList.filter { it.tripState.state >= TripState.START.state && it.tripState.state < TripState.DROP.state }.map { it.id }
        assertTrue("$underWay $activeTrips", underWay.isNotEmpty() && activeTrips.containsAll(underWay))
        days.setSelection(1)
        host.step()
        val fischer = host.row(5006)!!
        assertEquals("63.85", fischer.binding!!.txtTripCost.text.toString())
        fischer.binding!!.txtTripCost.performClick()
        val cost = host.dialogs().last()
        assertEquals("$ 41.0", cost.findViewById<TextView>(R.id.tv_fare).text.toString())
        assertEquals("$ 5.0", cost.findViewById<TextView>(R.id.tv_collect_money).text.toString())
        assertEquals("$ 69.15", cost.findViewById<TextView>(R.id.tv_total).text.toString())

        TaskListFragment.getInstance().fetchTrips()     // the driver pulls the list down
        Thread.sleep(3000)                              // its answer waits for the main thread
        (host.activity as MainActivity).logoutFlag = true
        host.controller.pause().stop().destroy()        // the end of a logout
        host.step()
    }
}
