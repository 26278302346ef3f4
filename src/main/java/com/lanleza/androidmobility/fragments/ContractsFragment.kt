/*
 * Shows the contracts page in a drawer fragment. onCreateView passes the layout's WebView, loading
 * layout, progress bar and message view to showTransitWebPage, which loads the page and switches
 * between these views.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.databinding.FragmentContractsBinding

/**
 * Drawer page "Contracts": the driver's contracts page of the transit web app.
 */
class ContractsFragment : Fragment() {
    companion object {
        fun newInstance(): ContractsFragment = ContractsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentContractsBinding.inflate(inflater, container, false)
        // This runs on every view creation, so the page is fetched again each time the view is
        // rebuilt.
        showTransitWebPage(binding.contractsWebView, binding.contractsLoadingLayout, binding.contractsProgressBar, binding.contractsTV, "contracts")
        return binding.root
    }
}
