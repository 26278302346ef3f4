/*
 * Sends trip offers to driver 231 through a Dispatcher and reads the main screen's texts. An offer
 * that needs an ack must show a 0:30 countdown, and a tap on btn4 answers it. Then a packTimeOut
 * offer, one from another clientID and one lasting 2 s check what stays hidden or goes away.
 */
package com.lanleza.androidmobility.services

import android.os.Looper
import android.widget.TextView
import com.lanleza.androidmobility.Dispatcher
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A trip offer over MQTT (driver 231): shown with its countdown, acknowledged, answered (a tap on 4) on Drivers/out/231; stale, foreign and unanswered ones go. */
@RunWith(RobolectricTestRunner::class)
class TripOfferTest {
    @Test
    fun offerIsShownAndAnswered() {
        val host = Host().signIn("231")
        // Clock-based ids fall in 70000–79999, with id+1 to id+3 for the later offers.
        val id = 70000 + (System.currentTimeMillis() % 10000).toInt()
        fun shown(name: String) = Host.texts(host.activity.window.decorView).contains(name)
        Dispatcher(231).reach(host).use { d ->
            d.offer(id, "Novak$id", extra = ""","needAck":true,"id":"offer-$id"""")
            assertTrue(host.runUntil(10000) { shown("Novak$id") })
            assertEquals("0:30", host.activity.findViewById<TextView>(R.id.timeRemain).text.toString())
            host.tap(host.activity.findViewById(R.id.btn4))
            // The reply for the tripID is awaited first; the AckPack naming offer-$id is then
            // looked for in the same answers.
            assertTrue(host.runUntil(5000) { d.answers.any { it.contains("\"tripID\":$id") } })
            assertTrue(d.answers.toString(), d.answers.any { it.contains("AckPack") && it.contains("offer-$id") })
            assertTrue(d.answers.first { it.contains("\"tripID\":$id") }.contains("\"response\":8"))
            assertFalse(shown("Novak$id"))

            d.offer(id + 1, "Stale$id", extra = ""","packTimeOut":1""")
            d.send("""{"packetType":"TripRequest","clientID":"another-app","sender":0,"tripData":{"ID":${id + 2},"Cust_SurName":"Foreign$id"}}""")
            d.offer(id + 3, "Late$id", secs = 2)
            assertTrue(host.runUntil(10000) { shown("Late$id") })
            assertFalse(shown("Stale$id") || shown("Foreign$id"))
            // Advances the main looper 3 s, past the 2 s offer's lifetime, so it must be gone.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertFalse(shown("Late$id"))
        }
    }
}
