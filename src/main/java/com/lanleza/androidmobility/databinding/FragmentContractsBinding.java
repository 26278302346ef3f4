/*
 * Holds typed references to the views of the fragment_contracts layout: a LinearLayout, a
 * ProgressBar, a TextView and a WebView, under a FrameLayout root. The inflate overloads inflate
 * the layout and hand the root to bind; bind resolves the four ids in order and either wraps them
 * with the root or throws a NullPointerException naming the first absent one. The financial, lease
 * and trips bindings have the same structure.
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

public final class FragmentContractsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout contractsLoadingLayout;

  @NonNull
  public final ProgressBar contractsProgressBar;

  @NonNull
  public final TextView contractsTV;

  @NonNull
  public final WebView contractsWebView;

  private FragmentContractsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout contractsLoadingLayout, @NonNull ProgressBar contractsProgressBar,
      @NonNull TextView contractsTV, @NonNull WebView contractsWebView) {
    this.rootView = rootView;
    this.contractsLoadingLayout = contractsLoadingLayout;
    this.contractsProgressBar = contractsProgressBar;
    this.contractsTV = contractsTV;
    this.contractsWebView = contractsWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContractsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so layout_ attributes on the root are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContractsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the returned view; attaching happens below
    // only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contracts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContractsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.contractsLoadingLayout;
      LinearLayout contractsLoadingLayout = rootView.findViewById(id);
      if (contractsLoadingLayout == null) {
        break missingId;
      }

      id = R.id.contractsProgressBar;
      ProgressBar contractsProgressBar = rootView.findViewById(id);
      if (contractsProgressBar == null) {
        break missingId;
      }

      id = R.id.contractsTV;
      TextView contractsTV = rootView.findViewById(id);
      if (contractsTV == null) {
        break missingId;
      }

      id = R.id.contractsWebView;
      WebView contractsWebView = rootView.findViewById(id);
      if (contractsWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FragmentContractsBinding((FrameLayout) rootView, contractsLoadingLayout,
          contractsProgressBar, contractsTV, contractsWebView);
    }
    // Example: with the LinearLayout and ProgressBar present but contractsTV absent, id holds
    // R.id.contractsTV and the WebView is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
