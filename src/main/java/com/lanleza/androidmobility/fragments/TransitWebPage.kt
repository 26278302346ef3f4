package com.lanleza.androidmobility.fragments

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import com.lanleza.androidmobility.definitions.Preferences
import com.jetbrains.handson.mpp.mobile.loggedInInfo

/**
 * Loads one page of the transit web app (the address LoginActivity saves as transitWebAppUrl)
 * into a drawer fragment's WebView, with the driver's login token in the query as
 * TripHistoryActivity passes it. The loading layout and its progress bar show while the page
 * loads; when it fails, the text view tells why.
 */
internal fun showTransitWebPage(webView: WebView, loadingLayout: View, progressBar: ProgressBar, messageView: TextView, page: String) {
    fun showFailure(reason: String) {
        webView.visibility = View.INVISIBLE
        loadingLayout.visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        messageView.text = "The page could not be loaded: $reason"
        messageView.visibility = View.VISIBLE
    }

    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    webView.settings.loadWithOverviewMode = true
    webView.settings.useWideViewPort = true
    webView.visibility = View.INVISIBLE
    loadingLayout.visibility = View.VISIBLE
    progressBar.visibility = View.VISIBLE
    messageView.visibility = View.GONE

    var webAppUrl = Preferences.transitWebAppUrl(webView.context)
    if (webAppUrl.isEmpty()) {
        showFailure("no web app address is known")
        return
    }
    if (!webAppUrl.endsWith("/")) webAppUrl += "/"

    webView.webViewClient = object : WebViewClient() {
        var failed = false

        override fun onPageFinished(view: WebView?, url: String?) {
            if (failed) return
            loadingLayout.visibility = View.GONE
            webView.visibility = View.VISIBLE
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            if (request?.isForMainFrame == true) {
                failed = true
                showFailure(error?.description.toString())
            }
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            if (request?.isForMainFrame == true) {
                failed = true
                showFailure("HTTP " + errorResponse?.statusCode)
            }
        }
    }
    webView.loadUrl(webAppUrl + page + "?token=" + (loggedInInfo.token ?: ""))
}
