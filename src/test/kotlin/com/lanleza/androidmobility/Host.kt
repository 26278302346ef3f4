package com.lanleza.androidmobility

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzar
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.TileProvider
import com.lanleza.androidmobility.activities.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.lang.reflect.Proxy
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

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

    fun start(): Host {
        val app = RuntimeEnvironment.getApplication()
        val paho = Robolectric.buildService(org.eclipse.paho.android.service.MqttService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, paho.javaClass), paho.onBind(Intent(app, paho.javaClass)))
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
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

    /** One turn of the system: the main looper, then what the app asked of the system. */
    fun step() {
        shadowOf(Looper.getMainLooper()).idle()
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

    /** The maps renderer's markers, by title, the tile provider of its overlay and where its camera is. */
    val markers = LinkedHashMap<String, Any>()
    var tiles: TileProvider? = null
    var camera = LatLng(0.0, 0.0)
    private var markerClick: zzar? = null

    /**
     * Google Play services' maps renderer, as far as the app's map needs it (Robolectric has none;
     * without it MapsInitializer reports the library could not start): installed as the maps library's
     * creator before start(), it gives each MapView a map that keeps its markers and tile overlay here.
     */
    fun withMaps(): Host {
        val creator = stub(com.google.android.gms.maps.internal.zze::class.java) { m, a ->
            if (m.returnType != com.google.android.gms.maps.internal.IMapViewDelegate::class.java) null else {
                val view = View(ObjectWrapper.unwrap(a[0] as com.google.android.gms.dynamic.IObjectWrapper) as Context)
                stub(m.returnType as Class<Any>) { v, b -> when (v.name) { "getView" -> ObjectWrapper.wrap(view); "getMapAsync" -> (b[0] as zzap).zza(map()); else -> null } }
            }
        }
        com.google.android.gms.maps.internal.zzbz::class.java.getDeclaredField("zzcl").apply { isAccessible = true }.set(null, creator)
        return this
    }

    private fun map(): com.google.android.gms.maps.internal.IGoogleMapDelegate = stub(com.google.android.gms.maps.internal.IGoogleMapDelegate::class.java) { m, a ->
        when (m.name) {
            "addMarker" -> marker(a[0] as MarkerOptions)
            "addTileOverlay" -> { tiles = (a[0] as TileOverlayOptions).tileProvider; null }
            "clear" -> { markers.clear(); null }
            "moveCamera" -> { (ObjectWrapper.unwrap(a[0] as com.google.android.gms.dynamic.IObjectWrapper) as? LatLng)?.let { camera = it }; null }
            "setOnMarkerClickListener" -> { markerClick = a[0] as zzar?; null }
            else -> null
        }
    }

    private fun marker(options: MarkerOptions): Any {
        var tag: Any? = null
        lateinit var marker: Any
        marker = stub(com.google.android.gms.internal.maps.zzt::class.java) { m, a ->
            when (m.name) {
                "getPosition" -> options.position
                "getTitle" -> options.title
                "zze" -> { tag = a[0]; null }
                "zzk" -> tag
                "zzj" -> if (a.isEmpty()) System.identityHashCode(marker) else a[0] === marker
                "remove" -> { markers.values.remove(marker); null }
                else -> null
            }
        }
        markers[options.title!!] = marker
        return marker
    }

    /** The user taps the marker titled [title] on the map. */
    fun tapMarker(title: String) {
        println("[user] taps the marker \"$title\"")
        markerClick!!.zza(markers[title] as com.google.android.gms.internal.maps.zzt)
    }

    /** The renderer draws the tile under the camera at zoom [z]: it asks the overlay's provider for it. */
    fun drawTile(z: Int = 12): Tile? {
        val n = 1 shl z
        val x = ((camera.longitude + 180) / 360 * n).toInt()
        val rad = Math.toRadians(camera.latitude)
        val y = ((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n).toInt()
        return tiles?.getTile(x, y, z).also { println("[maps] tile $z/$x/$y from ${tiles?.javaClass?.simpleName}: ${it?.data?.size} bytes") }
    }

    /** An implementation of the library's interface [type] whose methods answer [answer], or nothing. */
    private fun <T> stub(type: Class<T>, answer: (java.lang.reflect.Method, Array<out Any?>) -> Any? = { _, _ -> null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
            val args = a ?: arrayOf()
            when {
                m.name == "equals" -> self === args[0]
                m.name == "hashCode" -> System.identityHashCode(self)
                m.name == "newLatLng" || m.name == "newLatLngZoom" -> ObjectWrapper.wrap(args[0])
                else -> answer(m, args) ?: when (m.returnType) {
                    java.lang.Boolean.TYPE -> false
                    Integer.TYPE -> 0
                    java.lang.Float.TYPE -> 0f
                    else -> if (m.returnType.isInterface && m.returnType.name.startsWith("com.google")) stub(m.returnType as Class<Any>) else null
                }
            }
        })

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

/**
 * The microphone, for a test's @Config(shadows = [Microphone::class]): Robolectric's MediaRecorder records
 * nothing, so on stop this writes the recording (silence, 8 kHz 8-bit) to the app's output file and tells
 * the media framework its length.
 */
@org.robolectric.annotation.Implements(android.media.MediaRecorder::class)
class Microphone : org.robolectric.shadows.ShadowMediaRecorder() {
    private var started = 0L

    @org.robolectric.annotation.Implementation
    override fun start() {
        super.start()
        started = System.currentTimeMillis()
    }

    @org.robolectric.annotation.Implementation
    override fun stop() {
        super.stop()
        val millis = System.currentTimeMillis() - started
        java.io.File(outputPath).writeBytes(ByteArray((millis * 8).toInt()) { 0x80.toByte() })
        org.robolectric.shadows.ShadowMediaMetadataRetriever.addMetadata(outputPath, android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, millis.toString())
    }
}
