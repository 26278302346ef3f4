package com.lanleza.androidmobility

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.lanleza.androidmobility.activities.LoginActivity
import com.lanleza.androidmobility.definitions.Preferences
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * Starts the app in its host for a run from the README: LoginActivity launched as Android would
 * (see Host), for -Dlaunch.seconds (default 30). With -Dlaunch.user=user:password it also plays the
 * user: answers the app's dialogs with their positive button and signs in (the web app's form in the
 * transit flavor; the server pick and the login form otherwise). At the end it saves
 * target/launch.png (a web page, which Robolectric's WebView does not draw, is drawn as the
 * browser's plain text) and prints the texts on the screen, the dialogs and the last toast.
 * Run: bash stubs/start.sh && mvn -B -q test -Dtest=AppLauncher [-Dlaunch.user=230:230] [-Dlaunch.route=lat,lng;lat,lng]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class AppLauncher {
    private val user = System.getProperty("launch.user")?.split(":")
    private val host = Host()
    private var signedIn = false
    private var pickedServer = false
    private val route = System.getProperty("launch.route")?.split(";")?.map { p -> p.split(",").map { it.trim().toDouble() } }
    private var fixes = 0
    private var nextFix = 0L

    @Test
    fun launch() {
        host.start()
        host.runUntil((System.getProperty("launch.seconds") ?: "30").toLong() * 1000) {
            if (user != null) userStep()
            routeStep()
            false
        }
        report()
    }

    private fun userStep() {
        host.dialogs().forEach { host.answer(it) }
        val activity = host.activity
        if (signedIn || activity !is LoginActivity) return
        if (BuildConfig.APPLICATION_TYPE == "transit") {
            if (host.webView()?.let { shadowOf(it).lastLoadedUrl } != null) {
                signedIn = true
                host.browserSignIn(user!![0], user[1])
            }
        } else if (Preferences.serverPrefix(activity).isNullOrEmpty()) {
            if (!pickedServer && Preferences.servers(activity).isNotEmpty()) {
                pickedServer = true
                println("[user] picks the server in the login settings")
                activity.findViewById<View>(R.id.loginSettings).performClick()
            }
        } else {
            signedIn = true
            activity.findViewById<TextView>(R.id.loginUsername).text = user!![0]
            activity.findViewById<TextView>(R.id.loginPassword).text = user[1]
            println("[user] logs in as ${user[0]}")
            activity.findViewById<View>(R.id.loginBtn).performClick()
        }
    }

    /** -Dlaunch.route=lat,lng;lat,lng;...: once the app tracks the location, the device gets one GPS fix every 5 s along it (Host.fix). */
    private fun routeStep() {
        if (route == null || fixes >= route.size || host.services.keys.none { it.simpleName == "FusedLocationService" } || System.currentTimeMillis() < nextFix) return
        nextFix = System.currentTimeMillis() + 5000
        host.fix(route[fixes][0], route[fixes++][1])
    }

    private fun report() {
        val activity = host.activity
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        host.webView()?.takeIf { it.isShown }?.let { drawPage(canvas, it) }
        for (dialog in host.dialogs()) {
            val view = dialog.window!!.decorView
            canvas.save()
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screen] ${activity.javaClass.simpleName}, saved target/launch.png")
        Host.texts(root).forEach { println("[screen] $it") }
        host.webView()?.let { shadowOf(it).lastLoadedUrl }?.let { println("[web page] $it") }
        host.dialogs().forEach { d -> Host.texts(d.window!!.decorView).forEach { println("[dialog] $it") } }
        ShadowToast.getTextOfLatestToast()?.let { println("[toast] $it") }
    }

    /** The browser's part: the page's text, plainly, where the WebView is. */
    private fun drawPage(canvas: Canvas, webView: WebView) {
        val url = shadowOf(webView).lastLoadedUrl ?: return
        val html = try { URL(url).readText() } catch (e: Exception) { return }
        val lines = html.replace(Regex("(?is)<(script|style|head)[^>]*>.*?</\\1>"), "")
            .replace(Regex("(?i)<input(?![^>]*type=\"?(hidden|submit))[^>]*name=\"?(\\w+)[^>]*>"), "[ $2 ______ ]")
            .replace(Regex("(?i)<(button|input[^>]*type=\"?submit)[^>]*>"), "\n[ ")
            .replace(Regex("(?i)</button>"), " ]\n")
            .replace(Regex("(?i)<(br|/p|/h\\d|/div|/li|/tr|/label)[^>]*>"), "\n")
            .replace(Regex("<[^>]+>"), "").replace("&amp;", "&").lines().map { it.trim() }.filter { it.isNotEmpty() }
        val place = IntArray(2).also { webView.getLocationInWindow(it) }
        val paint = Paint().apply { color = Color.BLACK; textSize = 16 * webView.resources.displayMetrics.density; isAntiAlias = true }
        canvas.drawRect(place[0].toFloat(), place[1].toFloat(), (place[0] + webView.width).toFloat(), (place[1] + webView.height).toFloat(),
            Paint().apply { color = Color.WHITE })
        lines.forEachIndexed { i, line -> canvas.drawText(line, place[0] + 16f, place[1] + (i + 2) * paint.textSize * 1.5f, paint) }
    }
}
