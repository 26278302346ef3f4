/*
 * Drives driver 231's session with control-center packets sent through a Dispatcher. A text must
 * bring up a dialog, a notification, the unread badge and a new last row. Two voicemails test the
 * play button, using per-URL behaviour registered on ShadowMediaPlayer before they are sent. Two
 * notices then need their negative button, and the logout notice must end on LoginActivity. A
 * create listener collects every player so that replays can be checked by index.
 */
package com.lanleza.androidmobility.services

import android.app.NotificationManager
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.lanleza.androidmobility.Dispatcher
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.LoginActivity
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.messageRow
import com.lanleza.androidmobility.signIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException

/**
 * Control-center packets (driver 231): a message shows, notifies, marks unread and joins the list; a voicemail that the device's
 * player cannot open is passed over, one that it can plays, and plays again from its dialog and from its row, each play on a new
 * player that replaces the last; a car assignment and a forced logout show theirs.
 */
@RunWith(RobolectricTestRunner::class)
class ControlCenterTest {
    @Test
    fun messagesCarAndForcedLogout() {
        val host = Host().signIn("231")
        val text = "Call the base, please (${System.currentTimeMillis()})"
        fun dialog(text: String) = host.dialogs().lastOrNull { Host.texts(it.window!!.decorView).contains(text) }
        // Unlike dialog(), this one matches only a dialog whose negative button is shown, since
        // the two notices are dismissed through it.
        fun okDialog(text: String) = host.dialogs().lastOrNull { Host.texts(it.window!!.decorView).contains(text) && host.button(it, DialogInterface.BUTTON_NEGATIVE)?.isShown == true }
        // use closes the dispatcher when the block ends, even when an assertion throws.
        Dispatcher(231).reach(host).use { d ->
            host.activity.findViewById<View>(R.id.imgview_mail).performClick()
            val list = host.activity.findViewById<RecyclerView>(R.id.rv_messageList)
            // The adapter must exist before packets arrive, or the casts below would fail on null.
            assertTrue(host.runUntil { list.adapter != null })
            d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":4,"Message":"$text"}""")
            d.awaitMessage { it.message == text }
            assertTrue(host.runUntil(10000) { dialog(text) != null })
            assertTrue(Host.texts(dialog(text)!!.window!!.decorView).contains("Message Arrived"))
            assertTrue(host.activity.findViewById<View>(R.id.imgview_unread_messages).visibility == View.VISIBLE)
            val notifications = shadowOf(host.activity.getSystemService(NotificationManager::class.java)).allNotifications
            // Title and text are read from the notification extras under the android.title and
            // android.text keys.
            assertTrue(notifications.any { it.extras.getCharSequence("android.title") == "New message" && it.extras.getCharSequence("android.text") == text })
            assertTrue(host.runUntil(10000) { (list.adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1).message == text } })
            host.answer(dialog(text)!!)

            val broken = "/voicemail/unreadable-${System.currentTimeMillis()}.wav"
            val clip = "/voicemail/clip-${System.currentTimeMillis()}.wav"
            // The device's player cannot open the first voicemail, and says no more; the second plays for a minute.
            ShadowMediaPlayer.addException(DataSource.toDataSource(LanleZaServerInfo.web_server_url + broken), IOException())
            // A 60000 ms clip with no preparation delay, so it is still playing while replays are
            // checked.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LanleZaServerInfo.web_server_url + clip), ShadowMediaPlayer.MediaInfo(60000, 0))
            val players = ArrayList<ShadowMediaPlayer>()
            // Players are added in creation order, so players[first] is the first one made after a
            // click.
            ShadowMediaPlayer.setCreateListener { _, player -> players.add(player) }
            fun playButton() = host.dialogs().lastOrNull { Host.texts(it.window!!.decorView).contains("Message Arrived") }?.findViewById<View>(R.id.voice_playButton)
            // first is the count before clicking. Two more clicks must leave the newest player
            // started and the first released, in state END.
            fun replaysOnANewPlayer(button: View) {
                val first = players.size
                button.performClick()
                assertTrue(host.runUntil(5000) { players[first].state == ShadowMediaPlayer.State.STARTED })
                button.performClick()
                button.performClick()
                assertTrue(host.runUntil(5000) { players.last().state == ShadowMediaPlayer.State.STARTED })
                assertEquals(ShadowMediaPlayer.State.END, players[first].state)
            }
            fun adapter() = list.adapter as MessageItemAdapter
            for (url in listOf(broken, clip)) {
                d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":4,"IsVoiceMail":true,"URL":"$url"}""")
                d.awaitMessage { it.url == url }
                // Each voicemail needs both its play button in the dialog and a row with its URL
                // before it is clicked.
                assertTrue(host.runUntil(10000) { playButton()?.isShown == true && (0 until adapter().itemCount).any { adapter().getItem(it).url == url } })
                if (url == broken) playButton()!!.performClick() else replaysOnANewPlayer(playButton()!!)
                host.step()
                host.dialogs().forEach { host.answer(it) }
            }
            // The clip's list row must also replay on a new player; last picks the newest row with
            // that URL.
            replaysOnANewPlayer(host.messageRow(list, (0 until adapter().itemCount).last { adapter().getItem(it).url == clip }).playButton)

            d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":5,"Message":"Car C-22 is yours"}""")
            assertTrue(host.runUntil(10000) { okDialog("Car C-22 is yours") != null })
            host.button(okDialog("Car C-22 is yours")!!, DialogInterface.BUTTON_NEGATIVE)!!.performClick()

            d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":6,"Message":"You are logged out"}""")
            assertTrue(host.runUntil(10000) { okDialog("You are logged out") != null })
            host.button(okDialog("You are logged out")!!, DialogInterface.BUTTON_NEGATIVE)!!.performClick()
            // After the logout notice's negative button, the current activity must become
            // LoginActivity within 5000 ms.
            assertTrue(host.runUntil(5000) { host.activity is LoginActivity })
        }
    }
}
