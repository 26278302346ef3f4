/*
 * Holds a typed reference to the single WebView of the fragment_register layout, under a
 * ConstraintLayout root. inflate passes the root to bind, which returns the holder or throws when
 * the WebView id is absent.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FragmentRegisterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView registerWebView;

  private FragmentRegisterBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView registerWebView) {
    this.rootView = rootView;
    this.registerWebView = registerWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root's layout_ attributes are not turned into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand afterwards keeps root as the view passed to bind; attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout must contain a view with this id
      // value.
      id = R.id.registerWebView;
      WebView registerWebView = rootView.findViewById(id);
      if (registerWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new FragmentRegisterBinding((ConstraintLayout) rootView, registerWebView);
    }
    // With a single lookup, reaching this line always means registerWebView was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
