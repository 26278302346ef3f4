package com.lanleza.androidmobility

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.lanleza.androidmobility.activities.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * The app's host for a run from the README: launches LoginActivity as Android would, lets the main
 * looper run, starts the activities the app asks for, grants what a user grants on the system's own
 * permission dialogs, and plays the browser's part for the web pages (Robolectric's WebView loads
 * none). With -Dlaunch.user=user:password it also plays the user: answers the app's dialogs with their
 * positive button and signs in (the web app's form in the transit flavor, the login form otherwise).
 * At the end it saves target/launch.png and prints the texts on the screen.
 * Run: bash stubs/start.sh && mvn -B -q test -Dtest=AppLauncher [-Dlaunch.user=230:230] [-Dlaunch.seconds=40]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    private val user = System.getProperty("launch.user")?.split(":")
    private var activity: Activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private var signedIn = false
    private var granted: Any? = null

    @Test
    fun launch() {
        val seconds = (System.getProperty("launch.seconds") ?: "30").toLong()
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            hostStep()
            if (user != null) userStep()
            Thread.sleep(200)
        }
        shadowOf(Looper.getMainLooper()).idle()
        report()
    }

    /** The system's part: permission dialogs, the overlay setting, starting activities. */
    private fun hostStep() {
        val shadow = shadowOf(activity)
        val request = shadow.lastRequestedPermission
        if (request != null && request !== granted) {
            granted = request
            println("[host] grants ${request.requestedPermissions.joinToString()}")
            shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size))
        }
        val started = shadow.nextStartedActivityForResult ?: return
        val intent = started.intent
        if (intent.action == android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION) {
            ShadowSettings.setCanDrawOverlays(true)
            return
        }
        val component = intent.component ?: return println("[host] not started: $intent")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(component.className) as Class<Activity>
        println("[host] starting ${type.simpleName}")
        activity = Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The user's part: the app's dialogs and the sign-in. */
    private fun userStep() {
        for (dialog in ShadowDialog.getShownDialogs().filter { it.isShowing }) {
            val button = when (dialog) {
                is androidx.appcompat.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                is android.app.AlertDialog -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                else -> null
            }
            if (button != null && button.visibility == View.VISIBLE) {
                println("[user] answers \"${texts(dialog.window!!.decorView).joinToString(" | ")}\" with ${button.text}")
                button.performClick()
            }
        }
        if (signedIn || activity !is LoginActivity) return
        val webView = find(activity.window.decorView) { it is WebView } as WebView?
        val page = webView?.let { shadowOf(it).lastLoadedUrl }
        if (webView != null && page != null && BuildConfig.APPLICATION_TYPE == "transit") {
            signedIn = true
            val success = browserSignIn(page)
            println("[browser] signed in on $page, now at $success")
            webView.loadUrl(success)
            shadowOf(webView).webChromeClient?.onProgressChanged(webView, 100)
        } else if (BuildConfig.APPLICATION_TYPE != "transit") {
            signedIn = true
            activity.findViewById<TextView>(R.id.loginUsername).text = user!![0]
            activity.findViewById<TextView>(R.id.loginPassword).text = user[1]
            println("[user] logs in as ${user[0]}")
            activity.findViewById<View>(R.id.loginBtn).performClick()
        }
    }

    /** The browser: posts the web app's sign-in form and follows the page it leads to. */
    private fun browserSignIn(page: String): String {
        val form = URL(URL(page), "login")
        val connection = form.openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use {
            it.write("user=${URLEncoder.encode(user!![0], "UTF-8")}&password=${URLEncoder.encode(user[1], "UTF-8")}".toByteArray())
        }
        val location = connection.getHeaderField("Location") ?: return page
        return URL(form, location).toString()
    }

    private fun report() {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.window!!.decorView.draw(Canvas(bitmap)) }
        File("target/launch.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screen] ${activity.javaClass.simpleName}, saved target/launch.png")
        texts(root).forEach { println("[screen] $it") }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { d: Dialog ->
            texts(d.window!!.decorView).forEach { println("[dialog] $it") }
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), test) }
        else -> null
    }
}
