/*
 * Shows the trip report in a WebView. Its address is built from the API server's root, the
 * logged-in token and a night-mode flag. The flag is the stored app theme, turned into 0 or 1 from
 * the system configuration when that theme follows the system. A floating button closes the
 * screen. On resume, the shared task list fragment is asked to fetch trips before the floating
 * manager resumes.
 */
package com.lanleza.androidmobility.activities

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.definitions.Preferences
import com.lanleza.androidmobility.floating.FloatingManager
import com.lanleza.androidmobility.fragments.TaskListFragment
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.loggedInInfo

class TripHistoryActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.trip_history)

        val webview : WebView = findViewById<WebView>(R.id.trip_history_webview);
        val settings: WebSettings = webview.getSettings();
        settings.javaScriptEnabled = true;
        settings.loadWithOverviewMode = true;
        settings.useWideViewPort = true;
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webview.setFocusable(false)
        webview.setFocusableInTouchMode(false)
        settings.domStorageEnabled = true
        // The non-null assertion throws if no token is set, so this screen may only be opened
        // while logged in.
        val token : String = loggedInInfo.token!!

        // A theme that does not follow the system goes into the URL exactly as stored.
        var currentNightMode: Int? = Preferences.appTheme(applicationContext)

        // The app theme follows the system setting, so resolve it from the current configuration.
        if (currentNightMode == AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM) {
            // Only the night bits of uiMode are kept. Any value other than YES or NO leaves
            // currentNightMode at MODE_NIGHT_FOLLOW_SYSTEM.
            val currentMode = resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK
            when (currentMode) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    currentNightMode = 1
                    // Night mode is active, we're using dark theme
                }
                Configuration.UI_MODE_NIGHT_NO -> {
                    currentNightMode = 0
                    // Night mode is not active, we're using the light theme
                }
            }
        }
        val api_url = LanleZaServerInfo.api_url
        // Drops the last path segment, so an api_url ending in /a/b/api gives a root ending in
        // /a/b, under which the report page sits.
        val root_url = api_url.substringBeforeLast('/')
        val trip_history_url = "$root_url/TripReport?token=$token&nightmode=$currentNightMode"
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webview.webViewClient = WebViewClient()
        webview.loadUrl(trip_history_url)
        val tripHistoryFab = findViewById<View>(R.id.trip_history_fab)
        tripHistoryFab.setOnClickListener {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        FloatingManager.onPause(this, null, 1f)
    }

    override fun onResume() {

        TaskListFragment.getInstance().fetchTrips();
        super.onResume()
        FloatingManager.onResume()
    }

}
