/*
 * Shows the profile page in a drawer fragment. onCreateView hands the binding's WebView, loading
 * layout, progress bar and message view to showTransitWebPage, which loads the page and toggles
 * these views.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.databinding.FragmentProfileBinding

/**
 * Drawer page "Profile": the driver's profile page of the transit web app.
 */
class ProfileFragment : Fragment() {
    companion object {
        fun newInstance(): ProfileFragment = ProfileFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentProfileBinding.inflate(inflater, container, false)
        // The page reloads each time the view is created, because this call is made on every view
        // creation.
        showTransitWebPage(binding.profileWebView, binding.profileLoadingLayout, binding.profilesProgressBar, binding.profileTV, "profile")
        return binding.root
    }
}
