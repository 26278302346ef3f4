/*
 * Shows the trips page in a drawer fragment. The binding's web, loading, progress and message
 * views go to showTransitWebPage, which loads the page and toggles between them.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.databinding.FragmentTripsBinding

/**
 * Drawer page "Trips": the driver's trips page of the transit web app.
 */
class TripsFragment : Fragment() {
    companion object {
        fun newInstance(): TripsFragment = TripsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentTripsBinding.inflate(inflater, container, false)
        // Because this runs on every view creation, the page is fetched again whenever the view is
        // rebuilt.
        showTransitWebPage(binding.tripsWebView, binding.tripsLoadingLayout, binding.tripsProgressBar, binding.tripsTV, "trips")
        return binding.root
    }
}
