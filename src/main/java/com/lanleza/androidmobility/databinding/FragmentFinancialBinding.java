/*
 * Holds typed references to the fragment_financial layout's LinearLayout, ProgressBar, TextView
 * and WebView, under a FrameLayout root. Either inflate overload inflates the layout and passes
 * the root to bind. bind looks up the four ids one at a time and stops at the first null, throwing
 * with that id's resource name; only when all are found does it build the holder.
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

public final class FragmentFinancialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public view is final and non-null once construction succeeds, since bind never calls the
   * constructor with a null view.
   */
  @NonNull
  public final LinearLayout financialsLoadingLayout;

  @NonNull
  public final ProgressBar financialsProgressBar;

  @NonNull
  public final TextView financialsTV;

  @NonNull
  public final WebView financialsWebView;

  private FragmentFinancialBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout financialsLoadingLayout, @NonNull ProgressBar financialsProgressBar,
      @NonNull TextView financialsTV, @NonNull WebView financialsWebView) {
    this.rootView = rootView;
    this.financialsLoadingLayout = financialsLoadingLayout;
    this.financialsProgressBar = financialsProgressBar;
    this.financialsTV = financialsTV;
    this.financialsWebView = financialsWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFinancialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFinancialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; attaching separately keeps root as the view
    // passed to bind rather than the parent.
    View root = inflater.inflate(R.layout.fragment_financial, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFinancialBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.financialsLoadingLayout;
      LinearLayout financialsLoadingLayout = rootView.findViewById(id);
      if (financialsLoadingLayout == null) {
        break missingId;
      }

      id = R.id.financialsProgressBar;
      ProgressBar financialsProgressBar = rootView.findViewById(id);
      if (financialsProgressBar == null) {
        break missingId;
      }

      id = R.id.financialsTV;
      TextView financialsTV = rootView.findViewById(id);
      if (financialsTV == null) {
        break missingId;
      }

      id = R.id.financialsWebView;
      WebView financialsWebView = rootView.findViewById(id);
      if (financialsWebView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentFinancialBinding((FrameLayout) rootView, financialsLoadingLayout,
          financialsProgressBar, financialsTV, financialsWebView);
    }
    // Example: if financialsWebView is the only absent view, the first three checks pass and the
    // message names financialsWebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
