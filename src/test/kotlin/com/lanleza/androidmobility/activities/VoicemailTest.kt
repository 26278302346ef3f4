/*
 * Signs driver 230 in, sends a location fix and waits for MainActivity to hold it, then presses
 * the voicemail button for 1.5 s of fake time and releases it. Microphone is installed as a
 * Robolectric shadow. The button background is checked after the press and after the release. The
 * recording must then appear in the cache folder and match the newest message on the messages
 * screen by file name.
 */
package com.lanleza.androidmobility.activities

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.Microphone
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.Sounds.VoiceMailManager
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.openMessages
import com.lanleza.androidmobility.signInToTrips
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push-to-talk: holding the voicemail button records, releasing uploads the recording with its position and length (driver 230). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [Microphone::class])
class VoicemailTest {
    @Test
    fun holdRecordsReleaseSends() {
        val host = Host()
        host.signInToTrips()
        host.fix(40.7127, -74.0042)
        // The upload carries the position, so a fix must be known before recording starts.
        assertTrue(host.runUntil(5000) { MainActivity.lastLocation != null })
        val button = host.activity.findViewById<View>(R.id.voice_mail)
        val back = host.activity.findViewById<View>(R.id.voice_mail_back)
        val t = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        assertEquals(R.drawable.recording_button_rec, shadowOf(back.background).createdFromResId)
        host.runUntil(1500)
        // Both events share the down time t, and the release at t + 1500 matches the time held.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 10f, 10f, 0))
        assertEquals(R.drawable.recording_button_idle, shadowOf(back.background).createdFromResId)
        val cache = VoiceMailManager.constructPath(host.activity, false, null)
        // The recording counts as done once a file appears in the cache folder.
        assertTrue(host.runUntil { cache.list()?.isNotEmpty() == true })

        val list = host.openMessages()
        val adapter = list.adapter as MessageItemAdapter
        val sent = adapter.getItem(adapter.itemCount - 1)
        // A 1.5 s hold must give a duration of 1, with source and incoming also 1.
        assertEquals(listOf(1, 1, 1), listOf(sent.messageSource, sent.isIncoming, sent.duration))
        // The uploaded URL must end with the name of the only cached file.
        assertEquals(cache.list()!!.single(), sent.url!!.substringAfterLast('/'))
    }
}
