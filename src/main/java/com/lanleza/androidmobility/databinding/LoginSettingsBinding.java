/*
 * Binds the login_settings layout: two spinners, each with a LinearLayout wrapper, and a plain
 * View named view2, held with the ConstraintLayout root. inflate builds the tree, and bind fetches
 * the five children by id, failing on the first absent one. Every field of a returned holder is
 * therefore non-null.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class LoginSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Spinner loginCountry;

  @NonNull
  public final LinearLayout loginCountryLayout;

  @NonNull
  public final Spinner loginLanguage;

  @NonNull
  public final LinearLayout loginLanguageLayout;

  /**
   * Typed only as View, so a view of any class with this id is accepted.
   */
  @NonNull
  public final View view2;

  private LoginSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull Spinner loginCountry,
      @NonNull LinearLayout loginCountryLayout, @NonNull Spinner loginLanguage,
      @NonNull LinearLayout loginLanguageLayout, @NonNull View view2) {
    this.rootView = rootView;
    this.loginCountry = loginCountry;
    this.loginCountryLayout = loginCountryLayout;
    this.loginLanguage = loginLanguage;
    this.loginLanguageLayout = loginLanguageLayout;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the new root because attachToRoot is false. When attachToParent is true, the
    // root is then added, which needs a non-null parent.
    View root = inflater.inflate(R.layout.login_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginSettingsBinding bind(@NonNull View rootView) {
    // Order is loginCountry, loginCountryLayout, loginLanguage, loginLanguageLayout, view2. The
    // ids must all exist in this layout for the lookup
    // to succeed.
    int id;
    missingId: {
      id = R.id.loginCountry;
      Spinner loginCountry = rootView.findViewById(id);
      if (loginCountry == null) {
        break missingId;
      }

      id = R.id.loginCountryLayout;
      LinearLayout loginCountryLayout = rootView.findViewById(id);
      if (loginCountryLayout == null) {
        break missingId;
      }

      id = R.id.loginLanguage;
      Spinner loginLanguage = rootView.findViewById(id);
      if (loginLanguage == null) {
        break missingId;
      }

      id = R.id.loginLanguageLayout;
      LinearLayout loginLanguageLayout = rootView.findViewById(id);
      if (loginLanguageLayout == null) {
        break missingId;
      }

      id = R.id.view2;
      // No narrower type check applies here, so this lookup fails only when no view with the id
      // exists.
      View view2 = rootView.findViewById(id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only after all five lookups return views; the ConstraintLayout cast of the root is
      // the last condition.
      return new LoginSettingsBinding((ConstraintLayout) rootView, loginCountry, loginCountryLayout,
          loginLanguage, loginLanguageLayout, view2);
    }
    // Built from whichever id the failed lookup left in id. For example, it is R.id.loginLanguage
    // when both country views exist but the language spinner does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
