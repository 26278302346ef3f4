package com.lanleza.androidmobility

import android.app.Application
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.database.DatabaseFactory

/**
 * Opens the settings database once, before any activity reads a setting, and loads the saved
 * settings into DB_Setting's cache. A build that names its own API address (BuildConfig.API_URL)
 * uses it until the service host hands out another.
 */
class MobilityApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        DatabaseFactory.setBasePath("")
        DatabaseFactory(this)
        DB_Setting.init()
        if (BuildConfig.API_URL.isNotEmpty()) LanleZaServerInfo.api_url = BuildConfig.API_URL
    }
}
