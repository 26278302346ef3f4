package com.lanleza.androidmobility.utils

import android.os.Build

object Utils {
    /** The device as the driver login reports it next to the app version, e.g. "Google Pixel 6 (Android 13, API 33)". */
    val deviceInformation: String
        get() = "${Build.MANUFACTURER} ${Build.MODEL} (Android ${Build.VERSION.RELEASE}, API ${Build.VERSION.SDK_INT})"
}
