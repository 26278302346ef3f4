/*
 * Shows the settings screen: it loads each stored setting from DB_Setting into a radio button,
 * check box or seek bar, then records the user's edits as string codes. onViewCreated fills every
 * widget before it attaches any listener, so only later edits reach options, the map from setting
 * key to new value. The theme choice is kept apart, in an IntRef seeded from Preferences. The
 * fragment and that holder are handed to SubmitClickListener on the submit button. Navigation
 * source changes go to NavigationSourceListener, which also receives the fragment, and
 * isPackageInstalled reports whether a package is present on the device.
 */
package com.lanleza.androidmobility.fragments

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar

import androidx.fragment.app.Fragment

import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.lanleza.androidmobility.definitions.Preferences

import kotlin.jvm.internal.Ref

/**
 * Fragment whose view mirrors the persisted settings; the host activity must be a MainActivity,
 * since the back header and onAttach depend on it.
 */
class SettingsFragment : Fragment() {
    /**
     * Pending edits keyed by the same setting names used with DB_Setting, with values such as
     * "0"/"1" or a number as text; a key appears only if its widget was changed during the current
     * view.
     */
    var options: HashMap<String, String> = HashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.lanleza.androidmobility.R.layout.settings_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the header closes the settings screen through the host activity; the cast throws
        // if the fragment sits in any other activity.
        requireView().findViewById<LinearLayout>(com.lanleza.androidmobility.R.id.back_header).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View) {
                (activity as MainActivity).hideFragment(this@SettingsFragment)
            }
        })
        // Starts each view with no pending edits, so edits from an earlier view of this fragment
        // are dropped.
        options = HashMap<String, String>()
        // Radio pairs are checked from the stored code: for unit system, "0" checks imperial and
        // "1" checks metric.
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_imperial).isChecked = (DB_Setting.getSetting("UNIT_SYSTEM", "0")?.settingValue) == "0"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_metric).isChecked = (DB_Setting.getSetting("UNIT_SYSTEM", "1")?.settingValue) == "1"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_MMdd).isChecked = (DB_Setting.getSetting("DATE_FORMAT", "0")?.settingValue) == "0"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_DDmm).isChecked = (DB_Setting.getSetting("DATE_FORMAT", "1")?.settingValue) == "1"
        // Seek bars start at zero, so the stored value is shifted down by its minimum: a stored
        // text size of "14" gives progress 4. The stored value must be non-null and parse as an
        // integer, or this line throws.
        requireView().findViewById<SeekBar>(com.lanleza.androidmobility.R.id.sb_textSize).progress = DB_Setting.getSetting("TEXT_SIZE", "10")?.settingValue!!.toInt() - 10
        requireView().findViewById<SeekBar>(com.lanleza.androidmobility.R.id.sb_volume).progress = DB_Setting.getSetting("VOLUME", "50")?.settingValue!!.toInt()
        // Same offset scheme with a minimum of 30: a stored "45" sets progress 15.
        requireView().findViewById<SeekBar>(com.lanleza.androidmobility.R.id.sb_voicemailRecordSize).progress = DB_Setting.getSetting("VOICEMAIL_RECORD_SIZE", "30")?.settingValue!!.toInt() - 30
        // Check boxes treat "1" as checked; any other stored value leaves the box unchecked.
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_autoOpenSignature).isChecked = (DB_Setting.getSetting("AUTO_OPEN_SIGNATURE", "0")?.settingValue) == "1"
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_resumeStateOfApp).isChecked = (DB_Setting.getSetting("RESUME_STATE_OF_APP", "0")?.settingValue) == "1"
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_notifyUnconfirmed).isChecked = (DB_Setting.getSetting("NOTIFY_UNCONFIRMED", "1")?.settingValue) == "1"
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_autoShowForms).isChecked = (DB_Setting.getSetting("AUTO_SHOW_FORMS", "0")?.settingValue) == "1"
        // Navigation source uses three codes: "0" system default, "1" external map, "2" Waze. A
        // value outside these leaves all three unchecked.
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_sysDefault).isChecked = (DB_Setting.getSetting("NAVIGATION_SOURCE", "1")?.settingValue) == "0"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_gMapExternal).isChecked = (DB_Setting.getSetting("NAVIGATION_SOURCE", "1")?.settingValue) == "1"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_waze).isChecked = (DB_Setting.getSetting("NAVIGATION_SOURCE", "1")?.settingValue) == "2"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_fastest).isChecked = (DB_Setting.getSetting("ROUTE_METHOD", "0")?.settingValue) == "0"
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_shortest).isChecked = (DB_Setting.getSetting("ROUTE_METHOD", "0")?.settingValue) == "1"
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeHighways).isChecked = (DB_Setting.getSetting("INCLUDE_HIGHWAYS", "0")?.settingValue) == "1"
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeRoadsWithTolls).isChecked = (DB_Setting.getSetting("INCLUDE_ROAD_WITH_TOLLS", "0")?.settingValue) == "1"
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeFerries).isChecked = (DB_Setting.getSetting("INCLUDE_FERRIES", "0")?.settingValue) == "1"
        // Listeners are attached only after every widget is filled, so the initial checks and
        // progress values above don't fire them and stay out of options.
        requireView().findViewById<RadioGroup>(com.lanleza.androidmobility.R.id.rg_unitSystem).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                // A group can report a cleared selection, where the id matches no button; the null
                // and isChecked checks skip that case, so only a real selection is written.
                var radioButton = radioGroup.findViewById<RadioButton>(i)
                if (radioButton != null && radioButton.isChecked) {
                    val checkedId = radioButton.id
                    // The imperial button maps to "0"; any other checked button in the group maps
                    // to "1".
                    options["UNIT_SYSTEM"] = (if (checkedId == view.findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_imperial).id) "0" else "1")
                }
            }
        })
        requireView().findViewById<RadioGroup>(com.lanleza.androidmobility.R.id.rg_dateFormat).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                var radioButton = radioGroup.findViewById<RadioButton>(i)
                if (radioButton != null && radioButton.isChecked) {
                    val checkedId = radioButton.id

                    // MM/dd maps to "0"; the other choice maps to "1".
                    options["DATE_FORMAT"] = (if (checkedId == view.findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_MMdd).id) "0" else "1")
                }
            }
        })
        // Navigation source selection is handled by a separate listener that receives this
        // fragment.
        requireView().findViewById<RadioGroup>(com.lanleza.androidmobility.R.id.rg_navigationSource).setOnCheckedChangeListener(NavigationSourceListener(this))
        requireView().findViewById<RadioGroup>(com.lanleza.androidmobility.R.id.rg_routeMethod).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                var radioButton = radioGroup.findViewById<RadioButton>(i)
                if (radioButton != null && radioButton.isChecked) {
                    val checkedId = radioButton.id

                    // Fastest maps to "0"; shortest, or any other button in the group, maps to
                    // "1".
                    options["ROUTE_METHOD"] = (if (checkedId == view.findViewById<RadioButton>(com.lanleza.androidmobility.R.id.btn_fastest).id) "0" else "1")
                }
            }
        })

        // Check boxes use click listeners, so only user taps record a value; the box's state after
        // the tap is read and stored as "1" or "0".
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_autoOpenSignature).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["AUTO_OPEN_SIGNATURE"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_autoOpenSignature).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_resumeStateOfApp).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["RESUME_STATE_OF_APP"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_resumeStateOfApp).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_notifyUnconfirmed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["NOTIFY_UNCONFIRMED"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_notifyUnconfirmed).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_autoShowForms).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["AUTO_SHOW_FORMS"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_autoShowForms).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeHighways).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["INCLUDE_HIGHWAYS"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeHighways).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeRoadsWithTolls).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["INCLUDE_ROAD_WITH_TOLLS"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeRoadsWithTolls).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeFerries).setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                options["INCLUDE_FERRIES"] = if (requireView().findViewById<CheckBox>(com.lanleza.androidmobility.R.id.cbox_includeFerries).isChecked) "1" else "0"
            }
        })
        requireView().findViewById<SeekBar>(com.lanleza.androidmobility.R.id.sb_textSize).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Adds back the minimum removed when the bar was filled: progress 4 is stored as
                // "14". The value is recorded whether or not the user made the change.
                options["TEXT_SIZE"] = (progress + 10).toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {  }
            override fun onStopTrackingTouch(seekBar: SeekBar) {  }
        })
        requireView().findViewById<SeekBar>(com.lanleza.androidmobility.R.id.sb_volume).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Volume has no offset, so progress is stored as it stands.
                options["VOLUME"] = progress.toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {  }
            override fun onStopTrackingTouch(seekBar: SeekBar) {  }
        })
        requireView().findViewById<SeekBar>(com.lanleza.androidmobility.R.id.sb_voicemailRecordSize).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 15 becomes "45", which reverses the subtraction made when the bar was
                // filled.
                options["VOICEMAIL_RECORD_SIZE"] = (progress + 30).toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {  }
            override fun onStopTrackingTouch(seekBar: SeekBar) {  }
        })

        // -1 = follow system, 0 = light, 1 = dark
        val appTheme = Preferences.appTheme(context)
        // Each theme button is checked only when the stored theme equals its code; with no stored
        // theme, none is checked.
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_auto).isChecked = appTheme!=null && appTheme == -1
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_light).isChecked= appTheme!=null && appTheme == 0
        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_dark).isChecked = appTheme!=null && appTheme == 1
        // Shared holder so the submit listener sees the latest selection
        val selectedTheme = Ref.IntRef()
        // The stored theme must be non-null here, or setup throws; the holder starts at the saved
        // value, so submitting without touching the group keeps it.
        selectedTheme.element = appTheme!!
        // The theme choice goes into selectedTheme, not into options.
        requireView().findViewById<RadioGroup>(com.lanleza.androidmobility.R.id.rg_darkmode).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
                var radioButton = radioGroup.findViewById<RadioButton>(i)
                if (radioButton != null && radioButton.isChecked) {
                    val checkedId = radioButton.id
                    // Besides recording the code, each branch unchecks the other two theme buttons
                    // explicitly, so only the chosen one stays checked.
                    if (checkedId == requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_light).id){
                        selectedTheme.element = 0
                        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_dark).isChecked = false
                        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_auto).isChecked = false
                    }
                    else if (checkedId == requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_dark).id){
                        selectedTheme.element = 1
                        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_light).isChecked = false
                        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_auto).isChecked = false
                    }
                    else{
                        // Any checked button other than light or dark counts as follow-system, -1.
                        selectedTheme.element = -1
                        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_light).isChecked = false
                        requireView().findViewById<RadioButton>(com.lanleza.androidmobility.R.id.rb_dark_dark).isChecked = false
                    }

                }
            }
        })

        // The submit handler gets this fragment, which gives it access to options, plus the theme
        // holder; the change listener above keeps updating that same holder, so the handler reads
        // the latest choice when the button is pressed.
        requireView().findViewById<Button>(com.lanleza.androidmobility.R.id.btn_Submit).setOnClickListener(SubmitClickListener(this, selectedTheme))
    }

    /**
     * Returns true when the package manager finds the package, and false when lookup throws
     * NameNotFoundException; it needs the fragment to be attached, because context is forced
     * non-null.
     */
    internal fun isPackageInstalled(packageName: String): Boolean {
        return try {
            context!!.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    /**
     * Runs before onCreateView, so the font adjustment is made on the attaching context before the
     * layout is inflated.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        MainActivity.adjustFontSize(context)
    }
}
