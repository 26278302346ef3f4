package com.lanleza.androidmobility.fragments

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.MessageType
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.messageRow
import com.lanleza.androidmobility.openMessages
import com.lanleza.androidmobility.signInToTrips
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A swipe left on a message, confirmed, deletes it once, however often the list was loaded (driver 230); when the question is
 * dismissed, or the deletion fails and the driver gives up, the message slides back into its place.
 */
@RunWith(RobolectricTestRunner::class)
class MessageDeleteTest {
    /** The user's finger swipes the last row of [list] to the left; the question it brings up. */
    private fun swipeLast(host: Host, list: RecyclerView): List<android.app.Dialog> {
        val row = host.messageRow(list, list.adapter!!.itemCount - 1).itemView
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.width * 0.9f, y, 0))
        for (i in 1..8) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10L * i, MotionEvent.ACTION_MOVE, list.width * (0.9f - 0.1f * i), y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, list.width * 0.1f, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return host.dialogs().filter { Host.texts(it.window!!.decorView).contains("Are you sure you wish to delete this message?") }
    }

    /** Whether the last row of [list] is back in its place on the screen, a frame drawn (Robolectric draws none itself; the swipe moves a row as it is drawn). */
    private fun lastRowInPlace(host: Host, list: RecyclerView) = host.runUntil(5000) {
        list.draw(Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888)))
        host.messageRow(list, list.adapter!!.itemCount - 1).itemView.translationX == 0f
    }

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
        val dismissed = swipeLast(host, list)
        assertEquals(1, dismissed.size)
        dismissed[0].cancel()
        assertTrue(lastRowInPlace(host, list))

        val asked = swipeLast(host, list)
        assertEquals(1, asked.size)
        host.answer(asked[0])
        assertTrue(host.runUntil { adapter.itemCount == count - 1 && host.dialogs().isEmpty() })
        val reloaded = host.openMessages().adapter as MessageItemAdapter
        assertFalse((0 until reloaded.itemCount).any { reloaded.getItem(it).id == last.id })

        // A message the test sends is deleted elsewhere first, so that its deletion here fails; the driver cancels the retry.
        val text = "Deleted elsewhere (${System.currentTimeMillis()})"
        var sent = false
        DriverAPI().sendMessage(text, MessageType.NORMAL, null, null, -1) { sent = it?.code == 10 }
        assertTrue(host.runUntil { sent })
        val gone = (host.openMessages().adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1) }
        assertEquals(text, gone.message)
        var deleted = false
        DriverAPI().markMessageAsDeleted(gone.id!!, gone.messageSource!!) { deleted = it?.code == 10 }
        assertTrue(host.runUntil { deleted })
        host.answer(swipeLast(host, list).single())
        fun cancel() = host.dialogs().firstNotNullOfOrNull { it.findViewById<View>(R.id.btnCancel)?.takeIf { b -> b.isShown } }
        assertTrue(host.runUntil { cancel() != null })
        cancel()!!.performClick()
        assertTrue(lastRowInPlace(host, list))
    }
}
