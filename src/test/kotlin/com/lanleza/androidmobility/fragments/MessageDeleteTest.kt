package com.lanleza.androidmobility.fragments

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.messageRow
import com.lanleza.androidmobility.openMessages
import com.lanleza.androidmobility.signInToTrips
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A swipe left on a message, confirmed, deletes it once, however often the list was loaded (driver 230). */
@RunWith(RobolectricTestRunner::class)
class MessageDeleteTest {
    @Test
    fun swipeDeletesOnce() {
        val host = Host()
        host.signInToTrips()
        repeat(2) {
            host.openMessages()
            host.activity.findViewById<View>(R.id.layout_header).performClick()
            host.step()
        }
        val list = host.openMessages()
        val adapter = list.adapter as MessageItemAdapter
        val count = adapter.itemCount
        val last = adapter.getItem(count - 1)
        val row = host.messageRow(list, count - 1).itemView
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.width * 0.9f, y, 0))
        for (i in 1..8) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, list.width * (0.9f - 0.1f * i), y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, list.width * 0.1f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val asked = host.dialogs().filter { Host.texts(it.window!!.decorView).contains("Are you sure you wish to delete this message?") }
        assertEquals(1, asked.size)
        host.answer(asked[0])
        assertTrue(host.runUntil { adapter.itemCount == count - 1 && host.dialogs().isEmpty() })
        val reloaded = host.openMessages().adapter as MessageItemAdapter
        assertFalse((0 until reloaded.itemCount).any { reloaded.getItem(it).id == last.id })
    }
}
