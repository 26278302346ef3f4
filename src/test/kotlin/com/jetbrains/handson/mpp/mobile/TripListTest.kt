/*
 * Checks the shared trip logic: how a TripModel is built from a server Trip, which state it moves
 * to next, how fillListWithTrips groups the global trip list into picker days, and how pick-up
 * times compare with today. Trip times go in as Unix seconds, and the model keeps them in
 * milliseconds. The grouping test fills the global list itself, so it clears the list first.
 */
package com.jetbrains.handson.mpp.mobile

import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.Trip
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.soywiz.klock.DateTime
import com.soywiz.klock.days
import com.soywiz.klock.hours
import com.soywiz.klock.months
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TripListTest {
    /**
     * Builds a trip whose drop-off is half an hour (1800 s) after its pick-up, both in Unix
     * seconds.
     */
    private fun trip(id: Long, state: Int, pickUp: Long) = Trip(id = id, trip_Num = "$id", mileage = 1.0,
        trip_State = state, puSchedule = pickUp, end_Date = pickUp + 1800, provider_ordering = "MAS",
        cust_SurName = "Client $id", start_Address = "From $id", end_Address = "To $id")

    @Test
    fun tripModelTakesTheTripAndItsNextState() {
        val model = TripModel(trip(7, TripState.CONFIRM.state, 1_000))
        assertEquals(7, model.id)
        // Seconds become milliseconds: a pick-up at 1 000 s gives 1 000 000 ms, and a drop-off at
        // (1 000 + 1 800) s gives 2 800 000 ms.
        assertEquals(1_000_000L, model.pickDatetime)
        assertEquals(2_800_000L, model.dropDatetime)
        assertEquals("Client 7", model.clientName)
        assertEquals(TripState.CONFIRM, model.tripState)
        val next = listOf(TripState.CONFIRM, TripState.START, TripState.ARRIVE, TripState.AUTO_ARRIVE, TripState.PICK,
            TripState.SIGN, TripState.PAUSED).map { TripModel(trip(1, it.state, 1_000)).toTripState }
        assertEquals(listOf(TripState.START, TripState.ARRIVE, TripState.PICK, TripState.PICK, TripState.SIGN,
            TripState.DROP, TripState.CONFIRM), next)
    }

    @Test
    fun tripsAreGroupedByDayInPickUpOrder() {
        val midnight = DateTime.now().startOfDay
        fun at(day: Int, hour: Int) = midnight.plus(day.days).plus(hour.hours).unixMillisLong / 1000
        globalTripList.clear()
        listOf(trip(1, 2, at(0, 9)), trip(2, 2, at(1, 12)), trip(3, 2, at(-1, 12)), trip(4, 2, at(0, 7)),
            trip(5, 2, at(3, 12))).forEach { globalTripList.add(TripModel(it)) }
        fillListWithTrips()
        assertEquals(listOf("Yesterday", "Today", "Tomorrow"), datesForPicker.take(3))
        assertEquals(9, datesForPicker.size)
        assertEquals(listOf(3), availDates["Yesterday"]!!.second.map { it.id })
        // Within a day, trips follow pick-up time, so trip 4 at 07:00 comes before trip 1 at
        // 09:00.
        assertEquals(listOf(4, 1), availDates["Today"]!!.second.map { it.id })
        assertEquals(listOf(2), availDates["Tomorrow"]!!.second.map { it.id })
        // Index 0 is yesterday, so index 4 is the day three days ahead, where trip 5 falls.
        assertEquals(listOf(5), availDates[datesForPicker[4]]!!.second.map { it.id })
    }

    @Test
    fun daysAroundTodayAreToldApartByTheirDate() {
        val now = DateTime.now()
        assertTrue(isTripUnlocked(now.unixMillisLong))
        assertTrue(isTripUnlocked(now.minus(1.days).unixMillisLong))
        assertFalse(isTripUnlocked(now.minus(1.months).unixMillisLong))
        val tomorrow = now.plus(1.days)
        // The "(+1) " prefix is checked only when tomorrow falls in the current month.
        if (tomorrow.month == now.month) assertTrue(epochToString(tomorrow.unixMillisLong).startsWith("(+1) "))
    }
}
