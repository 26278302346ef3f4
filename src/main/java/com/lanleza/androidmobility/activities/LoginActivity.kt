/*
 * Runs the driver sign-in screen: it clears the previous session, fills the form and starts a
 * chain of network calls that ends by opening MainActivity. serversInit fetches the server list,
 * doSmartaxiLogin fetches server info for a prefixed user, and doServerLogin performs the driver
 * login. Each of these steps replaces the one shared progressBar dialog, dismissing the old one
 * first. Their results arrive in callbacks and are moved to the UI thread with runOnUiThread.
 * loadSettings refreshes server-sent settings in the local table, and its callback runs the
 * follow-up step. MainActivity.CurrentActiveActivity is kept in step with the lifecycle so that
 * showFragment acts only while no other activity is registered.
 */
package com.lanleza.androidmobility.activities

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.lanleza.androidmobility.BuildConfig
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.database.DatabaseFactory
import com.lanleza.androidmobility.definitions.Preferences
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.floating.FloatingManager
import com.lanleza.androidmobility.fragments.WebViewApp
import com.lanleza.androidmobility.interfaces.ILoadSettingsCallback
import com.lanleza.androidmobility.utils.Utils
import com.jetbrains.handson.mpp.mobile.activeTrip
import com.jetbrains.handson.mpp.mobile.appVersion
import com.jetbrains.handson.mpp.mobile.globalTripList
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.DriverLoginInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa.ServerInfo
import com.jetbrains.handson.mpp.mobile.http.DataModels.LanleZa.Servers
import com.jetbrains.handson.mpp.mobile.http.DispatcherAPI
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult
import com.jetbrains.handson.mpp.mobile.http.SmartaxiAPI
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//====================================================================================================================
class LoginActivity : AppCompatActivity()
{
    /**
     * The single retry/progress dialog shared by serversInit, doSmartaxiLogin and doServerLogin.
     * Each of them dismisses the current instance before assigning a new one, so only the latest
     * dialog is referenced and a stale one is not left on screen.
     */
    private var progressBar: CommDialogRetry? = null
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        val extras = getIntent().extras

        var logOutFlag = false
        // The "LogOut" extra equal to 1 sets logOutFlag. It is read only at the end of onCreate,
        // where it suppresses the permission warning dialog.
        if (extras != null && extras.getInt("LogOut") == 1)
        {
            logOutFlag = true
        }
        // Clears the trips and the logged-in driver, car and token, so that no data from a
        // previous session survives once the login screen is opened.
        globalTripList.clear()
        activeTrip = null

        val packageManager = this.packageManager
        // The installed package's version name is published through the shared appVersion value.
        val versionName = packageManager.getPackageInfo(this.packageName, 0).versionName
        appVersion = versionName
        loggedInInfo.driver = null
        loggedInInfo.car = null
        loggedInInfo.token = ""

        // The layout must be set before any findViewById call below, or those lookups find no
        // views.
        setContentView(R.layout.login)
        // Any exception while wiring the settings dialog or starting the first network step is
        // only logged, so onCreate still goes on to set up the form and the permissions.
        try
        {
            val loginSettings = findViewById<TextView>(R.id.loginSettings)
            loginSettings.setOnClickListener {
                // The settings view is inflated again on every click, so each dialog gets fresh
                // spinners that reflect the currently saved preferences.
                val view = LayoutInflater.from(applicationContext).inflate(R.layout.login_settings, null)

                // LOAD SPINNERS.
                val countrySrc = arrayOf("USA (+1)", "Greece (+30)", "France (+33)")
                val countryAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, countrySrc)
                countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val countrySpinner = view.findViewById<Spinner>(R.id.loginCountry)
                countrySpinner.adapter = countryAdapter

                val languageSrc = arrayOf("English")
                val languageAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, languageSrc)
                languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val languageSpinner = view.findViewById<Spinner>(R.id.loginLanguage)
                languageSpinner.adapter = languageAdapter

                val serverSrc: ArrayList<String?> = ArrayList<String?>()
                // chosenServer starts as the saved prefix and is replaced by the matching server's
                // display name, so it can be found in serverSrc. For example, a saved prefix "ab"
                // on a server named "North" turns into "North".
                var chosenServer = Preferences.serverPrefix(applicationContext)
                var mobServers = Preferences.servers(applicationContext)
                for (i in mobServers.indices)
                {
                    serverSrc.add(mobServers[i].serverName)
                    if (chosenServer == mobServers[i].serverPrefix) chosenServer = mobServers[i].serverName
                }
                val serverAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, serverSrc)
                serverAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                val serverSpinner = view.findViewById<Spinner>(R.id.loginServer)
                serverSpinner.adapter = serverAdapter
                // indexOf returns -1 when the saved prefix matched no server or the list is empty.
                // coerceAtLeast(0) then selects the first entry instead of passing -1 to the
                // spinner.
                serverSpinner.setSelection(serverSrc.indexOf(chosenServer).coerceAtLeast(0))

                // Restore saved items.
                for (i in 0 until 1) if (Preferences.language(applicationContext) == languageSrc[i]) view.findViewById<Spinner>(R.id.loginLanguage).setSelection(i)
                // Each saved string is compared with the fixed entries. With no match, the spinner
                // keeps its default selection at index 0.
                for (i in 0 until 3) if (Preferences.country(applicationContext) == countrySrc[i]) view.findViewById<Spinner>(R.id.loginCountry).setSelection(i)

                // Only OK closes the dialog, because it is not cancelable. The spinner position
                // indexes mobServers directly, which is valid because serverSrc was filled in the
                // same order. The prefix is saved only for a non-empty list, and language and
                // country are saved as their display strings.
                AlertDialog.Builder(this)
                    .setView(view)
                    .setCancelable(false)
                    .setPositiveButton("OK") { di, which ->
                        // SAVE SERVER PREFIXES.
                        if (mobServers.isNotEmpty()) Preferences.saveServerPrefix(applicationContext, mobServers[serverSpinner.selectedItemPosition].serverPrefix)

                        // SAVE SPINNERS.
                        val spinnerLang = view.findViewById<Spinner>(R.id.loginLanguage)
                        Preferences.saveLanguage(applicationContext, spinnerLang.selectedItem.toString())
                        val spinnerCountry = view.findViewById<Spinner>(R.id.loginCountry)
                        Preferences.saveCountry(applicationContext, spinnerCountry.selectedItem.toString())
                    }
                    .show()
            }

            // Transit builds hide the login form and log in at once with a fixed user string and
            // an empty password. Other builds first fetch the server list and wait for the user.
            if (BuildConfig.APPLICATION_TYPE == "transit")
            {
                val loginLayout = findViewById<ConstraintLayout>(R.id.loginLayoutt)
                loginLayout.visibility = View.GONE
                doSmartaxiLogin("bpp.0", "")
            }
            else
            {
                serversInit()
            }
        }
        catch (e: Exception)
        {
            Log.i("ACME", "ACMECAB EXCEPTION " + e.message)

        }

        // A long press on the image re-enables the base input layout and returns true, so the long
        // click counts as consumed.
        val loginImageView = findViewById<ImageView>(R.id.loginImageView)
        loginImageView.setOnLongClickListener {
            enableViewEventOnLongClick(findViewById<TextInputLayout>(R.id.loginBaseLayout))
            true
        }

        // Forces the existing database instance to re-initialise before the base path is set and
        // before the GPS popup reads its setting from the database.
        if (DatabaseFactory.instance != null) DatabaseFactory.instance?.forceInit()
        DatabaseFactory.setBasePath("");

        // The GPS popup appears before any login. Answering "No" ends up closing the app's task.
        ShowGPSPermissionWarn()
        // SAVED ACCOUNT VALUES.
        var username = Preferences.username(applicationContext)
        var prefix = Preferences.serverPrefix(applicationContext)
        var password = Preferences.password(applicationContext)

        // A staging level above 0 fills the username from preferences, and only level 1 also fills
        // the password. Any level of 0 or below fills both fields with fixed values.
        if (MainActivity.APPLICATION_STAGING > 0)
        {
            findViewById<TextInputEditText>(R.id.loginUsername).setText(username)
            if (MainActivity.APPLICATION_STAGING == 1) findViewById<TextInputEditText>(R.id.loginPassword).setText(password)
        }
        else
        {
            findViewById<TextInputEditText>(R.id.loginUsername).setText("230")
            findViewById<TextInputEditText>(R.id.loginPassword).setText("230")
        }

        // LOG IN AGAIN AFTER A RESTART.
        val restartProcessApp = Preferences.restartFlag(applicationContext)!!
        // After a restart, the app logs in by itself when prefix, username and password are all
        // non-empty. A non-zero staging level sends "prefix.username" (for example "ny" and "42"
        // give "ny.42") through doSmartaxiLogin; level 0 sends the bare username to doServerLogin.
        if (restartProcessApp)
        {
            if (prefix.length > 0 && username.length > 0 && password.length > 0)
            {
                if (MainActivity.APPLICATION_STAGING != 0) username = prefix + "." + username
                if (MainActivity.APPLICATION_STAGING != 0) doSmartaxiLogin(username, password)
                else doServerLogin(username, password)
            }
        }

        // The keyboard's Done action on the password field runs the same login as the button.
        // Returning false for other actions leaves their default handling in place.
        findViewById<TextInputEditText>(R.id.loginPassword).setOnEditorActionListener { v, actionId, event ->
            var handled = false;
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                loginAction()
                handled = true
            }
            handled
        }
        findViewById<Button>(R.id.loginBtn).setOnClickListener {
            loginAction()
        }
        findViewById<TextView>(R.id.termsLogin).setOnClickListener {
            val uri2 = Uri.parse("http://www.driver-portal.example/customer/privacypolicyDriver.htm")
            val launch = Intent(Intent.ACTION_VIEW, uri2)
            startActivity(launch)
        }

        // Refreshes the server-sent settings with no follow-up job.
        loadSettings(null)

        FloatingManager.onResume()

        MainActivity.adjustFontSize(this)
        // Registers this activity as current, which showFragment checks before it changes the
        // layout.
        MainActivity.CurrentActiveActivity = this

        // The permission warning is skipped after an explicit logout and whenever hasPermission
        // already reports everything granted.
        if (!logOutFlag && !hasPermission()) ShowWarnPermissionsDialog()

    }


    /**
     * Setting enabled alone may not repaint the view, so invalidate and refreshDrawableState make
     * the enabled look appear immediately.
     */
    private fun enableViewEventOnLongClick(vg: View)
    {
        vg.setEnabled(true)
        vg.invalidate()
        vg.refreshDrawableState()
    }

    private fun loginAction()
    {
        val usernameStr = findViewById<EditText>(com.lanleza.transit.R.id.loginUsername)
        val passwordStr = findViewById<EditText>(com.lanleza.transit.R.id.loginPassword)
        // The check block passes when both fields and the saved server prefix are non-empty.
        // Otherwise, only a staging level above 0 shows the dialog and returns. At level 0 or
        // below, the login goes ahead with whatever was typed.
        run check@ {
            if (usernameStr.text.toString() != "" && passwordStr.text.toString() != "" && Preferences.serverPrefix(applicationContext) != "") return@check
            if (MainActivity.APPLICATION_STAGING > 0)
            {
                AlertDialog.Builder(this)
                    .setTitle("Login")
                    .setMessage("Please fill in the fields with your credentials and try again.")
                    .setCancelable(false)
                    .setPositiveButton("OK", null)
                    .show()
                return
            }
        }

        // A non-zero staging level sends "prefix.username" to doSmartaxiLogin and saves the bare
        // username and the password right away, before the result is known. Level 0 sends the bare
        // username straight to doServerLogin.
        var username = Preferences.serverPrefix(applicationContext) + "." + usernameStr.text.toString()
        if (MainActivity.APPLICATION_STAGING == 0) username = usernameStr.text.toString()
        val password = passwordStr.text.toString()
        if (MainActivity.APPLICATION_STAGING == 0) doServerLogin(username, password)
        else
        {
            doSmartaxiLogin(username, password)

            Preferences.saveUsername(applicationContext, usernameStr.text.toString())
            Preferences.savePassword(applicationContext, password)
        }
    }

    //SETTINGS==========
    internal fun loadSettings(callback: ILoadSettingsCallback?)
    {
        // A null result does nothing, and the callback never runs. Because of that, the follow-up
        // steps in serversInit and doSmartaxiLogin happen only after a successful settings fetch.
        // The callback runs on the API's callback thread, so callers switch to the UI thread
        // themselves.
        DispatcherAPI().getSettings { result ->
            if (result != null)
            {
                // Stored rows for every received name are deleted first, so saveSetting writes
                // fresh rows with id -1. Entries with a null key are skipped, and a null value is
                // stored as an empty string.
                removeAllSettingsFromDB(result.result?.settings?.keys ?: emptySet())
                var newSettingID = 0
                for (setting in result.result?.settings ?: HashMap())
                {
                    val newSetting = DB_Setting()
                    newSetting.id = -1
                    newSetting.settingName = setting.key ?: continue
                    // The object is cached before its value is assigned. Since it is the same
                    // instance, the cache still sees the value set on the next line.
                    DB_Setting.values[newSetting.settingName] = newSetting
                    newSetting.settingValue = setting.value ?: ""
                    newSettingID++
                    DB_Setting.saveSetting(newSetting)
                }
                if (callback != null) callback.executeJob()
            }
        }
    }
    // Deletes the stored rows and cached entries of the settings the server sends, before they are
    // stored again; the app's own settings (GPS_POPUP, LAST_SIGNED_IN, ...) stay.
    private fun removeAllSettingsFromDB(names: Collection<String?>)
    {
        // Holding DB_Setting.syncObject keeps each row delete and its cache removal together for
        // any code that locks the same object. DatabaseFactory.instance must already exist here.
        // Null names are filtered out, and each name is passed as a bound argument of the where
        // clause.
        synchronized(DB_Setting.syncObject)
        {
            val db = DatabaseFactory.instance!!.writableDatabase
            for (name in names.filterNotNull())
            {
                db.delete(DB_Setting.TABLE_NAME, "${DB_Setting.COLUMN_SETTING_NAME} = ?", arrayOf(name))
                DB_Setting.values.remove(name)
            }
        }
    }
    //SETTINGS-----------


    private fun doSmartaxiLogin(user: String, pass: String)
    {
        if (progressBar != null)
        {
            progressBar?.dismiss()
        }

        // The server-info request is issued from OnPerformRequest. The result decides whether the
        // driver login runs and, for transit builds, whether the web app fragment replaces the
        // form.
        progressBar = CommDialogRetry(this, R.string.log_in, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry
        {
            override fun OnPerformRequest()
            {
                SmartaxiAPI().login(user, pass) { result: BaseResult<ServerInfo>? ->
                    var usr = user
                    // The driver login needs the bare username, so the part after the first dot is
                    // kept: "ny.42" gives "42" and "a.b.c" gives "b". A name without a dot is used
                    // unchanged.
                    val parts = user.split('.')
                    if (parts.size >= 2) usr = parts[1]

                    // The dialog is dismissed on the UI thread whatever the result turns out to
                    // be.
                    this@LoginActivity.runOnUiThread(object : Runnable
                    {
                        override fun run()
                        {
                            progressBar?.dismiss()
                        }
                    })

                    // On success, the server info becomes global and the switch_to_app_cust_dist
                    // setting (looked up with the default "50") takes the server's value. Settings
                    // are then refreshed, and only after that refresh does the driver login run.
                    if (result?.result != null)
                    {
                        LanleZaServerInfo = result.result!!
                        val switchRange = DB_Setting.getSetting("switch_to_app_cust_dist", "50")
                        switchRange?.settingValue = result?.result?.switch_to_app_cust_dist.toString()
                        DB_Setting.updateSetting(switchRange!!)

                        loadSettings(object : ILoadSettingsCallback
                        {
                            override fun executeJob()
                            {
                                this@LoginActivity.runOnUiThread(object : Runnable
                                {
                                    override fun run()
                                    {
                                        // A transit build that is not restarting skips the driver
                                        // login. Its flow continues through the web app fragment
                                        // shown below.
                                        if ((BuildConfig.APPLICATION_TYPE != "transit") || (Preferences.restartFlag(applicationContext)!!))
                                        {
                                            doServerLogin(usr, pass)
                                        }
                                    }
                                })
                            }
                        })
                        // Store the transit endpoints from the server info.
                        try
                        {
                            // This block does not wait for the settings refresh. It stores the
                            // base, API and transit URLs, with "api" and "react" read from the
                            // transit_apis JSON, and then shows WebViewApp. Bad JSON or a missing
                            // key throws, which is only logged, so the fragment is not shown.
                            if (BuildConfig.APPLICATION_TYPE == "transit")
                            {
                                val jsonTransitResult = JSONObject(result?.result?.transit_apis)

                                Preferences.saveBaseUrl(applicationContext, result?.result?.server_ip.toString())

                                Preferences.saveApiUrl(applicationContext, result?.result?.api_url.toString())

                                Preferences.saveTransitApiUrl(applicationContext, jsonTransitResult.getString("api"))

                                val receivedTransitWebAppUrl = jsonTransitResult.getString("react")
                                Preferences.saveTransitWebAppUrl(applicationContext, receivedTransitWebAppUrl)

                                showFragment(WebViewApp.getInstance())
                            }
                        }
                        catch (e: Exception)
                        {
                            Log.i("ACME", "ACMECAB " + e.message)
                        }
                    }
                    else
                        this@LoginActivity.runOnUiThread(object : Runnable
                        {
                            override fun run()
                            {
                                Toast.makeText(applicationContext, "Failed to retrieve Server Info.", Toast.LENGTH_SHORT).show()
                                // When the server info could not be retrieved, the driver login is
                                // still attempted with the bare username.
                                doServerLogin(usr, pass)
                            }
                        })
                }
            }

            // Cancelling only dismisses the dialog, so the login chain stops at this step.
            override fun OnCancelRetry()
            {
                this@LoginActivity.runOnUiThread(object : Runnable
                {
                    override fun run()
                    {
                        progressBar?.dismiss()
                    }
                })
            }
        })

        progressBar?.show()
    }

    fun doServerLogin(user: String, pass: String)
    {
        if (progressBar != null)
        {
            progressBar?.dismiss()
        }

        progressBar = CommDialogRetry(this, R.string.log_in, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry
        {
            override fun OnPerformRequest()
            {
                // A non-null token means success. In that case the result replaces loggedInInfo,
                // the web server URL is cleared at staging level 0, and the credentials that were
                // actually used are saved. On the smartaxi path, that means the bare username.
                DriverAPI().login(user, pass, Preferences.userToken(applicationContext), Utils.deviceInformation) { result: BaseResult<DriverLoginInfo>? ->
                    if (result != null && result.result?.token != null)
                    {
                        loggedInInfo = result.result!!
                        if (BuildConfig.STAGING_LEVEL == 0) LanleZaServerInfo.web_server_url = ""

                        Preferences.saveUsername(applicationContext, user)
                        Preferences.savePassword(applicationContext, pass)

                        this@LoginActivity.runOnUiThread(object : Runnable
                        {
                            override fun run()
                            {
                                // The toast sits in its own try so that a failure there cannot
                                // stop the navigation that follows.
                                try
                                {
                                    Toast.makeText(applicationContext, "Success", Toast.LENGTH_SHORT).show()
                                }
                                catch (e: Exception)
                                {
                                    Log.e("ACME", "ACMECAB Exception on toast-success (Login Activity): " + e.message)
                                }

                                // Ends this screen and starts MainActivity with NEW_TASK and
                                // CLEAR_TOP. Because this activity has finished, Back does not
                                // return to the login form.
                                finish()
                                val intent2 = Intent(this@LoginActivity, MainActivity::class.java)
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                startActivity(intent2)
                            }
                        })
                    }
                    else if (result != null && (result.result?.token == null) && result.status != "CONNECTION_FAILURE")
                    {
                        this@LoginActivity.runOnUiThread(object : Runnable
                        {
                            override fun run()
                            {
                                Toast.makeText(applicationContext, "Incorrect login or password. Please try again.", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                    else if (result != null && (result.status == "CONNECTION_FAILURE"))
                    {
                        this@LoginActivity.runOnUiThread(object : Runnable
                        {
                            override fun run()
                            {
                                Toast.makeText(applicationContext, "Connectivity issue.", Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                    else if (result?.result?.status?.equals(20) == true)
                    {
                        val err = result?.result?.description
                        this@LoginActivity.runOnUiThread(object : Runnable
                        {
                            override fun run()
                            {
                                Toast.makeText(applicationContext, "Error: " + err, Toast.LENGTH_SHORT).show()
                            }
                        })
                    }
                    // The dismiss is posted after every outcome, including success, where the
                    // activity has already been told to finish.
                    this@LoginActivity.runOnUiThread(object : Runnable
                    {
                        override fun run()
                        {
                            progressBar?.dismiss()
                        }
                    })
                }
            }

            // Cancelling dismisses the dialog, and no further login step follows.
            override fun OnCancelRetry()
            {
                this@LoginActivity.runOnUiThread(object : Runnable
                {
                    override fun run()
                    {
                        progressBar?.dismiss()
                    }
                })
            }
        })

        progressBar?.show()
    }

    private fun serversInit()
    {
        if (progressBar != null)
        {
            progressBar?.dismiss()
        }

        progressBar = CommDialogRetry(this, R.string.log_in, R.string.please_wait, R.string.comm_error_retry, object : CommDialogRetry.ICommDialogRetry
        {
            override fun OnPerformRequest()
            {
                // The server list is requested as "default" for newMobility builds and as
                // "transit" for every other build.
                var deviceTypeToPass = "transit"
                if (BuildConfig.APPLICATION_TYPE == "newMobility") deviceTypeToPass = "default"
                SmartaxiAPI().getServers(deviceTypeToPass) { servers: Servers? ->
                    this@LoginActivity.runOnUiThread(object : Runnable
                    {
                        override fun run()
                        {
                            progressBar?.dismiss()
                        }
                    })
                    // Success requires an error string of length 0. A null error makes
                    // null?.length == 0 false, so it counts as a failure and shows the toast.
                    if (servers != null && servers.error?.length == 0)
                    {
                        // The server list is saved only after the settings refresh succeeds. A
                        // null list is saved as an empty one, which then leaves the settings
                        // dialog's server spinner empty.
                        loadSettings(object : ILoadSettingsCallback
                        {
                            override fun executeJob()
                            {
                                this@LoginActivity.runOnUiThread(object : Runnable
                                {
                                    override fun run()
                                    {
                                        Preferences.saveServers(applicationContext, servers?.servers ?: ArrayList())
                                    }
                                })
                            }
                        })

                    }
                    else this@LoginActivity.runOnUiThread(object : Runnable
                    {
                        override fun run()
                        {
                            Toast.makeText(applicationContext, "Failed to retrieve Server Info.", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }

            override fun OnCancelRetry()
            {
                this@LoginActivity.runOnUiThread(object : Runnable
                {
                    override fun run()
                    {
                        progressBar?.dismiss()
                    }
                })
            }
        })

        progressBar?.show()
    }

    //MQTT STUFF
    private fun setData(topic: String?, msg: MqttMessage?)
    {
        when (topic)
        {
            "Global/Drivers" -> Log.d("MQTT_Client", "RECEIVED MESSAGE: " + msg)
        }
    }
    //=================================================================================================================
    //							P E R M I S S I O N S
    //=================================================================================================================

    @Suppress("DEPRECATION")
    private fun hasPermission():Boolean
    {
        // Both coarse and fine location must be granted. Android Q and later also require
        // background location.
        val locationCoarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationFine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
        var hasPerms = (locationCoarse == PackageManager.PERMISSION_GRANTED) && (locationFine == PackageManager.PERMISSION_GRANTED)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            val backgroundAccess = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            hasPerms = hasPerms && (backgroundAccess == PackageManager.PERMISSION_GRANTED)
        }

        // Overlay permission is checked only once location passes and only on Android M and later.
        // For example, fine location granted but background denied on Q returns false without
        // asking about overlays.
        if (hasPerms && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            return Settings.canDrawOverlays(this)
        }

        return hasPerms
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only the superclass runs here, so nothing in this activity reacts directly to the grant
     * results.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Both buttons request the missing permissions and then the overlay permission. The negative
     * button first clears the application's user data through ActivityManager.
     */
    private fun ShowWarnPermissionsDialog()
    {
        AlertDialog.Builder(this)
            .setMessage(R.string.permission_denied)
            .setCancelable(false)
            .setPositiveButton("Check Permissions") { dialog, id ->
                setPermissions()
                this.requestDrawOnTopPermissions(this, MainActivity.OVERLAY_PERMISSION_REQUEST_CODE)
            }
            .setNegativeButton("Clear App Settings") { dialog, id ->
                (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()

                setPermissions()
                this.requestDrawOnTopPermissions(this, MainActivity.OVERLAY_PERMISSION_REQUEST_CODE)

            }
            .show()
    }

    private fun ShowGPSPermissionWarn()
    {
        // The popup shows only when the GPS_POPUP setting exists with an empty value. Once the
        // user answers "Yes", a timestamp is saved in it, which prevents the popup on later
        // launches.
        val gpsPopupSetting = DB_Setting.getSetting("GPS_POPUP", "")
        if (gpsPopupSetting != null && gpsPopupSetting.settingValue == "")
        {
            AlertDialog.Builder(this)
                .setMessage(R.string.gps_popup).setCancelable(false).setPositiveButton("Yes") { dialog, id ->
                    val sdf = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US)
                    val datetime = Date(System.currentTimeMillis())
                    val dateString =  sdf.format(datetime)
                    gpsPopupSetting.settingValue = dateString
                    DB_Setting.saveSetting(gpsPopupSetting)
                }
                .setNegativeButton("No") { dialog, id ->
                    AlertDialog.Builder(this).setMessage("Thank you for using our app, have a nice day.").setCancelable(false).setPositiveButton("OK") { dialog, id ->
                        finishAffinity()
                    }
                        .show()
                }
                .show()
        }
    }

    private fun setPermissions()
    {
        // Android Q and later ask for six permissions, including background location, camera,
        // media location and audio. Older versions ask only for fine and coarse location.
        val perms = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            arrayOf(
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.RECORD_AUDIO
            )
        }
        else
        {
            arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
            )
        }


        val missing = ArrayList<String>()
        for (permission in perms)
        {
            // For each permission not yet granted, a permission that needs a rationale gets its
            // own explanation dialog, which can appear once per permission. Every other missing
            // permission is collected for a single request.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Permission Denied.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission))
                {
                    //Show a dialog explaining why the permission is needed and request again if the user accepts.
                    val msg = getString(R.string.GPS_PERMISSION_REQ)
                    showExplanation(
                        "Permission Needed",
                        msg,
                        permission,
                        MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE
                    )
                }
                else
                {
                    //No explanation needed; request the permission
                    missing.add(permission)
                }
            }
        }
        // The system takes one request at a time, and background location only once fine location is granted.
        if (missing.contains(Manifest.permission.ACCESS_FINE_LOCATION)) missing.remove(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        // All the collected permissions go out in one request with the shared request code.
        // Nothing is requested when the list is empty.
        if (missing.isNotEmpty()) ActivityCompat.requestPermissions(this, missing.toTypedArray(), MainActivity.REQUEST_PERMISSIONS_REQUEST_CODE)
    }

    /**
     * Pressing OK requests just the one explained permission with the given code. Dismissing the
     * dialog in any other way requests nothing.
     */
    private fun showExplanation(title: String, message: String, permission: String, permissionRequestCode: Int)
    {
        val builder = android.app.AlertDialog.Builder(this)
        builder.setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, id ->
                requestPermission(permission, permissionRequestCode)
            }
        builder.create().show()
    }

    private fun requestPermission(permissionName: String, permissionRequestCode: Int)
    {
        ActivityCompat.requestPermissions(this, arrayOf(permissionName), permissionRequestCode)
    }

    /**
     * On Android M and later without overlay permission, this opens the system overlay settings
     * for this package and returns false. Otherwise it returns true. The callers in this activity
     * ignore the return value.
     */
    fun requestDrawOnTopPermissions(activity: Activity, permission_code: Int): Boolean
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity))
        {
            // You don't have permission
            activity.startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.packageName)
                ), permission_code
            )
            return false
        }
        return true
    }
    //=================================================================================================================

    override fun onStart()
    {
        super.onStart()
        MainActivity.CurrentActiveActivity = this
    }

    override fun onResume()
    {
        super.onResume()
        // Re-registers on resume because onPause clears the registration.
        MainActivity.CurrentActiveActivity = this
    }

    override fun onPause()
    {
        super.onPause()
        // Clearing on pause means showFragment still proceeds while no activity is registered,
        // because it returns early only when a different activity is current.
        MainActivity.CurrentActiveActivity = null
    }


    fun showFragment(fg: Fragment)
    {
        // The smartaxi login callback may call this off the main thread. In that case the call is
        // re-posted to the UI thread and the current invocation returns.
        if (Thread.currentThread().id != Looper.getMainLooper().thread.id)
        {
            this.runOnUiThread(Runnable {
                showFragment(fg)
            })
            return
        }

        if ((MainActivity.CurrentActiveActivity != null) && MainActivity.CurrentActiveActivity != this) return
        Log.d("FRAGM_SHOW", "Thread # " + Thread.currentThread().id + " is doing this task")
        val fragmentTransaction = this.supportFragmentManager.beginTransaction()
        // An already-added fragment is only shown again. Otherwise it is added into
        // loginFrameLayout, tagged with its class's simple name.
        if (fg.isAdded) fragmentTransaction.show(fg) else fragmentTransaction.add(R.id.loginFrameLayout, fg, fg.javaClass.simpleName)
        val loginLayout = findViewById<ConstraintLayout>(R.id.loginLayoutt)
        loginLayout.visibility = View.GONE
        // The commit happens synchronously and still succeeds after the activity's state has been
        // saved, which can happen when the network callback arrives late.
        fragmentTransaction.commitNowAllowingStateLoss()
    }

    companion object

}
