/*
 * Turns the wallet layout into a holder of typed view references. inflate builds the tree from
 * R.layout.fragment_wallet and passes its root to bind, which finds four required child views by
 * id and stores them with the root. Any missing id makes bind throw instead of returning a partial
 * holder.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FragmentWalletBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout walletLoadingLayout;

  @NonNull
  public final ProgressBar walletProgressBar;

  @NonNull
  public final TextView walletTV;

  @NonNull
  public final WebView walletWebView;

  private FragmentWalletBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout walletLoadingLayout, @NonNull ProgressBar walletProgressBar,
      @NonNull TextView walletTV, @NonNull WebView walletWebView) {
    this.rootView = rootView;
    this.walletLoadingLayout = walletLoadingLayout;
    this.walletProgressBar = walletProgressBar;
    this.walletTV = walletTV;
    this.walletWebView = walletWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because true would make inflate return the
    // parent instead of the new root that bind needs; the parent still supplies layout params. If
    // attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_wallet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWalletBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it naming the first view not found. For
    // example, if walletLoadingLayout and walletProgressBar resolve but walletTV does not, the
    // message names walletTV's resource.
    missingId: {
      id = R.id.walletLoadingLayout;
      LinearLayout walletLoadingLayout = rootView.findViewById(id);
      if (walletLoadingLayout == null) {
        break missingId;
      }

      id = R.id.walletProgressBar;
      ProgressBar walletProgressBar = rootView.findViewById(id);
      if (walletProgressBar == null) {
        break missingId;
      }

      id = R.id.walletTV;
      TextView walletTV = rootView.findViewById(id);
      if (walletTV == null) {
        break missingId;
      }

      id = R.id.walletWebView;
      WebView walletWebView = rootView.findViewById(id);
      if (walletWebView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, and only after all four
      // lookups pass.
      return new FragmentWalletBinding((FrameLayout) rootView, walletLoadingLayout,
          walletProgressBar, walletTV, walletWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
