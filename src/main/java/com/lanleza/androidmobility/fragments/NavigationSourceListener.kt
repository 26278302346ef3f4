package com.lanleza.androidmobility.fragments

import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import com.lanleza.androidmobility.R

/**
 * Records the navigation app chosen on the settings screen as NAVIGATION_SOURCE: "0" the
 * system's choice (geo:), "1" Google Maps, "2" Waze, the values MapControl.navigateTo reads. An
 * app that is not installed cannot be chosen: the choice goes back to the system default.
 */
internal class NavigationSourceListener(private val fragment: SettingsFragment) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, checkedId: Int) {
        val radioButton = radioGroup.findViewById<RadioButton>(checkedId)
        if (radioButton == null || !radioButton.isChecked) return
        val (value, appPackage) = when (radioButton.id) {
            R.id.btn_gMapExternal -> Pair("1", "com.google.android.apps.maps")
            R.id.btn_waze -> Pair("2", "com.waze")
            else -> Pair("0", null)
        }
        if (appPackage != null && !fragment.isPackageInstalled(appPackage)) {
            Toast.makeText(radioGroup.context, radioButton.text.toString() + " is not installed on this device.", Toast.LENGTH_LONG).show()
            // Checking the default calls back here with "0".
            radioGroup.check(R.id.btn_sysDefault)
            return
        }
        fragment.options["NAVIGATION_SOURCE"] = value
    }
}
