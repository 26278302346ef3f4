/*
 * Shows the wallet page in a drawer fragment. onCreateView hands the binding's web, loading,
 * progress and message views to showTransitWebPage, which loads the page and toggles between them.
 */
package com.lanleza.androidmobility.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lanleza.androidmobility.databinding.FragmentWalletBinding

/**
 * Drawer page "Wallet": the driver's wallet page of the transit web app.
 */
class WalletFragment : Fragment() {
    companion object {
        fun newInstance(): WalletFragment = WalletFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentWalletBinding.inflate(inflater, container, false)
        // The page reloads whenever the view is recreated, because this call runs in onCreateView.
        showTransitWebPage(binding.walletWebView, binding.walletLoadingLayout, binding.walletProgressBar, binding.walletTV, "wallet")
        return binding.root
    }
}
