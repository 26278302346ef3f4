/*
 * Hosts the transit web app in a WebView and loads it with the mobile flag, plus the stored phone
 * and country when there is a phone. Page-progress callbacks watch for a login success page on the
 * web app's own scheme, host and port. When one appears, the fragment copies token, phone and
 * country from its URL into Preferences and asks the hosting LoginActivity to log in. Page file
 * inputs are routed to a system picker: the chrome client parks the pending callback in companion
 * state, and onActivityResult answers it and clears it. Companion fields are shared by every
 * instance.
 */
package com.lanleza.androidmobility.fragments

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView

import androidx.fragment.app.Fragment

import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.LoginActivity
import com.lanleza.androidmobility.definitions.Preferences

class WebViewApp : Fragment() {

    companion object {
        private const val FILECHOOSER_RESULTCODE = 1
        const val REQUEST_SELECT_FILE = 111
        /**
         * getInstance creates this lazily, but onCreateView overwrites it with whichever instance
         * last built its view.
         */
        private var _instance: WebViewApp? = null
        val mobileAppFlag = "isMobileApp=true"
        /**
         * Reset on any progress report whose URL lacks "LoginSuccess" and set once that page is
         * handled, so repeated progress events on one success page trigger the login only once.
         */
        private var flagSuccess = false;
        /**
         * Pending single-Uri callback; it is answered only in the pre-Lollipop branch of
         * onActivityResult.
         */
        private var mUploadMessage: ValueCallback<Uri>? = null
        /**
         * Pending multi-Uri callback from onShowFileChooser; it is answered with
         * REQUEST_SELECT_FILE results.
         */
        var uploadMessage: ValueCallback<Array<Uri>>? = null
        fun getInstance(): WebViewApp {
            if (_instance == null) {
                _instance = WebViewApp();
            }
            return _instance!!;
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _instance = this;
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Wipes all web storage before loading, so the page never starts with data kept from
        // earlier loads.
        WebStorage.getInstance().deleteAllData();
        requireView().findViewById<WebView>(R.id.registerWebView).settings.loadWithOverviewMode =
            true
        requireView().findViewById<WebView>(R.id.registerWebView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.registerWebView).settings.allowContentAccess = true
        requireView().findViewById<WebView>(R.id.registerWebView).settings.allowFileAccess = true;

        requireView().findViewById<WebView>(R.id.registerWebView).settings.domStorageEnabled = true;
        var webAppUrl = Preferences.transitWebAppUrl(context)
        if (webAppUrl?.endsWith('/') == false) {
            webAppUrl += "/"
        }
        // Preferences.phone must not return null here, or the !! throws. An empty phone selects
        // the bare URL. Phone "555" with country "X" gives
        // "<base>?isMobileApp=true&phone=555&country=X".
        val requestUrl = if (Preferences.phone(context)?.length!! > 0) {
            "%s?$mobileAppFlag&phone=%s&country=%s".format(
                webAppUrl, Preferences.phone(context), Preferences.country(context)
            )
        } else "%s?$mobileAppFlag".format(webAppUrl);

        requireView().findViewById<WebView>(R.id.registerWebView).loadUrl(requestUrl);

        Log.d("loginWebView", "onViewCreated: $requestUrl")
        requireView().findViewById<WebView>(R.id.registerWebView).webChromeClient =
            object : WebChromeClient() {
                // Single-Uri chooser variant: it stores the callback and opens an image picker
                // whose result returns under FILECHOOSER_RESULTCODE.
                protected fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?) {
                    mUploadMessage = uploadMsg
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE)
                }

                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    // Handle the login success page only once until the page changes
                    if (!view?.url.toString().contains("LoginSuccess")) {
                        flagSuccess = false;
                    }
                    if (view?.url.toString().contains("LoginSuccess") && !flagSuccess &&
                        isWebAppPage(view?.url)
                    ) {
                        flagSuccess = true;
                        val urlload = view?.url?.replace(
                            Preferences.transitWebAppUrl(context).toString(),
                            Preferences.transitWebAppUrl(context).toString().replace("/#/", "/")
                        )
                        val uri: Uri = Uri.parse(urlload);

                        val user_token: String? = uri.getQueryParameter("token");

                        // Only parameters present in the URL overwrite stored values; missing ones
                        // leave Preferences unchanged.
                        if (user_token != null) {
                            Preferences.saveUserToken(context, user_token)
                        }
                        val phone: String? = uri.getQueryParameter("phone");
                        if (phone != null) {
                            Preferences.savePhone(context, phone)
                        }
                        val country: String? = uri.getQueryParameter("country");
                        if (country != null) {
                            Preferences.saveCountry(context, country)
                        }
                        (activity as LoginActivity).doServerLogin("", "")
                    }


                    super.onProgressChanged(view, newProgress)
                }

                override fun onShowFileChooser(
                    mWebView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>,
                    fileChooserParams: FileChooserParams
                ): Boolean {
                    // Any earlier unanswered request is answered with null before the new callback
                    // replaces it.
                    if (uploadMessage != null) {
                        uploadMessage!!.onReceiveValue(null)
                        uploadMessage = null
                    }
                    uploadMessage = filePathCallback
                    var intent: Intent? = null
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // createIntent builds the picker intent from the page's file input
                        // parameters.
                        intent = fileChooserParams.createIntent()
                    }
                    try {
                        startActivityForResult(intent, REQUEST_SELECT_FILE)
                    } catch (e: ActivityNotFoundException) {
                        // No app can handle the picker, so the callback is dropped and false
                        // reports that the chooser was not shown.
                        uploadMessage = null
                        return false
                    }
                    return true
                }

                override fun openFileChooser(
                    uploadMsg: ValueCallback<Uri>,
                    acceptType: String?, capture: String?
                ) {
                    mUploadMessage = uploadMsg
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    startActivityForResult(Intent.createChooser(i, "File Browser"), FILECHOOSER_RESULTCODE)
                }

                // One-argument variant of the same image picker flow.
                protected fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
                    mUploadMessage = uploadMsg
                    val i = Intent(Intent.ACTION_GET_CONTENT)
                    i.addCategory(Intent.CATEGORY_OPENABLE)
                    i.type = "image/*"
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE)
                }
            }
    }

    /**
     * True only when the page shares the base URL's scheme and host (both compared
     * case-insensitively) and its port. Ports compare as -1 when neither URL names one. A null
     * base, URL or base host gives false, so a "LoginSuccess" page on another site is ignored.
     */
    private fun isWebAppPage(url: String?): Boolean {
        val base = Preferences.transitWebAppUrl(context) ?: return false
        if (url == null) return false
        val pageUri = Uri.parse(url)
        val baseUri = Uri.parse(base)
        val baseHost = baseUri.host ?: return false
        return pageUri.scheme.equals(baseUri.scheme, ignoreCase = true) &&
                baseHost.equals(pageUri.host, ignoreCase = true) &&
                pageUri.port == baseUri.port
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Results with other request codes, or with no pending callback, are ignored.
            if (requestCode != REQUEST_SELECT_FILE || uploadMessage == null) {
                return
            }
            // parseResult turns the result code and intent into the Uri array the page expects; a
            // cancelled pick yields null.
            uploadMessage!!.onReceiveValue(
                WebChromeClient.FileChooserParams.parseResult(
                    resultCode,
                    intent
                )
            )
            // Clearing the callback after use lets the next chooser start with no pending request.
            uploadMessage = null
        } else {
            if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessage == null) {
                return
            }
            // A cancelled pick or a missing intent passes null to the page.
            val result = intent?.data
            mUploadMessage!!.onReceiveValue(result)
            mUploadMessage = null
        }
    }
}
