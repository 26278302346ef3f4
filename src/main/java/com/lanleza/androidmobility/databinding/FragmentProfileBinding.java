/*
 * Holds typed references to the fragment_profile layout's LinearLayout, TextView, WebView and
 * ProgressBar, under a FrameLayout root. The inflate overloads inflate the layout and pass the
 * root to bind, which resolves the ids in constructor-parameter order and throws on the first one
 * absent. Unlike the contracts, financial, lease and trips bindings, the progress bar is checked
 * last here, not second.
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

public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout profileLoadingLayout;

  @NonNull
  public final TextView profileTV;

  @NonNull
  public final WebView profileWebView;

  /**
   * The field name profilesProgressBar matches the id R.id.profilesProgressBar used in bind.
   */
  @NonNull
  public final ProgressBar profilesProgressBar;

  private FragmentProfileBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout profileLoadingLayout, @NonNull TextView profileTV,
      @NonNull WebView profileWebView, @NonNull ProgressBar profilesProgressBar) {
    this.rootView = rootView;
    this.profileLoadingLayout = profileLoadingLayout;
    this.profileTV = profileTV;
    this.profileWebView = profileWebView;
    this.profilesProgressBar = profilesProgressBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching separately keeps root, not the parent, as the view handed to bind; the parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.profileLoadingLayout;
      LinearLayout profileLoadingLayout = rootView.findViewById(id);
      if (profileLoadingLayout == null) {
        break missingId;
      }

      id = R.id.profileTV;
      TextView profileTV = rootView.findViewById(id);
      if (profileTV == null) {
        break missingId;
      }

      id = R.id.profileWebView;
      WebView profileWebView = rootView.findViewById(id);
      if (profileWebView == null) {
        break missingId;
      }

      id = R.id.profilesProgressBar;
      ProgressBar profilesProgressBar = rootView.findViewById(id);
      if (profilesProgressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FragmentProfileBinding((FrameLayout) rootView, profileLoadingLayout, profileTV,
          profileWebView, profilesProgressBar);
    }
    // Example: if only the progress bar is absent, the three earlier lookups succeed and the
    // message names profilesProgressBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
