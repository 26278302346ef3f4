package com.lanleza.androidmobility

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.lanleza.androidmobility.activities.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Duration

/**
 * Plays the system around the app in Robolectric, and no more: launches LoginActivity as Android
 * would, lets the main looper run, starts and stops the activities and services the app asks for,
 * grants what a user grants on the system's own permission dialogs, hands paho's MqttAndroidClient
 * its service's binder, and plays the browser's part for web pages (Robolectric's WebView loads none).
 * The launcher (AppLauncher) and the tests drive the app through it.
 */
class Host {
    lateinit var controller: ActivityController<out Activity>
    val activity: Activity get() = controller.get()
    val services = HashMap<Class<*>, Service>()
    private val requests = ArrayDeque<org.robolectric.shadows.ShadowActivity.IntentForResult>()
    /** Real time up to which the system's clock has been moved on. */
    private var clock = 0L

    fun start(): Host {
        val app = RuntimeEnvironment.getApplication()
        Keystore.install()
        val paho = Robolectric.buildService(org.eclipse.paho.android.service.MqttService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, paho.javaClass), paho.onBind(Intent(app, paho.javaClass)))
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        clock = System.nanoTime()
        return this
    }

    /** Lets the app run for up to [millis] ms, until [done] holds. */
    fun runUntil(millis: Long = 20000, done: () -> Boolean = { false }): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            step()
            if (done()) return true
            Thread.sleep(100)
        }
        step()
        return done()
    }

    /** One turn of the system: its clock follows real time, the main looper runs what is due, then the system takes what the app asked of it. */
    fun step() {
        val elapsed = (System.nanoTime() - clock) / 1_000_000
        clock += elapsed * 1_000_000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(elapsed))
        val app = shadowOf(activity.application)
        app.nextStartedService?.let { intent ->
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Service>
            if (services[type] == null) {
                println("[host] starting service ${type.simpleName}")
                services[type] = Robolectric.buildService(type, intent).create().get()
            }
            services[type]!!.onStartCommand(intent, 0, 1)
        }
        app.nextStoppedService?.let { intent ->
            services.remove(Class.forName(intent.component!!.className))?.let {
                println("[host] stopping service ${it.javaClass.simpleName}")
                it.onDestroy()
            }
        }
        // The system takes the app's requests in the order they were made (Robolectric hands the newest first).
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList().asReversed().forEach { requests.addLast(it) }
        val started = requests.removeFirstOrNull() ?: return
        val intent = started.intent
        when {
            intent.action == "android.content.pm.action.REQUEST_PERMISSIONS" -> {
                val names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")!!
                println("[host] grants ${names.joinToString()}")
                shadowOf(activity.application).grantPermissions(*names)
                activity.onRequestPermissionsResult(started.requestCode, names, IntArray(names.size))
            }
            intent.action == android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION -> {
                println("[host] allows drawing over other apps")
                ShadowSettings.setCanDrawOverlays(true)
            }
            intent.component?.packageName == activity.packageName -> {
                @Suppress("UNCHECKED_CAST")
                val type = Class.forName(intent.component!!.className) as Class<Activity>
                println("[host] starting ${type.simpleName}")
                val previous = controller
                previous.pause()
                controller = Robolectric.buildActivity(type, intent).setup()
                previous.stop()
                if (previous.get().isFinishing) previous.destroy()
            }
            else -> println("[host] hands to another app: $intent")
        }
    }

    /** The user's finger at the centre of [view], as the activity's window gets it (whatever is drawn on top takes it). */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        step()
    }

    fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    fun button(dialog: Dialog, which: Int): Button? = when (dialog) {
        is androidx.appcompat.app.AlertDialog -> dialog.getButton(which)
        is android.app.AlertDialog -> dialog.getButton(which)
        else -> null
    }

    /** The user's tap on a dialog's positive button. */
    fun answer(dialog: Dialog): Boolean {
        val button = button(dialog, DialogInterface.BUTTON_POSITIVE)?.takeIf { it.visibility == View.VISIBLE } ?: return false
        println("[user] answers \"${texts(dialog.window!!.decorView).joinToString(" | ")}\" with ${button.text}")
        button.performClick()
        return true
    }

    fun webView(): WebView? = find(activity.window.decorView) { it is WebView } as WebView?

    /** The browser: posts a web page's sign-in form and goes to the page it leads to. */
    fun browserSignIn(user: String, password: String): String? {
        val webView = webView() ?: return null
        val page = shadowOf(webView).lastLoadedUrl ?: return null
        val form = URL(URL(page), "login")
        val connection = form.openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("user=${URLEncoder.encode(user, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray())
        }
        val next = URL(form, connection.getHeaderField("Location") ?: return null).toString()
        println("[browser] signed in on $page, now at $next")
        browse(webView, next)
        return next
    }

    /** The browser goes to [url] in [webView] and tells the app's clients that the page has loaded. */
    fun browse(webView: WebView, url: String) {
        webView.loadUrl(url)
        shadowOf(webView).webViewClient?.onPageFinished(webView, url)
        shadowOf(webView).webChromeClient?.onProgressChanged(webView, 100)
    }

    /**
     * The location provider: the device gets a GPS fix at [lat],[lng] through Robolectric's location
     * manager, the GPS provider that FusedLocationService listens to (its fused client needs Google
     * Play services, which this host lacks). The app's GpsReceiver queues the position and runs its
     * proximity checks: under the stand-in's settings (CLOSE_TO_CUSTOMER_ACTION and
     * CLOSE_TO_DROPOFF_ACTION "3", switch_to_app_cust_dist 50) a fix within 50 m of the pick-up of a
     * START trip, or of the drop-off of a SIGN trip, picked up within 3 h of now moves it to ARRIVE or DROP.
     */
    fun fix(lat: Double, lng: Double) {
        println("[host] GPS fix $lat,$lng")
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = lat; longitude = lng; accuracy = 5f; time = System.currentTimeMillis(); elapsedRealtimeNanos = System.nanoTime() }
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
    }

    companion object {
        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
            else -> emptyList()
        }

        fun find(view: View, test: (View) -> Boolean): View? = when {
            test(view) -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
            else -> null
        }
    }
}
