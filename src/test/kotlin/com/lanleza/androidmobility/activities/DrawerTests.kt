/*
 * Drives MainActivity's navigation drawer after a web sign-in as driver 230, with one JUnit class
 * per screen or action: the forms, settings, contact details, server web pages, logout, the update
 * offer and the floating bubble. Every test starts a Host and calls the private signIn, which
 * answers dialogs on the way and returns the MainActivity once the trip list has rows. Drawer
 * items are fired by calling onNavigationItemSelected directly. frames() lets fake time pass so
 * that posted UI work finishes before views are read.
 */
package com.lanleza.androidmobility.activities

import android.content.Context
import android.os.Looper
import android.os.SystemClock
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.WindowManagerImpl
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.lanleza.androidmobility.Host
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.definitions.Preferences
import com.lanleza.androidmobility.fragments.FormDialog
import com.lanleza.androidmobility.services.FusedLocationService
import com.lanleza.androidmobility.services.MqttService
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/** The drawer's screens and actions (issue 14), each test from the transit sign-in (stand-ins running). */

/** Signs in through the web app as TransitLoginTest does, answering the app's dialogs but an update offer. */
private fun Host.signIn(): MainActivity {
    // The lambda runs on every runUntil pass. It leaves the update offer open so that
    // UpdateCheckTest can find it, and answers every other dialog.
    val answer = { dialogs().filter { !Host.texts(it.window!!.decorView).contains("Update available") }.forEach { answer(it) } }
    // A URL on the WebView shows that LoginActivity has started loading the sign-in page.
    assertTrue(runUntil { answer(); activity is LoginActivity && webView()?.url != null })
    webView()!!.let { browse(it, it.url!!) }  // the browser shows the sign-in page
    browserSignIn("230", "230")
    // The ?. chain gives 0 while the list or its adapter does not exist yet, so the wait ends only
    // when at least one trip row is present.
    assertTrue(runUntil { answer(); (activity.findViewById<RecyclerView?>(R.id.rv_tripcontainer_list)?.adapter?.itemCount ?: 0) > 0 })
    return activity as MainActivity
}

/** The driver's tap on a drawer item (the form items are hidden in the transit flavor: a tap does the same). */
private fun MainActivity.tap(item: Int) {
    // Calling the listener directly reaches items that a click could not, such as hidden ones.
    onNavigationItemSelected(findViewById<NavigationView>(R.id.navigationView).menu.findItem(item))
}

/**
 * Advances the paused main looper by 500 ms of fake time, which runs the tasks and animations due
 * in that span.
 */
private fun Host.frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

private fun View.touch() {
    val t = SystemClock.uptimeMillis()
    // Sends only a press at (1, 1), with no release. Form cells react to the press, for example by
    // opening the date and time picker.
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")  // a screen tall enough for the pre-trip form's rows
class DriverFormTest {
    @Test
    fun preTripAndPumpFormsCheckTheirFieldsAndAreSent() {
        val host = Host().start()
        val main = host.signIn()
        // Returns a view only while the latest FormDialog is visible, so null also means the
        // dialog was dismissed.
        fun form(): View? = FormDialog.getLatestInstance()?.takeIf { it.isVisible }?.view
        // Finds a row by its label among the ListView's current children. Only rows that are laid
        // out are children, which is why the screen is configured tall.
        fun row(label: String) = form()!!.findViewById<ListView>(R.id.formDialogListView).let { list ->
            (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.formCellLabel).text.toString() == label }
        }.findViewById<EditText>(R.id.formCellValue)
        fun submit() = Host.find(form()!!) { it is Button && it.text.toString() == "Submit" }!!.performClick()

        main.tap(R.id.menu_preTripForm)
        assertTrue(host.runUntil { host.frames(); form() != null })
        host.frames()
        // The clock value below 100000 differs between runs, so finding it again later proves it
        // was stored. For example, a clock of 1700000123456 gives 23456.
        val odometer = (System.currentTimeMillis() % 100000).toString()
        row("Odometer (miles)").setText(odometer)
        row("Fuel level (%)").setText("")  // the last values may fill it
        submit()
        // The odometer is filled, so the toast names only the empty fuel field.
        assertEquals("Please fill in the required field: Fuel level (%)", ShadowToast.getTextOfLatestToast())

        row("Shift start").touch()
        // DatePicker months count from zero, so month 2 shows as 03 in the field.
        form()!!.findViewById<DatePicker>(R.id.formDialogDatePicker).updateDate(2025, 2, 7)
        form()!!.findViewById<TimePicker>(R.id.formDialogTimePicker).apply { hour = 10; minute = 30 }
        Host.find(form()!!) { it is Button && it.text.toString() == "Select" }!!.performClick()
        assertEquals("03/07/2025 10:30", row("Shift start").text.toString())

        row("Fuel level (%)").setText("80")
        submit()
        // form() becomes null once a valid submit closes the dialog.
        assertTrue(host.runUntil { form() == null })

        main.tap(R.id.menu_preTripForm)
        assertTrue(host.runUntil { host.frames(); form() != null })
        host.frames()
        // Reopening the form shows the last submitted values.
        assertEquals(odometer, row("Odometer (miles)").text.toString())
        assertEquals("03/07/2025 10:30", row("Shift start").text.toString())

        // The pump form: a decimal field takes numbers; the pump time left as shown is sent as that time.
        val preTrip = FormDialog.getLatestInstance()
        main.tap(R.id.menu_pumpForm)
        // The identity check keeps the still-latest pre-trip dialog from passing as the pump form.
        assertTrue(host.runUntil { host.frames(); FormDialog.getLatestInstance() != preTrip && form() != null })
        host.frames()
        // The mask keeps only the class bits of inputType, so decimal or signed flags do not
        // affect the comparison.
        assertEquals(InputType.TYPE_CLASS_NUMBER, row("Gallons").inputType and InputType.TYPE_MASK_CLASS)
        row("Gallons").setText("12.5")
        row("Price per gallon").setText("3.45")
        // The pump time is kept exactly as the form shows it, to compare with what the server
        // stored.
        val pumpTime = row("Pump time").text.toString()
        submit()
        assertTrue(host.runUntil { form() == null })
        // Reads the stored form back over HTTP, using the signed-in token.
        val stored = URL("${LanleZaServerInfo.api_url}/IQ_Driver/GetFormInformation?formType=2&token=${loggedInInfo.token}").readText()
        // The regex captures value0 of field 33 from the response text, and the whole response
        // serves as the failure message. A missing field gives null, which fails the check.
        assertEquals(stored, pumpTime, Regex("\"fieldID\": 33, \"value0\": \"([^\"]*)\"").find(stored)?.groupValues?.get(1))
    }
}

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun savedSettingsApplyAndStayAfterARestart() {
        var host = Host().start()
        var main = host.signIn()
        // The fragment is looked up again on every call, because after the second signIn main is a
        // new activity with its own fragment manager.
        fun screen() = main.supportFragmentManager.findFragmentByTag("SettingsFragment")!!.requireView()

        main.tap(R.id.menu_settings)
        // Setting progress directly triggers the SeekBar's change listener, as a drag would.
        screen().findViewById<SeekBar>(R.id.sb_textSize).progress = 5
        screen().findViewById<RadioButton>(R.id.btn_DDmm).performClick()
        screen().findViewById<CheckBox>(R.id.cbox_autoShowForms).performClick()
        screen().findViewById<SeekBar>(R.id.sb_voicemailRecordSize).progress = 10
        screen().findViewById<RadioButton>(R.id.rb_dark_dark).performClick()
        screen().findViewById<View>(R.id.btn_Submit).performClick()
        host.step()
        assertFalse(main.supportFragmentManager.findFragmentByTag("SettingsFragment")!!.isVisible)
        // Text size step 5 must give a font scale of 1.3, within 0.001.
        assertEquals(1.3f, main.resources.configuration.fontScale, 0.001f)
        // DATE_FORMAT is static, and the DDmm choice switches it to day-first.
        assertEquals("dd/MM", MainActivity.DATE_FORMAT)

        // The restart: log out and sign in again (the server's settings are loaded again on the way).
        main.tap(R.id.menu_logout)
        // Logout asks for confirmation, so every dialog is answered until LoginActivity is shown.
        assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; host.activity is LoginActivity })
        main = host.signIn()
        main.tap(R.id.menu_settings)
        assertEquals(5, screen().findViewById<SeekBar>(R.id.sb_textSize).progress)
        assertTrue(screen().findViewById<RadioButton>(R.id.btn_DDmm).isChecked)
        assertTrue(screen().findViewById<CheckBox>(R.id.cbox_autoShowForms).isChecked)
        assertEquals(10, screen().findViewById<SeekBar>(R.id.sb_voicemailRecordSize).progress)
        // The voicemail bar at 10 is kept in the settings table as 40.
        assertEquals("40", DB_Setting.getSetting("VOICEMAIL_RECORD_SIZE", "30")!!.settingValue)
        assertTrue(screen().findViewById<RadioButton>(R.id.rb_dark_dark).isChecked)
        // The font scale holds after the new sign-in, so it is applied again from the saved
        // settings.
        assertEquals(1.3f, main.resources.configuration.fontScale, 0.001f)
    }
}

@RunWith(RobolectricTestRunner::class)
class ContactUsTest {
    @Test
    fun contactUsShowsTheCompanyAndItsLogo() {
        val host = Host().start()
        val main = host.signIn()
        main.tap(R.id.menu_contactUs)
        val screen = main.supportFragmentManager.findFragmentByTag("ContactUsFragment")!!.requireView()
        assertEquals("www.demo-transit.example", screen.findViewById<TextView>(R.id.tv_site).text.toString())
        assertEquals("dispatch@demo-transit.example", screen.findViewById<TextView>(R.id.tv_email).text.toString())
        assertEquals("120 Broadway, New York, NY 10271", screen.findViewById<TextView>(R.id.tv_address).text.toString())
        assertEquals("+1 212 555 0100", screen.findViewById<TextView>(R.id.tv_phone).text.toString())
        val logo = screen.findViewById<ImageView>(R.id.logo)
        // The logo arrives later, so the test waits until its bitmap is 160 pixels wide.
        assertTrue(host.runUntil { (logo.drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap?.width == 160 })
        // The image size from the server info is also saved as a setting.
        assertEquals(LanleZaServerInfo.customer_img_size.toString(), DB_Setting.getSetting("customer_img_size", "0")!!.settingValue)
    }
}

@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    @Test
    fun drawerPagesLoadTheServersPages() {
        val host = Host().start()
        val main = host.signIn()
        // Each page is fetched by URL with no cookies, so a page that still has its title and no
        // sign-in prompt shows the session is carried in the URL itself.
        fun check(url: String, title: String) {
            assertTrue(url, url.startsWith(LanleZaServerInfo.web_server_url + "/"))
            val page = URL(url).readText()
            assertTrue(page, page.contains("<title>$title") && !page.contains("Sign in first") && !page.contains("Not signed in"))
        }
        for ((item, tag, title) in listOf(Triple(R.id.menu_contracts, "ContractsFragment", "Contracts"),
                Triple(R.id.menu_financials, "FinancialsFragment", "Financials"), Triple(R.id.menu_lease, "LeasesFragment", "Leases"),
                Triple(R.id.menu_profile, "ProfileFragment", "Profile"), Triple(R.id.menu_trips, "TripsFragment", "Trips"),
                Triple(R.id.menu_wallet, "WalletFragment", "Wallet"))) {
            main.tap(item)
            // Robolectric's WebView loads nothing, so lastLoadedUrl shows what the fragment asked
            // it to load.
            val web = Host.find(main.supportFragmentManager.findFragmentByTag(tag)!!.requireView()) { it is WebView } as WebView
            check(shadowOf(web).lastLoadedUrl, title)
        }
        main.tap(R.id.menu_tripHistory)
        assertTrue(host.runUntil { host.activity is TripHistoryActivity })
        val url = shadowOf(host.webView()!!).lastLoadedUrl
        // The report URL must carry the session token and a night mode parameter.
        assertTrue(url, url.contains("/TripReport?token=${com.jetbrains.handson.mpp.mobile.loggedInInfo.token}&nightmode="))
        check(url, "Trip report")
    }
}

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @Test
    fun logoutReturnsToTheLoginScreenWithTheServicesStopped() {
        val host = Host().start()
        val main = host.signIn()
        // Waiting for the MQTT service first makes its stop at logout observable.
        assertTrue(host.runUntil { MqttService::class.java in host.services })
        main.tap(R.id.menu_logout)
        assertTrue(host.runUntil {
            host.dialogs().forEach { host.answer(it) }
            host.activity is LoginActivity && MqttService::class.java !in host.services && FusedLocationService::class.java !in host.services
        })
        // Both flags show that logout finished the old MainActivity rather than just hiding it.
        assertTrue(main.logoutFlag && main.isDestroyed)
    }
}

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    /**
     * Sets the version the update server advertises. The apk address is URL-encoded because it
     * sits inside the query string.
     */
    private fun publish(version: String) =
        URL("http://www.service-host.example/app/process.aspx?action=publish_version&latest_ver=$version" +
            "&latest_url=" + URLEncoder.encode("http://www.service-host.example/files/driver.apk", "UTF-8") + "&latest_changelog=Faster+trip+list").readText()

    private val host = Host()

    @Test
    fun onlyANewerVersionIsOffered() {
        // Returns the open dialog whose texts include Update available, or null if there is none.
        fun offer() = host.dialogs().firstOrNull { Host.texts(it.window!!.decorView).contains("Update available") }
        try {
            publish("1.0")
            host.start()
            var main = host.signIn()
            // A condition that is always false simply lets one second of fake time pass, during
            // which any update check can run.
            host.runUntil(1000) { false }
            assertEquals(null, offer())

            // 1.1 is published before signing in again, so the next check sees a newer version
            // than the app's.
            publish("1.1")
            main.tap(R.id.menu_logout)
            assertTrue(host.runUntil { host.dialogs().forEach { host.answer(it) }; host.activity is LoginActivity })
            main = host.signIn()
            val texts = Host.texts(offer()!!.window!!.decorView)
            assertTrue(texts.toString(), texts.contains("Version 1.1 is available.\n\nFaster trip list"))
            // Answering the offer starts an activity whose data is the published apk address.
            host.answer(offer()!!)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("http://www.service-host.example/files/driver.apk", shadowOf(main).nextStartedActivity.dataString)
        } finally {
            // Resetting to 0.0 runs even if the test fails, so later sign-ins find no offer.
            publish("0.0")
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class FloatingBubbleTest {
    @Test
    fun leavingMainActivityShowsTheBubbleAndComingBackRemovesIt() {
        val host = Host().start()
        host.signIn()
        // The shadow lists views added straight to the window manager, which is where the bubble
        // appears.
        val windows = Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE) as WindowManagerImpl)
        fun bubble() = windows.views.any { it.contentDescription == "Open app" }
        assertTrue(android.provider.Settings.canDrawOverlays(host.activity))
        // Pausing and stopping MainActivity stands for the user leaving it.
        host.controller.pause().stop()
        assertTrue(host.runUntil(3000) { host.frames(); bubble() })
        // Restarting and resuming stands for the user coming back, after which the bubble must be
        // gone.
        host.controller.restart().resume()
        host.step()
        assertFalse(bubble())
    }
}
