package com.lanleza.androidmobility.utils

import java.util.TimeZone

object DateUtils {
    /**
     * The device's wall-clock time at the given instant, as epoch millis (the form trip times
     * carry): the instant plus the zone offset, e.g. 10:00 UTC gives 12:00 on a UTC+2 device.
     */
    fun toLocalTimeStamp(utcMillis: Long): Long {
        return utcMillis + TimeZone.getDefault().getOffset(utcMillis)
    }
}
