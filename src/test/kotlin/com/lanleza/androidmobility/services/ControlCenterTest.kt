package com.lanleza.androidmobility.services

import android.app.NotificationManager
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.Dispatcher
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.LoginActivity
import com.lanleza.androidmobility.adapters.MessageItemAdapter
import com.lanleza.androidmobility.signIn
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Control-center packets (driver 231): a message shows, notifies, marks unread and joins the list; a car assignment and a forced logout show theirs. */
@RunWith(RobolectricTestRunner::class)
class ControlCenterTest {
    @Test
    fun messagesCarAndForcedLogout() {
        val host = Host().signIn("231")
        val text = "Call the base, please (${System.currentTimeMillis()})"
        fun dialog(text: String) = host.dialogs().lastOrNull { Host.texts(it.window!!.decorView).contains(text) }
        fun okDialog(text: String) = host.dialogs().lastOrNull { Host.texts(it.window!!.decorView).contains(text) && host.button(it, DialogInterface.BUTTON_NEGATIVE)?.isShown == true }
        Dispatcher(231).reach(host).use { d ->
            host.activity.findViewById<View>(R.id.imgview_mail).performClick()
            val list = host.activity.findViewById<RecyclerView>(R.id.rv_messageList)
            assertTrue(host.runUntil { list.adapter != null })
            d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":4,"Message":"$text"}""")
            assertTrue(host.runUntil(10000) { dialog(text) != null })
            assertTrue(Host.texts(dialog(text)!!.window!!.decorView).contains("Message Arrived"))
            assertTrue(host.activity.findViewById<View>(R.id.imgview_unread_messages).visibility == View.VISIBLE)
            val notifications = shadowOf(host.activity.getSystemService(NotificationManager::class.java)).allNotifications
            assertTrue(notifications.any { it.extras.getCharSequence("android.title") == "New message" && it.extras.getCharSequence("android.text") == text })
            assertTrue(host.runUntil(10000) { (list.adapter as MessageItemAdapter).let { it.getItem(it.itemCount - 1).message == text } })
            host.answer(dialog(text)!!)

            d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":5,"Message":"Car C-22 is yours"}""")
            assertTrue(host.runUntil(10000) { okDialog("Car C-22 is yours") != null })
            host.button(okDialog("Car C-22 is yours")!!, DialogInterface.BUTTON_NEGATIVE)!!.performClick()

            d.send("""{"packetType":"GenericPacketRequest","clientID":"","sender":0,"MessageID":6,"Message":"You are logged out"}""")
            assertTrue(host.runUntil(10000) { okDialog("You are logged out") != null })
            host.button(okDialog("You are logged out")!!, DialogInterface.BUTTON_NEGATIVE)!!.performClick()
            assertTrue(host.runUntil(5000) { host.activity is LoginActivity })
        }
    }
}
