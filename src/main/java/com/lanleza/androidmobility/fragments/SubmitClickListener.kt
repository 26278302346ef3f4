package com.lanleza.androidmobility.fragments

import android.view.View
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.definitions.Preferences
import kotlin.jvm.internal.Ref

/**
 * The settings screen's Submit button: stores the options changed on the screen in the settings
 * table and the theme (-1 system, 0 light, 1 dark, the trip report's night mode) in the
 * preferences, applies the date format and text size, and closes the screen.
 */
internal class SubmitClickListener(private val fragment: SettingsFragment, private val theme: Ref.IntRef) : View.OnClickListener {
    override fun onClick(v: View?) {
        for ((name, value) in fragment.options) {
            val setting = DB_Setting.getSetting(name, value) ?: continue
            setting.settingValue = value
            DB_Setting.saveSetting(setting)
        }
        Preferences.saveAppTheme(fragment.context, theme.element)

        fragment.options["DATE_FORMAT"]?.let {
            MainActivity.DATE_FORMAT = if (it == "0") "MM/dd" else "dd/MM"
        }
        val activity = fragment.activity as MainActivity
        MainActivity.adjustFontSize(activity)
        activity.hideFragment(fragment)
    }
}
