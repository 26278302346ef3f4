/*
 * Shows the leases page in a drawer fragment. The binding's web, loading, progress and message
 * views go to showTransitWebPage, which loads the page and toggles these views.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.databinding.FragmentLeaseBinding

/**
 * Drawer page "Leases": the driver's leases page of the transit web app.
 */
class LeasesFragment : Fragment() {
    companion object {
        fun newInstance(): LeasesFragment = LeasesFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentLeaseBinding.inflate(inflater, container, false)
        // Called on every view creation, so the page is loaded again whenever the view is rebuilt.
        showTransitWebPage(binding.leaseWebView, binding.leaseLoadingLayout, binding.leaseProgressBar, binding.leaseTV, "leases")
        return binding.root
    }
}
