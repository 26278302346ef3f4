package com.lanleza.androidmobility.views

import android.view.MotionEvent
import android.view.View
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.unixToDateString
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.row
import com.lanleza.androidmobility.sign
import com.lanleza.androidmobility.trip
import com.lanleza.androidmobility.signInToTrips
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.net.URL
import javax.imageio.ImageIO

/** The row's Start button takes trip 5101 (Quinn, ASSIGNED, one stop) through each state to DROP. */
@RunWith(RobolectricTestRunner::class)
class TripStatusTest {
    @Test
    fun startButtonTakesATripToDrop() {
        val host = Host()
        host.signInToTrips()
        host.fix(40.60, -74.10); host.step()            // far from the trip's points
        fun press(next: String) {
            host.row(5101)!!.binding!!.btnStart.performClick()
            var signed = false
            assertTrue(next, host.runUntil {
                host.dialogs().forEach { host.answer(it) }   // "too far ... continue?"
                if (!signed && host.activity.findViewById<View?>(R.id.signatureBase)?.isShown == true) host.sign().also { signed = true }
                host.row(5101)?.let { it.binding!!.btnStart.text == next || it.visibility == View.GONE } == true
            })
        }
        press("START")
        press("ARRIVE")
        val stop = host.row(5101)!!.binding!!.rvTripstopcomponentList.also { host.row(5101)!!.binding!!.btnExpandStops.performClick(); host.step() }
        stop.findViewById<View>(R.id.btn_pick).performClick()
        assertTrue(host.runUntil { stop.findViewById<View>(R.id.btn_drop).isEnabled })
        stop.findViewById<View>(R.id.btn_drop).performClick()
        assertTrue(host.runUntil { !stop.findViewById<View>(R.id.btn_drop).isEnabled })
        press("PICK")                                    // too far: confirmed, WRONG_ARRIVE sent
        host.fix(40.7527, -73.9772); host.step()        // at the pick-up
        press("SIGN")
        press("DROP")                                    // signature "sign"
        press("")                                        // too far from the drop-off, then signature "dropoff"
        assertEquals(TripState.DROP, host.trip(5101).tripState)
    }
}

/** SIGN opens the signature screen for trip 5102 (Rossi, PICK); OK uploads the image (on white) and the trip moves to SIGN. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the signature's pixels are drawn
class SignatureUploadTest {
    @Test
    fun signatureIsUploadedAndTheTripSigned() {
        val host = Host()
        host.signInToTrips()
        host.fix(40.7506, -73.9935); host.step()
        host.row(5102)!!.binding!!.btnStart.performClick()
        assertTrue(host.runUntil { host.activity.findViewById<View?>(R.id.signatureBase)?.isShown == true })
        assertTrue(Host.texts(host.activity.findViewById(R.id.content_view)).any { it.contains("Rossi please sign") })
        host.sign()
        assertTrue(host.runUntil { host.trip(5102).tripState == TripState.SIGN })
        val day = unixToDateString(host.trip(5102).pickDatetime, "yyyy_MM_dd")
        val png = URL("${LanleZaServerInfo.web_server_url}/signatures/sign/$day/5102.png").readBytes()
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()), png.copyOf(4))
        val image = ImageIO.read(png.inputStream())
        assertEquals(0xFFFFFFFF.toInt(), image.getRGB(image.width - 1, 0))   // the corner away from the stroke
    }
}

/** A long press on Cancel of the selected trip 5103 (Santos, CONFIRM) asks, and Yes sends CANCEL_REQUEST. */
@RunWith(RobolectricTestRunner::class)
class CancelTripTest {
    @Test
    fun confirmedCancelDisablesTheRow() {
        val host = Host()
        host.signInToTrips()
        host.fix(40.7681, -73.9819); host.step()
        host.row(5103)!!.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))   // selects the row
        host.step()
        host.row(5103)!!.binding!!.btnCancel.performLongClick()
        host.answer(host.dialogs().last())
        assertTrue(host.runUntil { host.trip(5103).tripState == TripState.CANCEL_REQUEST })
        assertTrue(host.row(5103)!!.binding!!.let { !it.btnStart.isEnabled && !it.btnCancel.isEnabled })
    }
}
