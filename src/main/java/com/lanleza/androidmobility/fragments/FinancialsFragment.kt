/*
 * Shows the financials page in a drawer fragment. The layout's WebView, loading layout, progress
 * bar and message view go to showTransitWebPage, which loads the page and shows the WebView, or a
 * failure message in the text view.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.databinding.FragmentFinancialBinding

/**
 * Drawer page "Financials": the driver's financials page of the transit web app.
 */
class FinancialsFragment : Fragment() {
    companion object {
        fun newInstance(): FinancialsFragment = FinancialsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching to the fragment manager, which adds the returned root to
        // the container itself.
        val binding = FragmentFinancialBinding.inflate(inflater, container, false)
        showTransitWebPage(binding.financialsWebView, binding.financialsLoadingLayout, binding.financialsProgressBar, binding.financialsTV, "financials")
        return binding.root
    }
}
