/*
 * Signs in as driver 230 through the web app shown by LoginActivity, answering dialogs on the way,
 * and waits for the trip list to show rows. It then checks that MainActivity is in front and that
 * the drawer header shows the driver's name as the server returns it.
 */
package com.lanleza.androidmobility.activities

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The transit flavor's login: the web app's sign-in leads LoginActivity to MainActivity and the trip list (stand-ins running). */
@RunWith(RobolectricTestRunner::class)
class TransitLoginTest {
    @Test
    fun webAppSignInOpensTheTripList() {
        val host = Host().start()
        // The URL shows the sign-in page has begun loading.
        assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; host.webView()?.url != null })
        host.browserSignIn("230", "230")
        assertTrue(host.runUntil {
            host.dialogs().forEach { host.answer(it) }
            (host.activity.findViewById<RecyclerView?>(R.id.rv_tripcontainer_list)?.adapter?.itemCount ?: 0) > 0
        })
        assertTrue(host.activity is MainActivity)
        assertEquals("Lopez Maria (C-17)", host.activity.findViewById<TextView>(R.id.driverName).text.toString())
    }
}
