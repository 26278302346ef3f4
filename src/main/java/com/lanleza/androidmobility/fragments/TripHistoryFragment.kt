/*
 * Shows the server's trip report page in a WebView. The first URL carries the token as a query
 * parameter, and MyWebViewClient, attached before loading, adds an authToken header to later
 * same-host links.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.R
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.loggedInInfo

class TripHistoryFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.trip_history, container, false)
        val myWeb = view.findViewById<WebView>(R.id.trip_history_webview)
        myWeb.settings.javaScriptEnabled = true
        myWeb.settings.loadWithOverviewMode = true
        myWeb.settings.useWideViewPort = true

        // The !! makes view creation throw if no user token is stored.
        val authToken = loggedInInfo.token!!
        myWeb.webViewClient = MyWebViewClient()

        // substringBeforeLast drops the last path segment of api_url, so a URL ending in /api
        // becomes its parent plus /TripReport; with no slash the whole string is kept.
        myWeb.loadUrl("${LanleZaServerInfo.api_url.substringBeforeLast('/')}/TripReport?token=$authToken")

        return view
    }
}
