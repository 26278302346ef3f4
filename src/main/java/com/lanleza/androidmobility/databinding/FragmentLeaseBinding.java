/*
 * Holds typed references to the fragment_lease layout's LinearLayout, ProgressBar, TextView and
 * WebView, with a FrameLayout root. The inflate overloads inflate the layout and hand the root to
 * bind, which resolves each id in turn and either returns the filled holder or throws a
 * NullPointerException naming the first id not found.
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

public final class FragmentLeaseBinding implements ViewBinding {
  /**
   * Returned by getRoot as a FrameLayout, the type bind casts the root to.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout leaseLoadingLayout;

  @NonNull
  public final ProgressBar leaseProgressBar;

  @NonNull
  public final TextView leaseTV;

  @NonNull
  public final WebView leaseWebView;

  private FragmentLeaseBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout leaseLoadingLayout, @NonNull ProgressBar leaseProgressBar,
      @NonNull TextView leaseTV, @NonNull WebView leaseWebView) {
    this.rootView = rootView;
    this.leaseLoadingLayout = leaseLoadingLayout;
    this.leaseProgressBar = leaseProgressBar;
    this.leaseTV = leaseTV;
    this.leaseWebView = leaseWebView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeaseBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes give no layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as root; the branch below attaches on request and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_lease, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeaseBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.leaseLoadingLayout;
      LinearLayout leaseLoadingLayout = rootView.findViewById(id);
      if (leaseLoadingLayout == null) {
        break missingId;
      }

      id = R.id.leaseProgressBar;
      ProgressBar leaseProgressBar = rootView.findViewById(id);
      if (leaseProgressBar == null) {
        break missingId;
      }

      id = R.id.leaseTV;
      TextView leaseTV = rootView.findViewById(id);
      if (leaseTV == null) {
        break missingId;
      }

      id = R.id.leaseWebView;
      WebView leaseWebView = rootView.findViewById(id);
      if (leaseWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new FragmentLeaseBinding((FrameLayout) rootView, leaseLoadingLayout, leaseProgressBar,
          leaseTV, leaseWebView);
    }
    // Example: a missing leaseProgressBar stops the checks at the second lookup, so id is
    // R.id.leaseProgressBar when the message is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
