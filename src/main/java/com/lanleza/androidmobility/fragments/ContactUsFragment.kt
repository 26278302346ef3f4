/*
 * Fills the contact dialog with values read from DB_Setting and a logo from the server.
 * onCreateView inflates the layout, then onViewCreated looks up each setting by key, writes it
 * into its TextView, starts the logo load and wires the close button to ask the hosting
 * MainActivity to hide this fragment.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.R
import com.lanleza.androidmobility.activities.DownloadAndSetImageViewImg
import com.lanleza.androidmobility.activities.MainActivity
import com.lanleza.androidmobility.database.DB_Setting
import com.jetbrains.handson.mpp.mobile.LanleZaServerInfo

class ContactUsFragment: Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each lookup passes an empty string as the second argument and uses a safe call, so a
        // null result from getSetting leaves the value null instead of throwing.
        val website = DB_Setting.getSetting("COMPANY_WEBSITE", "")?.settingValue
        val site : TextView = requireView().findViewById(R.id.tv_site)
        site.text = website

        val emailAddress = DB_Setting.getSetting("EMAIL", "")?.settingValue
        val email : TextView = requireView().findViewById(R.id.tv_email)
        email.text = emailAddress

        val addressInfo = DB_Setting.getSetting("ADDRESSINFO", "")?.settingValue
        val city = DB_Setting.getSetting("CITYNAME", "")?.settingValue
        val postalCode = DB_Setting.getSetting("POSTALCODE", "")?.settingValue
        val state = DB_Setting.getSetting("STATE", "")?.settingValue
        // The four address parts become one line: address, city, then state and postal code
        // separated only by a space.
        val fullAddress = "$addressInfo, $city, $state $postalCode"
        val address : TextView = requireView().findViewById(R.id.tv_address)
        address.text = fullAddress

        val phoneNumber = DB_Setting.getSetting("PHONE", "")?.settingValue
        val phone : TextView = requireView().findViewById(R.id.tv_phone)
        phone.text = phoneNumber

        val logo : ImageView = requireView().findViewById(R.id.logo)

        // The logo view and the server's customer_img value are handed to
        // DownloadAndSetImageViewImg; the text fields are already filled before this call.
        DownloadAndSetImageViewImg(logo).execute(LanleZaServerInfo.customer_img)

        val closeDialog : Button = requireView().findViewById(R.id.close_button)


        // The cast assumes the host is MainActivity; any other host throws ClassCastException on
        // click.
        closeDialog.setOnClickListener {
            (activity as MainActivity).hideFragment(this)
        }

    }
}
