/*
 * Holds typed references to the fragment_trips layout's LinearLayout, ProgressBar, TextView and
 * WebView, under a FrameLayout root. Both inflate overloads inflate the layout and hand the root
 * to bind. bind resolves the four ids in order and either wraps them with the root or throws a
 * NullPointerException with the resource name of the first absent view.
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

public final class FragmentTripsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view is final and non-null, since bind only constructs the holder once every
   * lookup has succeeded.
   */
  @NonNull
  public final LinearLayout tripsLoadingLayout;

  @NonNull
  public final ProgressBar tripsProgressBar;

  @NonNull
  public final TextView tripsTV;

  @NonNull
  public final WebView tripsWebView;

  private FragmentTripsBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout tripsLoadingLayout, @NonNull ProgressBar tripsProgressBar,
      @NonNull TextView tripsTV, @NonNull WebView tripsWebView) {
    this.rootView = rootView;
    this.tripsLoadingLayout = tripsLoadingLayout;
    this.tripsProgressBar = tripsProgressBar;
    this.tripsTV = tripsTV;
    this.tripsWebView = tripsWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTripsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching below, and only on request, keeps root as
    // the view passed to bind.
    View root = inflater.inflate(R.layout.fragment_trips, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.tripsLoadingLayout;
      LinearLayout tripsLoadingLayout = rootView.findViewById(id);
      if (tripsLoadingLayout == null) {
        break missingId;
      }

      id = R.id.tripsProgressBar;
      ProgressBar tripsProgressBar = rootView.findViewById(id);
      if (tripsProgressBar == null) {
        break missingId;
      }

      id = R.id.tripsTV;
      TextView tripsTV = rootView.findViewById(id);
      if (tripsTV == null) {
        break missingId;
      }

      id = R.id.tripsWebView;
      WebView tripsWebView = rootView.findViewById(id);
      if (tripsWebView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentTripsBinding((FrameLayout) rootView, tripsLoadingLayout, tripsProgressBar,
          tripsTV, tripsWebView);
    }
    // Example: a layout lacking tripsTV passes the first two checks, then breaks out with id equal
    // to R.id.tripsTV.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
