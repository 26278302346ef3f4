/*
 * Tests the newMobility flavor's own login form against the server. It waits for the server list,
 * picks a server in the settings dialog, then tries empty fields, a wrong password and the right
 * one. logIn types both fields and clicks the button, and dialogs are answered as they appear. The
 * test ends in MainActivity with trips listed, then checks how the password was kept.
 */
package com.lanleza.androidmobility.activities

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.definitions.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/**
 * The newMobility flavor's login form (built with -Dapp.flavor=newMobility; .ci/run runs it so):
 * empty fields, a wrong password, then the right one (stand-ins running).
 */
@RunWith(RobolectricTestRunner::class)
class NewMobilityLoginTest {
    @Test
    fun loginFormChecksTheFieldsAndThePassword() {
        val host = Host().start()
        val login = host.activity
        fun logIn(user: String, password: String) {
            login.findViewById<TextView>(R.id.loginUsername).text = user
            login.findViewById<TextView>(R.id.loginPassword).text = password
            login.findViewById<View>(R.id.loginBtn).performClick()
        }
        // The server list loads in the background, and choosing one needs it filled.
        assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; Preferences.servers(login).isNotEmpty() })
        login.findViewById<View>(R.id.loginSettings).performClick()
        // answer runs inside any, so the wait ends once a dialog mentioning Server has been
        // answered.
        assertTrue(host.runUntil { host.dialogs().any { Host.texts(it.window!!.decorView).contains("Server") && host.answer(it) } })
        host.step()
        // The answered dialog selects the demo prefix.
        assertEquals("demo", Preferences.serverPrefix(login))

        logIn("", "")
        // Empty fields bring up a dialog mentioning Login, and the wait is bounded at 2000 ms.
        assertTrue(host.runUntil(2000) { host.dialogs().any { Host.texts(it.window!!.decorView).contains("Login") } })
        host.dialogs().forEach { host.answer(it) }
        host.step()
        logIn("230", "wrong")
        assertTrue(host.runUntil { ShadowToast.getTextOfLatestToast() == "Incorrect login or password. Please try again." })
        logIn("230", "230")
        assertTrue(host.runUntil {
            host.dialogs().forEach { host.answer(it) }
            (host.activity.findViewById<RecyclerView?>(R.id.rv_tripcontainer_list)?.adapter?.itemCount ?: 0) > 0
        })
        assertTrue(host.activity is MainActivity)
        // The password is kept for the next login, but not as it was typed.
        assertEquals("230", Preferences.password(login))
        // Preferences.password gives back the typed value while the raw shared preference differs,
        // so the password is stored transformed.
        assertNotEquals("230", login.getSharedPreferences("MainPreferences", 0).getString("password", ""))
    }
}
