/*
 * Runs the driver's main screen: a navigation drawer, one content area that swaps fragments, a
 * trip preview panel with a map, a voice-mail button and status LEDs. onCreate wires the views,
 * starts the MQTT and GPS services, copies settings from DB_Setting into fields, and may open the
 * signature fragment to begin a shift. Proximity checks and the handle* methods respond to trip
 * and location events by opening a retry dialog, kept in progressBar, that carries a trip state
 * report. Fragment switching goes through showFragment and hideFragment, which track one visible
 * fragment in lastFragment and move to the main thread when needed. Companion fields such as
 * CurrentActiveActivity, lastLocation, REQUIRE_SIGN_IN and IS_SIGNED_IN are shared with other
 * classes and updated by the lifecycle callbacks and by saveSignature.
 */
package com.lanleza.androidmobility.activities

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Typeface
import android.location.Location
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.MapsInitializer
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.lanleza.androidmobility.BuildConfig
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.Sounds.RecordVoiceMailButton
import com.lanleza.androidmobility.Sounds.SoundManager
import com.lanleza.androidmobility.Sounds.Sounds
import com.lanleza.androidmobility.Sounds.VoiceMailManager
import com.lanleza.androidmobility.Sounds.VoiceMailProvider
import com.lanleza.androidmobility.adapters.TripItemAdapterView
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.definitions.Preferences
import com.lanleza.androidmobility.dialogs.CommDialogRetry
import com.lanleza.androidmobility.floating.FloatingManager
import com.lanleza.androidmobility.fragments.ContactUsFragment
import com.lanleza.androidmobility.fragments.ContractsFragment
import com.lanleza.androidmobility.fragments.FinancialsFragment
import com.lanleza.androidmobility.fragments.IncomingTripFragment
import com.lanleza.androidmobility.fragments.IncomingTripResultFragment
import com.lanleza.androidmobility.fragments.LeasesFragment
import com.lanleza.androidmobility.fragments.MessageListFragment
import com.lanleza.androidmobility.fragments.ProfileFragment
import com.lanleza.androidmobility.fragments.SettingsFragment
import com.lanleza.androidmobility.fragments.SignatureFragment
import com.lanleza.androidmobility.fragments.TaskListFragment
import com.lanleza.androidmobility.fragments.TripsFragment
import com.lanleza.androidmobility.fragments.WalletFragment
import com.lanleza.androidmobility.services.GPSServiceHandler
import com.lanleza.androidmobility.services.MqttService
import com.lanleza.androidmobility.utils.DateUtils
import com.lanleza.androidmobility.utils.Distance
import com.lanleza.androidmobility.utils.UpdateChecker
import com.lanleza.androidmobility.views.AutoExpandTextView
import com.lanleza.androidmobility.views.TripInfoView
import com.lanleza.androidmobility.views.TripInfoViewListener
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.jetbrains.handson.mpp.mobile.activeTrips
import com.jetbrains.handson.mpp.mobile.appVersion
import com.jetbrains.handson.mpp.mobile.availDates
import com.jetbrains.handson.mpp.mobile.datesForPicker
import com.jetbrains.handson.mpp.mobile.httpResultsListener
import com.jetbrains.handson.mpp.mobile.IsPolylineEncoding
import com.jetbrains.handson.mpp.mobile.loggedInInfo
import com.jetbrains.handson.mpp.mobile.unixToDateString
import com.jetbrains.handson.mpp.mobile.Models.Form
import com.jetbrains.handson.mpp.mobile.Models.TripModel
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.CarPosition
import com.jetbrains.handson.mpp.mobile.http.DataModels.Driver.GPSReport
import com.jetbrains.handson.mpp.mobile.http.DriverAPI
import com.jetbrains.handson.mpp.mobile.http.HTTPResultsListener
import com.jetbrains.handson.mpp.mobile.http.Models.Trip.TripState
import com.jetbrains.handson.mpp.mobile.http.TripAPI
import com.jetbrains.handson.mpp.mobile.mqtt.GenericPacketRequest
import com.jetbrains.handson.mpp.mobile.mqtt.TripReloadRequest
import com.jetbrains.handson.mpp.mobile.mqtt.TripRequest
import com.jetbrains.handson.mpp.mobile.mqtt.TripResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.system.exitProcess

/**
 * Also acts as the drawer's item listener, as the VoiceMailProvider that supplies colours, record
 * mode, location and upload callbacks to the voice-mail button, and as the HTTPResultsListener
 * that receives connection status through OnServicesResponse.
 */
class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener, VoiceMailProvider, HTTPResultsListener {
    /**
     * The lateinit views are assigned in onCreate. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var drawer: DrawerLayout
    lateinit var toolbar: RelativeLayout
    lateinit var navigationView: NavigationView
    lateinit var gpsLED: ImageView
    lateinit var internetLED: ImageView

    lateinit var hideTripInfo: ImageView
    lateinit var tripinfo: TripInfoView
    lateinit var tripPreview: ScrollView

    lateinit var recordVoiceMailButton: RecordVoiceMailButton

    /**
     * The selected trip, its listener and its adapter position are kept by showTrip so that
     * hideTripInfo can deselect the item later. A position of -1 means no trip has been shown yet.
     */
    var tripsListener: TripInfoViewListener? = null
    var tripsSelTripModel: TripModel? = null
    var tripsLastPos: Int = -1
    /**
     * Written by OnServicesResponse. isInternetAvailable reports true only when both connect flags
     * are set.
     */
    var lastHTTPConnectOK = false
    var lastHTTPDataOK = false
    var lastMqttConnectOK = false
    var lastMqttDataOK = false

    /**
     * Resource ids of built-in Android drawables, looked up in onCreate and 0 until then.
     * presenceOffline holds presence_busy and presenceStable holds presence_offline, so each
     * field's name does not match the drawable it holds.
     */
    var presenceOffline = 0
    var presenceOnline = 0
    var presenceStable = 0

    /**
     * Set to true only after the user confirms log out. While it stays false, onDestroy schedules
     * a relaunch and ends the process.
     */
    var logoutFlag : Boolean = false

    /**
     * Holds at most one retry dialog. Every method that opens a new one first dismisses the old
     * one and then replaces it.
     */
    @JvmField
    var progressBar: CommDialogRetry? = null
    /**
     * Non-null while a proximity notice is on screen. Both proximity checks return early while it
     * is set, so only one notice shows at a time. A runnable posted for 5 s later clears it.
     */
    var proximityAlertDialog: AlertDialog.Builder? = null
    var carAssignmentDialog : AlertDialog? = null
    private var shiftMenu : MenuItem? = null

    /**
     * Acquired in onCreate with no timeout and released only in onDestroy, so the screen stays
     * bright for as long as this activity exists.
     */
    private var wakeLock : PowerManager.WakeLock?           = null

    /**
     * Both timers run on daemon threads, so their tasks run off the main thread and do not keep
     * the process alive. onDestroy cancels them, and a cancelled Timer cannot take new tasks.
     */
    var gpsTimer            : Timer = Timer("GPS_report", true)
    var notificationTimer   : Timer = Timer("Notification_timer", true)

    /**
     * Holds the default handler captured in onCreate, so the custom handler can pass each crash on
     * to it after its own cleanup.
     */
    private var defaultUEH : Thread.UncaughtExceptionHandler? = null

    private var TAG         : String = MainActivity::class.java.simpleName

    /**
     * Logs the throwable and stops MqttService before forwarding to the saved handler, so the
     * service does not outlive a crashed activity and normal crash handling still runs.
     */
    private val _unCaughtExceptionHandler: Thread.UncaughtExceptionHandler = object : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, ex: Throwable) {
            Log.e(TAG, "Uncaught exception is: ", ex)
            val mqttServiceIntent = Intent(this@MainActivity, MqttService::class.java)
            stopService(mqttServiceIntent)

            defaultUEH?.uncaughtException(thread, ex)
        }
    }

    /**
     * These helper objects hold a reference to this activity and are created when the object is
     * constructed. The receivers are registered in setupLEDs and unregistered in onDestroy.
     */
    private val resendClickListener = ResendClickListener(this)

    private val gpsReceiver = GpsReceiver(this)
    private val mqttReceiver = MqttReceiver(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Routes connection status callbacks from the shared HTTP layer to OnServicesResponse on
        // this activity.
        httpResultsListener = this

        IsPolylineEncoding = false

        // Registers this activity as the companion instance. The current default handler must be
        // read before it is replaced on the next lines; otherwise the saved handler would be this
        // class's own handler, and chaining would call it again without end.
        _instance = this
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler()

        // Setup handler for uncaught exceptions.
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler)

        // Stores the map initializer's result code so getMapInitCode can report it later.
        MapInitCode = MapsInitializer.initialize(this)
        SoundManager.Init(this, 100f)
        VoiceMailManager.Init(this, this)
        setContentView(R.layout.main_activity)

        val driver_name = findViewById<TextView>(com.lanleza.transit.R.id.driverName)
        val menuButton = findViewById<ImageButton>(R.id.menu_button)
        val btnMail = findViewById<ImageView>(R.id.imgview_mail)

        drawer = findViewById(R.id.drawer)
        toolbar = findViewById(R.id.driver_toolbar)
        navigationView = findViewById(R.id.navigationView)
        // Each of these compares two identical literals, so the first six items are always visible
        // and the three form items are always hidden. Trip history is shown only when
        // allowTripHistory converts to 1 or more. A null value falls back to 0 through the elvis
        // operator, which binds before >=, so the item is hidden.
        navigationView.menu.findItem(R.id.menu_trips).isVisible = ("transit" == "transit")
        navigationView.menu.findItem(R.id.menu_lease).isVisible = ("transit" == "transit")
        navigationView.menu.findItem(R.id.menu_profile).isVisible = ("transit" == "transit")
        navigationView.menu.findItem(R.id.menu_financials).isVisible = ("transit" == "transit")
        navigationView.menu.findItem(R.id.menu_contracts).isVisible = ("transit" == "transit")
        navigationView.menu.findItem(R.id.menu_wallet).isVisible = ("transit" == "transit")
        navigationView.menu.findItem(R.id.menu_pumpForm).isVisible = ("transit" != "transit")
        navigationView.menu.findItem(R.id.menu_preTripForm).isVisible = ("transit" != "transit")
        navigationView.menu.findItem(R.id.menu_postTripForm).isVisible = ("transit" != "transit")
        navigationView.menu.findItem(R.id.menu_tripHistory).isVisible = LanleZaServerInfo.allowTripHistory?.toInt()?:0 >= 1

        recordVoiceMailButton = findViewById(R.id.voice_mail)
        gpsLED = findViewById(R.id.imgview_gps)
        internetLED = findViewById(R.id.imgview_internetLed)
        val navMnuLogout = navigationView.menu.findItem(R.id.menu_logout)
        shiftMenu = navigationView.menu.findItem(R.id.menu_shift)
        // The log-out item carries the app version so the driver can see it in the drawer.
        navMnuLogout.title = "Log out (v$appVersion)"

        navigationView.getHeaderView(0).findViewById<TextView>(R.id.companyName).text = DB_Setting.getSetting("ORGANIZATIONNAME", "")?.settingValue

        DownloadAndSetImageViewImg(navigationView.getHeaderView(0).findViewById(R.id.imgView_logo)).execute(LanleZaServerInfo.customer_img)


        tripPreview = findViewById(R.id.tripPreview)
        hideTripInfo = findViewById(R.id.hideTripInfo)
        // Tapping the close icon on the preview panel hides the trip preview, the same as pressing
        // back while the preview is visible.
        hideTripInfo.setOnClickListener {
            hideTripInfo()
        }

        tripinfo = findViewById(R.id.tripinfo)

        // hasMap must be set before initMap. setupLEDs, called later, depends on the map being
        // ready when it calls setShowMyLocation.
        tripinfo.hasMap = true
        tripinfo.initMap()

        // getIdentifier takes a fully qualified "package:type/name" string here, so the type and
        // package arguments are null. It returns 0 if a name cannot be resolved.
        presenceOffline = resources.getIdentifier("android:drawable/presence_busy", null, null)
        presenceStable = resources.getIdentifier("android:drawable/presence_offline", null, null)
        presenceOnline = resources.getIdentifier("android:drawable/presence_online", null, null)

        // Kotlin string templates print "null" for any missing driver field, so a missing driver
        // shows as "null null (null)".
        driver_name.text = "${loggedInInfo.driver?.lastName} ${loggedInInfo.driver?.firstName} (${loggedInInfo.driver?.carNo})"

        // The completed recording is sent together with getLastKnownLocation(), which throws a
        // NullPointerException if no location has been stored yet.
        recordVoiceMailButton.setOnVoicemailRecordingCompletedListener(object : VoiceMailManager.OnVoicemailRecordingCompletedListener {
            override fun onVoicemailRecordingCompleted(it: File) {
                VoiceMailManager.sendVoicemail(this@MainActivity, it, getLastKnownLocation())
            }
        })

        // Started here and stopped both in onDestroy and in the uncaught-exception handler.
        startService(Intent(this, MqttService::class.java))

        navigationView.setNavigationItemSelectedListener(this)
        menuButton.setOnClickListener { showDrawer() }
        // Does the same as the Messages drawer item: it hides the unread marker and shows the
        // shared message list.
        btnMail.setOnClickListener {
            val imgUnread = findViewById<ImageView>(R.id.imgview_unread_messages)
            imgUnread.visibility = View.GONE
            showFragment(MessageListFragment.getInstance())
        }

        // The internet LED starts as online. setupLEDs schedules LedStatusTask on gpsTimer, which
        // runs 1 s later and then every 15 s.
        internetLED.setImageResource(presenceOnline)

        setupLEDs()

        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness, and
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired.
        val pm: PowerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or
                    PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "AndroidMobility:WAKE_LOCK_MOB_MA"
        )

        wakeLock?.acquire()

        // The task list is the home fragment. showFragment makes the toolbar visible only while
        // this fragment is shown.
        showFragment(TaskListFragment.getInstance())

        // Setting values are parsed with toInt, so a value that is not a number throws
        // NumberFormatException. The pickup and drop-off radii are both read from
        // switch_to_app_cust_dist, so they are always equal. The notice text shows
        // Distance.RadialDistance results in metres.
        val setting_switch_to_app_cust_dist = DB_Setting.getSetting("switch_to_app_cust_dist", "50")
        val setting_CLOSE_TO_CUSTOMER_ACTION = DB_Setting.getSetting("CLOSE_TO_CUSTOMER_ACTION", "0")
        val setting_CLOSE_TO_DROPOFF_ACTION = DB_Setting.getSetting("CLOSE_TO_DROPOFF_ACTION", "0")
        val setting_REQUIRE_SIGN_IN = DB_Setting.getSetting("REQUIRE_SIGN_IN", "0")

        // let is called without ?., so a null setting still enters the block. it?.toInt() == 0 is
        // then false and the format becomes "dd/MM". Examples: "0" gives "MM/dd", "1" gives
        // "dd/MM".
        DB_Setting.getSetting("DATE_FORMAT", "0")?.settingValue.let {
            DATE_FORMAT = if (it?.toInt() == 0) "MM/dd" else "dd/MM"
        }

        // Sign-in is required only when the setting value is exactly 1. Any other number leaves it
        // off.
        REQUIRE_SIGN_IN = setting_REQUIRE_SIGN_IN?.settingValue?.toInt() == 1
        closeToCustomer = setting_switch_to_app_cust_dist?.settingValue?.toInt() ?: 50
        closeToDestination = setting_switch_to_app_cust_dist?.settingValue?.toInt() ?: 50
        closeToCustomerAction = setting_CLOSE_TO_CUSTOMER_ACTION?.settingValue?.toInt() ?: 0
        closeToDestinationAction = setting_CLOSE_TO_DROPOFF_ACTION?.settingValue?.toInt() ?: 0

        // The second operand compares two identical literals, so the whole condition is false
        // whatever the car is, and the else branch with the shift check and the update check runs.
        if (loggedInInfo.car == null && "transit" != "transit") {
            carAssignmentDialog = AlertDialog.Builder(this)
                .setTitle(R.string.no_car_assigned_alert_title)
                .setMessage(R.string.no_car_assigned_alert_message)
                .setPositiveButton("Resend") { di: DialogInterface, i: Int -> }
                .setCancelable(false).show()

            // Because the listener is set on the button after show(), it replaces the dialog's
            // built-in dismiss-on-click, so the dialog stays open when the button is tapped.
            carAssignmentDialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener(resendClickListener)
        } else {
            if(REQUIRE_SIGN_IN) {
                val pref_LastSignIn = DB_Setting.getSetting("LAST_SIGNED_IN", "")

                // A stored sign-in counts only if it falls on the same calendar day as now,
                // compared as yyyy_MM_dd strings. For example, a shift signed at 23:50 is treated
                // as signed out after midnight, and the driver is asked to sign again. The stored
                // text must parse as a Long.
                if(pref_LastSignIn != null && pref_LastSignIn.settingValue != "" &&
                    unixToDateString(pref_LastSignIn.settingValue.toLong(), "yyyy_MM_dd") ==
                    unixToDateString(System.currentTimeMillis(), "yyyy_MM_dd")
                ){
                    driver_name.text = "ON ${loggedInInfo.driver?.lastName} ${loggedInInfo.driver?.firstName} (${loggedInInfo.driver?.carNo})"
                    shiftMenu?.title = "Shift [OUT]"
                    IS_SIGNED_IN = true
                } else {
                    // Clears the stored timestamp so later checks and saveSignature treat the
                    // driver as signed out.
                    pref_LastSignIn?.settingValue = ""
                    DB_Setting.saveSetting(pref_LastSignIn)

                    IS_SIGNED_IN = false
                    driver_name.text = "OFF ${loggedInInfo.driver?.lastName} ${loggedInInfo.driver?.firstName} (${loggedInInfo.driver?.carNo})"
                    shiftMenu?.title = "Shift [IN]"

                    // The signature type begins with "login/", and saveSignature splits on "/" to
                    // route the result to the shift toggle rather than to a trip.
                    takeSignature(unixToDateString(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss"),
                                              "login/${loggedInInfo.driver?.licenseNumber}",
                                            "Please sign to start your shift", null)
                }
            }

            // The update check runs only in this branch, after the shift check.
            UpdateChecker.checkForUpdate(this, LanleZaServerInfo.latest_url, LanleZaServerInfo.latest_ver, LanleZaServerInfo.latest_changelog)
        }

        // Rescales fonts from the TEXT_SIZE setting. See the companion method for how the scale is
        // worked out.
        adjustFontSize(this)

        CurrentActiveActivity = this

        //Start the timer thread(notification)
        setupNotificationTimer()

        // These calls are made only to create the shared fragment singletons now. Their return
        // values are not used.
        IncomingTripFragment.getInstance()
        IncomingTripResultFragment.getInstance()
        MessageListFragment.getInstance()
    }

    /**
     * CurrentActiveActivity is set in onStart, onRestart, onResume and onNewIntent, and cleared in
     * onPause and onStop. showFragment and handleIncomingTrip read it to decide whether this
     * screen is in front.
     */
    override fun onStart() {
        super.onStart()
        CurrentActiveActivity = this
    }

    override fun onStop() {
        super.onStop()
        CurrentActiveActivity = null
    }

    override fun onRestart() {
        super.onRestart()
        CurrentActiveActivity = this
    }

    override fun onPause() {
        super.onPause()
        // Tells FloatingManager the activity is leaving the foreground. onResume makes the
        // matching call.
        FloatingManager.onPause(this, null, 1f);
        CurrentActiveActivity = null
    }

    /**
     * Receives the relaunch that handleIncomingTrip starts. The intent extras carry the
     * TripRequest as JSON under TRIP_REQUEST.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if(intent == null)
            return

        val srcStr = intent.extras?.getString("TRIP_REQUEST", "") ?: ""

        if(srcStr.isNotEmpty()) {
            // CurrentActiveActivity must point to this activity before handleIncomingTrip runs.
            // onNewIntent comes before onResume, so without this the field could still be null,
            // and handleIncomingTrip would start the intent again instead of showing the trip.
            CurrentActiveActivity = this
            val req = Gson().fromJson(srcStr, TripRequest::class.java)
            handleIncomingTrip(req)
        }
    }

    /**
     * Trips are fetched again on every return to the foreground. CurrentActiveActivity is set
     * before super so that showFragment calls made during resume are not refused.
     */
    override fun onResume() {
        CurrentActiveActivity = this
        TaskListFragment.getInstance().fetchTrips()
        super.onResume()
        FloatingManager.onResume();
    }

    /**
     * Stops the GPS service, timers, receivers and MQTT service, and releases the wake lock,
     * before deciding whether to restart.
     */
    override fun onDestroy() {
        GPSServiceHandler.StopService(application)

        FloatingManager.onResume();
        wakeLock?.release()

        notificationTimer.cancel()
        gpsTimer.cancel()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gpsReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mqttReceiver)

        stopService(Intent(this, MqttService::class.java))

        // Unless the user logged out, an alarm relaunches the app's launch activity 100 ms later,
        // the restart flag is saved, and exitProcess ends the process. Log out saves the flag as
        // false. exitProcess does not return, so super.onDestroy runs only on the log-out path or
        // when the restart attempt throws.
        if (!logoutFlag) {
            val packageManager = applicationContext.packageManager
            val intent = packageManager.getLaunchIntentForPackage(applicationContext.packageName)
            if (intent != null) {
                try {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    val mPendingIntentId = 223344
                    // FLAG_CANCEL_CURRENT replaces any pending intent already registered with the
                    // same request code.
                    val mPendingIntent = PendingIntent.getActivity(
                        applicationContext,
                        mPendingIntentId, intent, PendingIntent.FLAG_CANCEL_CURRENT
                    )
                    val mgr = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    // Kotlin's indexed-set syntax here calls AlarmManager.set with the RTC type, a
                    // trigger time and the pending intent.
                    mgr[AlarmManager.RTC, System.currentTimeMillis() + 100] = mPendingIntent
                    Preferences.saveRestartFlag(applicationContext, true)
                    exitProcess(0)
                } catch (e: Exception) {
                    Log.e(TAG, "Was not able to restart application")
                }
            }
        }

        super.onDestroy()
    }

    /**
     * Hides the preview and unlocks the drawer. If a trip was shown, it clears the trip's selected
     * flag and reports a click to the adapter so the list can redraw the row. The stored fields
     * are not reset, so every later call, including the one at the start of each showFragment,
     * repeats this callback.
     */
    private fun hideTripInfo() {
        tripPreview.visibility = View.GONE
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)

        if (tripsListener != null && tripsLastPos > -1) {
            if (tripsSelTripModel != null) {
                tripsSelTripModel!!.selected = false
                tripsListener?.itemClicked(tripsSelTripModel!!, tripsLastPos)
            }
        }
    }

    fun getProgressBar(): CommDialogRetry? = progressBar

    fun setProgressBar(bar: CommDialogRetry?) {
        progressBar = bar
    }

    /**
     * Keeps the model, listener and position for hideTripInfo, and loads the trip into the
     * preview, opening the stops list only when there are stops. It then places the marker and
     * locks the drawer closed while the preview covers the screen.
     */
    fun showTrip(model: TripModel, markerType: Int, lat : Double, lng : Double, adapter: TripInfoViewListener?, adapterPos: Int) {
        this.tripsSelTripModel = model
        this.tripsListener = adapter
        this.tripsLastPos = adapterPos

        tripinfo.loadTripModel(model, null, adapterPos)

        if(model.tripStops.isNotEmpty())
            tripinfo.showHideStops(true)

        tripinfo.showMapMarker(markerType, lat, lng)

        tripPreview.visibility = View.VISIBLE
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * GPS work starts only when both fine and coarse location are granted. Otherwise the app shows
     * a toast, and no GPS service, receivers or LED timer are started.
     */
    private fun setupLEDs() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            tripinfo.setShowMyLocation(true)

            //Start GPS service
            GPSServiceHandler.StartService(application)

            LocalBroadcastManager.getInstance(this).registerReceiver(gpsReceiver, IntentFilter("GPSLocationUpdates"))
            LocalBroadcastManager.getInstance(this).registerReceiver(mqttReceiver, IntentFilter("MqttNotifier"))

            // The first LED check runs after 1 s, then every 15 s, on the timer thread.
            gpsTimer.scheduleAtFixedRate(LedStatusTask(this), 1000, 15000)
        } else {
            Toast.makeText(this, "GPS is disabled.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Beeping is on unless NOTIFY_UNCONFIRMED is "0". A null setting also leaves the timer
     * unscheduled. When on, the task checks every 5 s after a 1 s delay and beeps each time an
     * unconfirmed trip is due.
     */
    private fun setupNotificationTimer() {
        val pref_NOTIFY_UNCONFIRMED = DB_Setting.getSetting("NOTIFY_UNCONFIRMED", "1")
        if(pref_NOTIFY_UNCONFIRMED != null && pref_NOTIFY_UNCONFIRMED.settingValue != "0") {
            notificationTimer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    if (unconfirmedTripExists())
                        SoundManager.playSound(Sounds.BEEP_CALL)
                }
            }, 1000, 5000)
        }
    }

    /**
     * Checks only the trips stored under the second key of datesForPicker. Because missedTrip
     * implies inComingTrip, a trip counts once the time is later than one hour before its adjusted
     * pick time. Example: pick 10:00 and now 09:15 gives true; now 08:30 gives false. The trip
     * must also be in a state below CONFIRM.
     */
    private fun unconfirmedTripExists(): Boolean {
        if (datesForPicker.isEmpty()) {
            return false
        }

        val tripList = availDates[datesForPicker[1]]?.second

        // Because of type erasure, the check only proves the value is a List. The element type is
        // taken on trust.
        if (tripList is List<TripModel>) {
            for (t in tripList) {
                val unixTime_old = localToUTC(t.pickDatetime!!)

                val currentTime = System.currentTimeMillis()
                val oneHourInMillis = java.util.concurrent.TimeUnit.HOURS.toMillis(1)

                val inComingTrip = currentTime - (unixTime_old - oneHourInMillis) > 0
                val missedTrip = currentTime >= unixTime_old

                if (t.tripState.state < TripState.CONFIRM.state && (inComingTrip || missedTrip)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Formats the instant as UTC wall-clock text, then parses that text in the device's default
     * zone, which shifts the value by the device's offset and drops milliseconds. Example: in
     * UTC+2, an instant at 12:00 UTC becomes "12:00", which parses as 10:00 UTC, so the result is
     * 2 h earlier. On a parse failure the input is returned unchanged.
     */
    private fun localToUTC(unixTime_old: Long): Long {
        val sdfUTC1 = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")

        try {
            val sdf = SimpleDateFormat("yyyy.MM.dd HH:mm:ss")
            val date = Date(unixTime_old)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val sdfFormatUTC = sdf.format(date)
            val d = sdfUTC1.parse(sdfFormatUTC)
            return d.time

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return unixTime_old
    }

    private fun showDrawer() {
        drawer.openDrawer(Gravity.LEFT)
    }

    /**
     * The drawer always closes, and true is returned so the item shows as selected. Items built
     * with newInstance get a fresh fragment each time, while getInstance items reuse one shared
     * fragment and keep its state.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_contactUs -> {
                showFragment(ContactUsFragment())
            }
            R.id.menu_contracts -> {
                showFragment(ContractsFragment.newInstance())
            }
            R.id.menu_financials -> {
                showFragment(FinancialsFragment.newInstance())
            }
            R.id.menu_home -> {
                showFragment(TaskListFragment.getInstance())
            }
            R.id.menu_lease -> {
                showFragment(LeasesFragment.newInstance())
            }
            R.id.menu_logout -> {
                AlertDialog.Builder(this)
                    .setMessage("Are you sure you want to log out?")
                    .setPositiveButton("Yes"){dialogInterface: DialogInterface, i: Int ->
                        logoutFlag = true
                        Preferences.saveRestartFlag(applicationContext, false)

                        showLogOutDialog()
                    }
                    .setNegativeButton("No", null)
                    .show()
            }
            R.id.menu_messages -> {
                val imgUnread = findViewById<ImageView>(R.id.imgview_unread_messages)
                imgUnread.visibility = View.GONE
                showFragment(MessageListFragment.getInstance())
            }
            R.id.menu_postTripForm->  {
                showFormData(Form.FormType.DEFAULT, false)
            }
            R.id.menu_preTripForm ->  {
                showFormData(Form.FormType.DEFAULT, true)
            }
            R.id.menu_pumpForm ->  {
                showFormData(Form.FormType.PUMP, false)
            }
            R.id.menu_profile -> {
                showFragment(ProfileFragment.newInstance())
            }
            R.id.menu_settings -> {
                showFragment(SettingsFragment())
            }
            R.id.menu_shift -> {
                // Only prompts for a signature. The shift state changes in saveSignature once the
                // signature comes back with the "login" prefix.
                if(REQUIRE_SIGN_IN) {
                    takeSignature(unixToDateString(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm_ss"),
                        "login/${loggedInInfo.driver?.licenseNumber}",
                        if(!IS_SIGNED_IN) "Please sign to start your shift" else "Please sign to finish your shift", null)
                }
            }
            R.id.menu_tripHistory -> {
                // Opening another activity runs onPause and onStop here, which clears
                // CurrentActiveActivity.
                startActivity(Intent(this, TripHistoryActivity::class.java))
            }
            R.id.menu_trips -> {
                showFragment(TripsFragment.newInstance())
            }
            R.id.menu_wallet -> {
                showFragment(WalletFragment.newInstance())
            }
        }

        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * trip_id must not be null, because !! throws. signature_type travels on to saveSignature,
     * where the text before the first "/" selects the action.
     */
    fun takeSignature(trip_id: String?, signature_type: String?, signature_reason: String?, trip: TripModel?) {
        val fg = SignatureFragment.getInstance()

        fg.showSignature(trip_id!!, signature_type, signature_reason, trip)

        showFragment(fg)
    }

    /**
     * Replaces any open retry dialog with the log-out dialog. LogOutRetryCallback does the log-out
     * work for it.
     */
    private fun showLogOutDialog() {
        if (progressBar != null) {
            progressBar?.dismiss()
        }

        progressBar = CommDialogRetry(this, R.string.log_out, R.string.please_wait, R.string.comm_error_retry,
            LogOutRetryCallback(this)
        )

        progressBar?.show()
    }

    /**
     * Fetches form data asynchronously. ShowFormDataCallback gets this activity, the form type,
     * and whether the form is for the start of a shift.
     */
    private fun showFormData(formType: Form.FormType, isStart: Boolean) {
        DriverAPI().getFormsData(formType.id, ShowFormDataCallback(this, formType, isStart))
    }

    private var lastFragment: Fragment? = null

    /**
     * Calls from other threads are posted to the UI thread and run there. The call is ignored
     * while a different activity is in front; a null CurrentActiveActivity does not block it. When
     * fg is already lastFragment, the same transaction hides it and then shows it again, leaving
     * it visible.
     */
    fun showFragment(fg: Fragment) {
        if(Thread.currentThread().id != Looper.getMainLooper().thread.id) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    showFragment(fg)
                }
            })

            return
        }

        if(CurrentActiveActivity != null && CurrentActiveActivity != this)
            return

        hideTripInfo()
        Log.d("FRAGM_SHOW", "Thread # " + Thread.currentThread().id + " is doing this task")

        val fragManager = supportFragmentManager.beginTransaction()

        if (lastFragment != null) {
            fragManager.hide(lastFragment!!)
            lastFragment = null
        }

        lastFragment = fg

        if (fg.isAdded)
            fragManager.show(fg)
        else
            fragManager.add(R.id.content_view, fg, fg.javaClass.simpleName)

        this.toolbar.visibility = if (fg != TaskListFragment.getInstance()) View.GONE else View.VISIBLE

        // The commit runs synchronously and is allowed after state is saved, so refreshView below
        // sees the fragment already shown. Any UI state lost to a state save is not restored.
        fragManager.commitNowAllowingStateLoss()

        if (fg == MessageListFragment.getInstance())
            MessageListFragment.getInstance().refreshView()
    }

    /**
     * Hides fg, hides any other fragment that was last shown, and then returns to the task list
     * unless fg is the task list. This commit() is asynchronous, unlike the one in showFragment,
     * and it throws IllegalStateException if called after the activity state is saved.
     */
    fun hideFragment(fg: Fragment) {
        if(Thread.currentThread().id != Looper.getMainLooper().thread.id) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    hideFragment(fg)
                }
            })

            return
        }

        val fragManager = supportFragmentManager.beginTransaction()
        Log.d("FRAGM_HIDE", "Thread # " + Thread.currentThread().id + " is doing this task")

        if (lastFragment != null && lastFragment != fg) {
            fragManager.hide(lastFragment!!)
            lastFragment = null
        }

        if (fg.isAdded)
            fragManager.hide(fg)

        fragManager.commit()

        if (fg != TaskListFragment.getInstance()) {
            showFragment(TaskListFragment.getInstance())
        }
    }

    /**
     * Back closes the trip preview first, then the drawer, then returns to the task list. On the
     * task list the task moves to the background instead of finishing, so onDestroy and its
     * relaunch logic do not run.
     */
    override fun onBackPressed() {
        if (tripPreview.visibility == View.VISIBLE) {
            hideTripInfo()
        } else if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            if (lastFragment === TaskListFragment.getInstance())
                moveTaskToBack(true)
            else
                showFragment(TaskListFragment.getInstance())
        }
    }

    /**
     * The radii and action codes are set in onCreate. The action codes are compared with
     * Distance.DistanceStatus codes, where NONE turns the check off.
     */
    private var closeToCustomer = 0
    private var closeToDestination = 0

    private var closeToCustomerAction = 0
    private var closeToDestinationAction = 0

    /**
     * Looks at Yesterday's and Today's trips whose pick time lies within 3 h either side of now:
     * for 12:00, from 09:00 inclusive to 15:00 exclusive. Among trips in START state within the
     * radius, the last one in list order wins, not the closest. With a radius of 50 and trips at
     * 40 then 20, the 20 trip is chosen; in the reverse order, the 40 trip is. A null pick time,
     * coordinate or loc for a trip in the window throws.
     */
    internal fun checkIfCloseToPickUp(loc: Location?) {
        if (closeToCustomerAction == Distance.DistanceStatus.NONE.code)
            return

        val isCloseToCustomerInfoShown = TaskListFragment.getInstance().selectedItemIdx == 1

        var nearestTrip: TripModel? = null
        var myDist = closeToCustomer.toDouble()

        val myActiveTrips = mutableListOf<TripModel>().apply {
            availDates["Yesterday"]?.second?.let { addAll(it) }
            availDates["Today"]?.second?.let { addAll(it) }
        }

        val curTime = DateUtils.toLocalTimeStamp(System.currentTimeMillis())
        val pickWindowEnd = curTime + 3 * 60 * 60 * 1000L
        val pickWindowStart = curTime - 3 * 60 * 60 * 1000L

        myActiveTrips.indices.forEach { i ->
            if (pickWindowStart <= myActiveTrips[i].pickDatetime!!
                && pickWindowEnd > myActiveTrips[i].pickDatetime!!) {
                    if (myActiveTrips[i].tripState.state == TripState.START.state) {
                        val dist = Distance.RadialDistance(myActiveTrips[i].startLat!!, myActiveTrips[i].startLng!!, loc!!.latitude, loc.longitude)

                        if (dist <= closeToCustomer) {
                            nearestTrip = myActiveTrips[i]
                            myDist = dist
                        }
                    }
            }
        }

        if(nearestTrip != null) {
            // NOTIFY mode shows one timed notice, plays the default notification sound, and sends
            // an auto-arrive report. It does nothing while another notice is up or when the trip
            // disables arrival notices.
            if (closeToCustomerAction == Distance.DistanceStatus.NOTIFY.code) {
                if (proximityAlertDialog != null) return

                if(!nearestTrip!!.showArriveProximity)
                    return;

                proximityAlertDialog = AlertDialog.Builder(this)
                val dialog = proximityAlertDialog?.setMessage(
                    HtmlCompat.fromHtml(
                        String.format(
                            "You are closing to arrival point: %.0f m from %s, %s. Auto arrival is activated",
                            myDist, nearestTrip!!.clientName, nearestTrip!!.pickAddress
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                )?.setCancelable(true)?.show()

                try {
                    val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    RingtoneManager.getRingtone(applicationContext, notification).play()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                setArriveOrAutoArriveAction(loc, nearestTrip, true, isCloseToCustomerInfoShown)

                // The no-argument Handler binds to the calling thread's Looper, so this branch
                // must run on a thread that has one, normally the main thread. The runnable
                // dismisses the notice and clears proximityAlertDialog after 5 s.
                val handler = Handler()
                val runnable = Runnable {
                    dialog?.dismiss()
                    proximityAlertDialog = null
                }

                dialog?.setOnDismissListener(CloseToPickUpDismissListener(handler, runnable))
                handler.postDelayed(runnable, 5000)
            } else if (closeToCustomerAction == Distance.DistanceStatus.AUTO_ARRIVE_OR_DROP_OFF.code) {
                Toast.makeText(this, HtmlCompat.fromHtml(String.format("You are close to '%s'", nearestTrip?.clientName), HtmlCompat.FROM_HTML_MODE_COMPACT), Toast.LENGTH_LONG).show()
                setArriveOrAutoArriveAction(loc, nearestTrip, true, isCloseToCustomerInfoShown)
            } else {
                setArriveOrAutoArriveAction(loc, nearestTrip, false, isCloseToCustomerInfoShown)
            }
        }
    }

    /**
     * Builds a report that moves the trip from its current state to ARRIVE, or to AUTO_ARRIVE when
     * isAutoArrive is set, stamped with the current time and loc's coordinates. loc must not be
     * null. The report is then handed to a new retry dialog through ArriveRetryAction.
     */
    private fun setArriveOrAutoArriveAction(loc: Location?, trip: TripModel?, isAutoArrive: Boolean = false, updateView: Boolean = false) {
        if(trip == null) return

        val report = GPSReport(-1, trip.id.toLong(), trip.tripState.state, (if(isAutoArrive) TripState.AUTO_ARRIVE else TripState.ARRIVE).state, System.currentTimeMillis(),
            loc!!.latitude, loc.longitude, System.currentTimeMillis())

        if(progressBar != null)
            progressBar?.dismiss()

        val callback = ArriveRetryAction(this, report, trip, isAutoArrive, updateView)

        progressBar = CommDialogRetry(this, R.string.update_trip, R.string.please_wait, R.string.comm_error_retry, callback)

        progressBar?.show()
    }

    /**
     * Sends a route update through TripAPI. The result is handled by UpdateRouteCallCallback,
     * which is given the same report.
     */
    private fun updateRouteCall(gpsReport: GPSReport, tripState: Int, informMTA: Boolean) {
        TripAPI().updateRoute(gpsReport, tripState, informMTA, UpdateRouteCallCallback(gpsReport))
    }

    /**
     * Mirrors checkIfCloseToPickUp, but it matches trips in SIGN state against their end
     * coordinates. It still uses the pick time for the ±3 h window, and it also keeps the last
     * trip in list order that falls within the radius.
     */
    internal fun checkIfCloseToDropOff(loc: Location?, pos: CarPosition) {
        if (closeToDestinationAction == Distance.DistanceStatus.NONE.code)
            return

        var nearestTrip: TripModel? = null
        var myDist = closeToDestination.toDouble()

        val myActiveTrips = mutableListOf<TripModel>().apply {
            availDates["Yesterday"]?.second?.let { addAll(it) }
            availDates["Today"]?.second?.let { addAll(it) }
        }

        val curTime = DateUtils.toLocalTimeStamp(System.currentTimeMillis())
        val pickWindowEnd = curTime + 3 * 60 * 60 * 1000L
        val pickWindowStart = curTime - 3 * 60 * 60 * 1000L

        myActiveTrips.indices.forEach { i ->
            if (pickWindowStart <= myActiveTrips[i].pickDatetime!!
                && pickWindowEnd > myActiveTrips[i].pickDatetime!!) {
                    if (myActiveTrips[i].tripState.state == TripState.SIGN.state) {
                        val dist = Distance.RadialDistance(myActiveTrips[i].endLat!!, myActiveTrips[i].endLng!!, loc!!.latitude, loc.longitude)

                        if (dist <= closeToDestination) {
                            nearestTrip = myActiveTrips[i]
                            myDist = dist
                        }
                    }
            }
        }

        if (nearestTrip != null) {
            val isCloseToDestinationInfoShown = TaskListFragment.getInstance().selectedItemIdx == 1

            if (closeToDestinationAction == Distance.DistanceStatus.NOTIFY.code) {
                if (proximityAlertDialog != null) return

                if(!nearestTrip!!.showDropOffProximity)
                    return;

                proximityAlertDialog = AlertDialog.Builder(this)

                val dialog = proximityAlertDialog?.setMessage(
                    HtmlCompat.fromHtml(
                        String.format(
                            "You are closing to dropoff point: %.0f m from %s, %s. Auto dropoff is activated",
                            myDist, nearestTrip!!.clientName, nearestTrip!!.dropAddress
                        ),
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                )?.setCancelable(true)?.show()

                try {
                    val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                    val r = RingtoneManager.getRingtone(applicationContext, notification)

                    r.play()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                setDropOrAutoDropoffAction(loc, nearestTrip, true, isCloseToDestinationInfoShown)

                val handler = Handler()
                val runnable = Runnable {
                    dialog?.dismiss()
                    proximityAlertDialog = null
                }

                dialog?.setOnDismissListener(CloseToDropOffDismissListener(handler, runnable))
                handler.postDelayed(runnable, 5000)
            } else if (closeToDestinationAction == Distance.DistanceStatus.AUTO_ARRIVE_OR_DROP_OFF.code) {
                // Unlike the pickup check, the auto drop-off toast and report are posted to the UI
                // thread.
                val activity: Activity = this

                runOnUiThread(object : Runnable {
                    override fun run() {
                        Toast.makeText(activity, HtmlCompat.fromHtml(String.format("You are close to '%s'", nearestTrip?.clientName), HtmlCompat.FROM_HTML_MODE_COMPACT), Toast.LENGTH_LONG).show()

                        setDropOrAutoDropoffAction(loc, nearestTrip, true, isCloseToDestinationInfoShown)
                    }
                })
            } else {
                setDropOrAutoDropoffAction(loc, nearestTrip, false, isCloseToDestinationInfoShown)
            }
        }
    }

    /**
     * Mirrors setArriveOrAutoArriveAction, with DROP or AUTO_DROPPED_OFF as the target state and
     * DropRetryAction as the callback.
     */
    private fun setDropOrAutoDropoffAction(loc: Location?, trip: TripModel?, isAutoDropOff: Boolean = false, updateView: Boolean = false) {
        if(trip == null) return

        val report = GPSReport(-1, trip.id.toLong(), trip.tripState.state, (if(isAutoDropOff) TripState.AUTO_DROPPED_OFF else TripState.DROP).state, System.currentTimeMillis(),
            loc!!.latitude, loc.longitude, System.currentTimeMillis())

        if(progressBar != null)
            progressBar?.dismiss()

        progressBar = CommDialogRetry(this, R.string.update_trip, R.string.please_wait, R.string.comm_error_retry, DropRetryAction(this, report, isAutoDropOff, trip, updateView))

        progressBar?.show()
    }

    /**
     * A new player is made for each playback, and the previous one is stopped if playing and then
     * released.
     */
    private var mPlayer = MediaPlayer()

    /* plays voice mail file. if does not exists downloads from server */
    internal fun PlayVoiceMail(url: String?) {
        try {
            // The file name is the third "/"-separated part of url, so a path beginning with "/"
            // gives its second segment. A url with fewer parts throws, and the catch below logs
            // it.
            val file = VoiceMailManager.constructPath(this,
                false,
                url?.split("/")?.get(2)
            )

            if (mPlayer.isPlaying) mPlayer.stop()
            // VOLUME is stored as 0 to 100 and scaled to 0 to 1 for setVolume: "50" gives 0.5. A
            // null setting makes vol!! throw, which is caught below.
            val vol = DB_Setting.getSetting("VOLUME", "50")?.settingValue?.toFloat()?.div(100)

            mPlayer.release()
            mPlayer = MediaPlayer()
            mPlayer.setVolume(vol!!, vol)

            mPlayer.setOnCompletionListener(PlayVoiceMailCompletionListener)
            if (file.exists())
                mPlayer.setDataSource(file.absolutePath)
            else {
                // When no local copy exists, the stream comes from the web server URL joined
                // directly with url.
                val fullyQualifiedUrl = LanleZaServerInfo.web_server_url + url

                mPlayer.setDataSource(fullyQualifiedUrl)
            }

            mPlayer.prepareAsync()
            mPlayer.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                override fun onPrepared(mediaPlayer: MediaPlayer) {
                    mPlayer.start()
                }
            })
        } catch (ex: Exception) {
            Log.d("MessageItemAdapter", "${ex.message}")
        }
    }

    /**
     * Every message notification uses the same channel and the same id, so each new message
     * replaces the previous notification instead of adding another.
     */
    private val CHANNEL_ID = "MA_DEFAULT"
    private val NOTIFICATION_ID = 200000

    private var channel: NotificationChannel? = null
    private var notificationManager: NotificationManager? = null

    /**
     * The tap intent uses REORDER_TO_FRONT, so it brings the existing MainActivity forward. On
     * Android O and later the channel is created once, on first use. Older versions build the
     * notification without a channel. The notification is posted and also returned to the caller.
     */
    internal fun showNotificationMessage(message: String?): Notification {
        if (notificationManager == null) {
            notificationManager = getNotificationManager()
        }

        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0/*id*/, intent, 0)

        val builder: NotificationCompat.Builder?

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (channel == null) {
                channel = NotificationChannel(
                    CHANNEL_ID, "MOBILITY_APP",
                    NotificationManager.IMPORTANCE_HIGH
                )

                channel!!.description = "New message"
                channel!!.enableLights(true)
                channel!!.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager?.createNotificationChannel(channel!!)
            }

            builder = NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setAutoCancel(true)
                .setContentTitle("New message")
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_MESSAGE)
        } else {
            builder = NotificationCompat.Builder(this)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setAutoCancel(true)
                .setContentTitle("New message")
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_MESSAGE)
        }

        val notification = builder!!.build()
        notificationManager?.notify(NOTIFICATION_ID, notification)
        return notification
    }

    /**
     * Looks up the system service once and caches it in the notificationManager field.
     */
    private fun getNotificationManager(): NotificationManager? {
        if (notificationManager == null) {
            notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }

        return notificationManager
    }

    /**
     * The text of signature_type before the first "/" selects the action: "login/123" gives
     * "login". With no trip, a "login" signature toggles the shift when sign-in is required. Any
     * signature without a trip then simply hides the signature fragment.
     */
    @Suppress("UNUSED_PARAMETER")
    fun saveSignature(tripModel: TripModel?, signature_type: String?) {
        val passArg = signature_type?.split("/")?.get(0)

        if(tripModel == null) {
            if (passArg == "login" && REQUIRE_SIGN_IN) {
                // The default here is the current time, while onCreate defaults to an empty
                // string. Either way the value is overwritten below before it is saved.
                val pref_LastSignIn = DB_Setting.getSetting("LAST_SIGNED_IN", System.currentTimeMillis().toString())

                // Signing in stores the current time and marks the driver ON. Signing out clears
                // the time and marks OFF. Both redraw the trip list, and when AUTO_SHOW_FORMS is
                // "1" they open the start or end form.
                if(!IS_SIGNED_IN) {
                    pref_LastSignIn?.settingValue = System.currentTimeMillis().toString()
                    DB_Setting.saveSetting(pref_LastSignIn)

                    val driver_name = findViewById<AutoExpandTextView>(R.id.driverName)
                    driver_name.text = "ON ${loggedInInfo.driver?.lastName} ${loggedInInfo.driver?.firstName} (${loggedInInfo.driver?.carNo})"

                    IS_SIGNED_IN = true
                    shiftMenu?.title = "Shift [OUT]"

                    if (TaskListFragment.getInstance().tripList.adapter != null) {
                        TaskListFragment.getInstance().tripList.adapter?.notifyDataSetChanged()
                    }

                    val pref_AutoShowForms = DB_Setting.getSetting("AUTO_SHOW_FORMS", "0")

                    if (pref_AutoShowForms != null && pref_AutoShowForms.settingValue == "1") {
                        showFormData(Form.FormType.DEFAULT, true)
                    }
                } else {
                    pref_LastSignIn?.settingValue = ""
                    DB_Setting.saveSetting(pref_LastSignIn)

                    val driver_name = findViewById<AutoExpandTextView>(R.id.driverName)
                    driver_name.text = "OFF ${loggedInInfo.driver?.lastName} ${loggedInInfo.driver?.firstName} (${loggedInInfo.driver?.carNo})"

                    IS_SIGNED_IN = false
                    shiftMenu?.title = "Shift [IN]"

                    if (TaskListFragment.getInstance().tripList.adapter != null) {
                        TaskListFragment.getInstance().tripList.adapter?.notifyDataSetChanged()
                    }

                    val pref_AutoShowForms = DB_Setting.getSetting("AUTO_SHOW_FORMS", "0")

                    if (pref_AutoShowForms != null && pref_AutoShowForms.settingValue == "1") {
                        showFormData(Form.FormType.DEFAULT, false)
                    }
                }
            }

            hideFragment(SignatureFragment.getInstance())

            return
        }

        // A trip signature needs a stored lastLocation, or !! throws. The report first carries the
        // trip's stored fromTripState and tripState, and each branch overwrites both states after
        // changing the trip.
        val tripItemAdapterView = TaskListFragment.getInstance().tripList.adapter as TripItemAdapterView
        val report = GPSReport(-1, tripModel.id.toLong(), tripModel.fromTripState.state, tripModel.tripState.state, System.currentTimeMillis(),
                               lastLocation!!.latitude, lastLocation!!.longitude, System.currentTimeMillis())

        when(passArg) {
            "sign" -> {
                tripModel.fromTripState = tripModel.tripState
                tripModel.tripState = TripState.SIGN
                tripModel.toTripState = TripState.DROP
                tripModel.selected = true

                report.fromState = tripModel.fromTripState.state
                report.toState = tripModel.tripState.state

                val pos = tripItemAdapterView.updateItem(tripModel)

                if (pos > -1) {
                    tripinfo.loadTripModel(tripModel, null, pos)
                }

                TripInfoView.updateRouteCall(report, tripModel.tripState.state,tripModel.provider_ordering == "CTG")
            }
            "dropoff" -> {
                tripModel.fromTripState = tripModel.tripState
                tripModel.tripState = TripState.DROP
                tripModel.toTripState = TripState.DROP

                report.fromState = tripModel.fromTripState.state
                report.toState = tripModel.tripState.state

                activeTrips.remove(tripModel.id)

                hideTripInfo()

                tripItemAdapterView.updateItem(tripModel)
                TaskListFragment.getInstance().setUpDateTimePicker()

                TripInfoView.updateRouteCall(report, tripModel.tripState.state,tripModel.provider_ordering == "CTG")
            }
        }

        hideFragment(SignatureFragment.getInstance())
    }

    private fun isZero(coordinate: Double): Boolean {
        return abs(coordinate) < 0.00001
    }

    /**
     * Scans every network for a connected WIFI or MOBILE type, logging and continuing past any
     * entry that throws. The return value also requires the last HTTP and MQTT connect flags from
     * OnServicesResponse, so a live network alone is not enough.
     */
    fun isInternetAvailable(context: Context): Boolean {
        var result = false
        var isWiFi = false
        var isMobile = false

        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = connectivityManager.allNetworkInfo
        val rootnetwork = connectivityManager.activeNetworkInfo

        for (info in networks) {
            try {
                if (info.typeName.equals("WIFI", true)) {
                    if (info.isConnected) {
                        isWiFi = true
                    }
                }

                if (info.typeName.equals("MOBILE", true)) {
                    if (info.isConnected) {
                        isMobile = true
                    }
                }

                if (rootnetwork != null && rootnetwork.isAvailable && rootnetwork.isConnected) {
                    result = true
                }

                Log.i("ConnectionAvailable", "" + result)
            } catch (e: Exception) {
                val output = "Inside utils catch clause , exception is" + e.toString()
                println(output)
                e.printStackTrace()
            }
        }

        return (isWiFi || isMobile) && lastHTTPConnectOK && lastMqttConnectOK
    }

    internal fun handleTripReloadRequest(pack: TripReloadRequest) {
        TaskListFragment.getInstance().fetchTrips()
    }

    internal fun handleLogOutRequest(pack: GenericPacketRequest) {
        // The LogOutRunnable is posted to the UI thread because this may be called off the main
        // thread.
        runOnUiThread(LogOutRunnable(this, pack))
    }

    /**
     * Plays the win sound and refreshes trips when the driver's id is among the winners, or the
     * other sound when it is not. The result fragment is shown in both cases.
     */
    internal fun handleTripResult(tripResult: TripResult) {
        if (tripResult.winnerIDs.contains(loggedInInfo.driver?.driverID)) {
            SoundManager.playSound(Sounds.TRIP_GIVEN)

            TaskListFragment.getInstance().fetchTrips()
        } else {
            SoundManager.playSound(Sounds.TRIP_QUEST)
        }

        val fg = IncomingTripResultFragment.getInstance()

        fg.setResult(tripResult)
        showFragment(fg)
    }

    /**
     * When another activity, or none, is in front, this finishes any other activity and relaunches
     * MainActivity with the request as JSON, which onNewIntent handles. When this activity is
     * current, it shows the incoming trip directly.
     */
    internal fun handleIncomingTrip(tripRequest: TripRequest) {
        if(CurrentActiveActivity != this) {
            // Close active activity, we are bringing our app to high priority
            val activeActivity = CurrentActiveActivity
            if(activeActivity != null && activeActivity !is MainActivity)
                activeActivity.finish()

            // Create an Intent for the activity you want to start
            val intent = Intent(this, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

            // Create extra bundle
            val bundle = Bundle()
            bundle.putString("TRIP_REQUEST", Gson().toJson(tripRequest))

            // Add bundle to the intent
            intent.putExtras(bundle)

            // Start the MainActivity
            startActivity(intent)
        } else {
            val fg = IncomingTripFragment.getInstance()

            fg.setTrip(tripRequest, this)
            showFragment(fg)
        }
    }

    companion object {
        @JvmStatic
        fun adjustFontSize(context: Context) {
            val resources: Resources = context.resources
            val configuration: Configuration = resources.configuration
            val textSize: Int = DB_Setting.getSetting("TEXT_SIZE", "12")?.settingValue?.toInt() ?: 12
            configuration.fontScale = (textSize.toFloat() / 10 - 0.2).toFloat()

            val metrics: DisplayMetrics = context.resources.displayMetrics
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)

            metrics.scaledDensity = configuration.fontScale * metrics.density
            context.resources.updateConfiguration(configuration, metrics)
        }

        const val OVERLAY_PERMISSION_REQUEST_CODE = 234
        const val REQUEST_PERMISSIONS_REQUEST_CODE = 235

        private var _instance   : MainActivity? = null
        /**
         * Null while this activity is paused or stopped. Other activities may also store
         * themselves here, which makes handleIncomingTrip finish them.
         */
        @JvmField
        var CurrentActiveActivity : Activity? = null
        /**
         * Read with !! by saveSignature and getLastKnownLocation, so it must be set before a trip
         * is signed or a voicemail is sent.
         */
        @JvmField
        var lastLocation        : Location? = null
        @JvmField
        var MapInitCode         : Int = -1
        /**
         * Shared across the process. onCreate and saveSignature update them, and the shift menu
         * and task list read them.
         */
        var REQUIRE_SIGN_IN = false
        var IS_SIGNED_IN = false
        val APPLICATION_STAGING: Int = BuildConfig.STAGING_LEVEL

        @JvmStatic
        val instance : MainActivity
            @JvmName("instance") get() {
                if(_instance == null) {
                    _instance = MainActivity()
                }

                return _instance!!
            }

        @JvmStatic
        fun getInstance(): MainActivity = instance

        fun getLastLocation(): Location? = lastLocation

        /**
         * Exposed to Java as mapInitCodeText. It returns the same text as getMapInitCode.
         */
        val mapInitCode: String
            @JvmName("mapInitCodeText") get() = getMapInitCode()

        /**
         * Examples: 5 gives "5", 12 gives "-1", and 21 gives "-1".
         */
        @JvmStatic
        fun getMapInitCode(): String {
            // Known ConnectionResult codes are reported as their number, anything else as -1
            return when (MapInitCode) {
                -1, in 0..11, in 13..20 -> MapInitCode.toString()
                else                    -> "-1"
            }
        }

        /**
         * Empty until onCreate sets it to "MM/dd" or "dd/MM".
         */
        @JvmField
        var DATE_FORMAT = ""
    }

    /**
     * Success and failure both reset the recording button background to idle, so the button never
     * stays in the recording look after an upload ends.
     */
    override fun sendVoicemailCallback(applicationContext: Context?): VoiceMailManager.OnVoicemailUploadCompletedListener {
        return object: VoiceMailManager.OnVoicemailUploadCompletedListener {
            override fun onVoicemailUploadCompleted(it: File?) {
                val ivBack = findViewById<ImageView>(R.id.voice_mail_back)
                ivBack.setBackgroundResource(R.drawable.recording_button_idle)
            }

            override fun onVoicemailUploadError(it: String?) {
                val ivBack = findViewById<ImageView>(R.id.voice_mail_back)
                ivBack.setBackgroundResource(R.drawable.recording_button_idle)
            }
        }
    }

    /**
     * Each recording start and stop plays the same beep and switches the button background between
     * the recording and idle drawables.
     */
    override fun onRecordingStarted() {
        SoundManager.playSound(Sounds.BEEP_CALL.id)

        val vnCircle = this.findViewById<ImageView>(R.id.voice_mail_back)
        vnCircle.setBackgroundResource(R.drawable.recording_button_rec)
    }

    override fun onRecordingStopped() {
        SoundManager.playSound(Sounds.BEEP_CALL.id)

        val vnCircle = this.findViewById<ImageView>(R.id.voice_mail_back)
        vnCircle.setBackgroundResource(R.drawable.recording_button_idle)
    }

    /**
     * dbType 0 updates the HTTP flags and 1 updates the MQTT flags. Any other value is ignored.
     */
    override fun OnServicesResponse(
        dbType: Int,
        connectionStatus: Boolean,
        dataStatus: Boolean,
        friendlyResponse: String?
    ) {
        when(dbType) {
            0 -> {
                lastHTTPConnectOK = connectionStatus
                lastHTTPDataOK = dataStatus
            }

            1 -> {
                lastMqttConnectOK = connectionStatus
                lastMqttDataOK = dataStatus
            }
        }
    }

    /**
     * These overrides give the voice-mail button fixed colours, push-to-talk recording, the
     * MOBILITY database type, default typeface and a 100f icon size.
     */
    override fun getVoicemailUploadColor(): Int {
        return ContextCompat.getColor(this, R.color.Orange)
    }

    override fun getVoicemailDBtype(): VoiceMailManager.DB_TYPE {
        return VoiceMailManager.DB_TYPE.MOBILITY
    }

    override fun getRecordMode(): RecordVoiceMailButton.RecordMode {
        return RecordVoiceMailButton.RecordMode.PTT
    }

    override fun moveIconHighColor(): Int {
        return ContextCompat.getColor(this, R.color.Orange)
    }

    override fun moveIconNormalColor(): Int {
        return ContextCompat.getColor(this, R.color.White)
    }

    override fun getVoicemailRecordColor(): Int {
        return ContextCompat.getColor(this, R.color.Black)
    }

    /**
     * Throws a NullPointerException when no location has been stored yet.
     */
    override fun getLastKnownLocation(): Location {
        return lastLocation!!
    }

    override fun getVoicemailButtonAndTextColor(): Int {
        return ContextCompat.getColor(this, R.color.White)
    }

    override fun voicemailControlBackgroundColor(): Int {
        return ContextCompat.getColor(this, R.color.Green)
    }

    override fun voicemailControlTypeface(): Typeface {
        return Typeface.DEFAULT
    }

    override fun getVoicemailIconSize(): Float {
        return 100f
    }

    /**
     * Always reports true, whatever the server state.
     */
    override fun isPrimaryServerLoggedIn(): Boolean {
        return true
    }
}
