/*
 * Signs in as driver 230 and opens the messages list, then checks four steps in order against the
 * same list. Show more must load older messages ahead of the first ten. A text sent with a trip
 * picked must arrive last, carrying that trip's id. A send with an empty box must be refused. A
 * reply to the newest incoming message with messageSource 2 must arrive last with the same source.
 */
package com.lanleza.androidmobility.fragments

import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.messageRow
import com.lanleza.androidmobility.openMessages
import com.lanleza.androidmobility.signInToTrips
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Driver 230's messages: the last page, "Show more" before it, a text sent with a trip, an empty one refused, a reply to a passenger. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @Test
    fun loadShowMoreSendAndReply() {
        val host = Host()
        host.signInToTrips()
        val list = host.openMessages()
        val adapter = list.adapter as MessageItemAdapter
        // The first page holds exactly ten messages, oldest at index 0.
        assertEquals(10, adapter.itemCount)
        val oldest = adapter.getItem(0).gpsTime!!
        // Show more sits on row 0 and older messages are inserted ahead of it, so the new item 0
        // must have an earlier gpsTime.
        host.messageRow(list, 0).textShowMore.performClick()
        assertTrue(host.runUntil { adapter.itemCount > 10 })
        assertTrue(adapter.getItem(0).gpsTime!! < oldest)

        // The timestamp makes the text unique to this run, so the match below cannot hit an older
        // message.
        val text = "On my way (${System.currentTimeMillis()})"
        val trips = host.activity.findViewById<Spinner>(R.id.spinner_tripAssociated)
        // The label at position 1 is later looked up in tripAssociatedMap to get the tripID the
        // sent message must carry.
        trips.setSelection(1)
        host.activity.findViewById<EditText>(R.id.editText_message).setText(text)
        host.tap(host.activity.findViewById(R.id.btn_send))
        // list.adapter is read afresh on each poll instead of reusing the adapter above, so a
        // replaced adapter is still checked.
        assertTrue(host.runUntil { (list.adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1).message == text } })
        val sent = (list.adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1) }
        assertEquals(MessageListFragment.tripAssociatedMap[trips.getItemAtPosition(1).toString()], sent.tripID)

        // The box is not refilled, so this second send must give the error toast.
        host.activity.findViewById<TextView>(R.id.btn_send).performClick()
        assertTrue(host.runUntil { ShadowToast.getTextOfLatestToast() == "Error: The message text is empty" })

        val messages = list.adapter as MessageItemAdapter
        // last throws NoSuchElementException when no row matches, which fails the test.
        val passenger = (0 until messages.itemCount).last { messages.getItem(it).messageSource == 2 && messages.getItem(it).isIncoming == 1 }
        host.messageRow(list, passenger).textReply.performClick()
        val reply = host.dialogs().last()
        reply.findViewById<EditText>(R.id.et_message).setText("Coming")
        // The counter shows the typed length over 255: "Coming" has 6 characters, so "6 / 255".
        assertEquals("6 / 255", reply.findViewById<TextView>(R.id.txtView_charLimit).text.toString())
        // This button id comes from the com.lanleza.transit R class, not the app's own R.
        reply.findViewById<TextView>(com.lanleza.transit.R.id.btn_send).performClick()
        assertTrue(host.runUntil { (list.adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1).message == "Coming" } })
        assertEquals(2, (list.adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1).messageSource })
    }
}
