package com.lanleza.androidmobility.fragments

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import java.util.LinkedHashMap

// This class allows intercep links based off of the data in the view.
// Specifically this was used to be able to load the tripReports URL along with authentication token.

internal class MyWebViewClient: WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val headers: MutableMap<String, String> = LinkedHashMap()
        val token = loggedInInfo.token
        if (request != null) {
            if (token != null && isSameHost(LanleZaServerInfo.api_url, request.url)) {
                headers["authToken"] = token
            }
            view!!.loadUrl(request.url.toString(), headers)
            return true
        }
        return false
    }

    private fun isSameHost(currentUrl: String?, target: Uri): Boolean {
        val currentHost = currentUrl?.let { Uri.parse(it).host } ?: return false
        val targetHost = target.host ?: return false
        return currentHost.equals(targetHost, ignoreCase = true)
    }
}
