/*
 * Binds the login screen's views. inflate builds R.layout.login, and bind resolves sixteen
 * required children, then stores them with the ConstraintLayout root. The children are the base,
 * password and username text inputs, each paired with a TextInputLayout, plus a button, five text
 * views, an image view, a frame layout, a linear layout and a nested ConstraintLayout. The private
 * constructor sets every field once. Any single missing view aborts the bind.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanleza.androidmobility.R;

public final class LoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextInputEditText loginBase;

  @NonNull
  public final TextInputLayout loginBaseLayout;

  @NonNull
  public final Button loginBtn;

  @NonNull
  public final TextView loginForgot;

  @NonNull
  public final FrameLayout loginFrameLayout;

  @NonNull
  public final ImageView loginImageView;

  /**
   * This is found by id, unlike rootView, which is the inflated root. findViewById also checks the
   * root itself, so both fields refer to the same view if the root carries this id.
   */
  @NonNull
  public final ConstraintLayout loginLayoutt;

  @NonNull
  public final TextInputEditText loginPassword;

  @NonNull
  public final TextInputLayout loginPasswordLayout;

  @NonNull
  public final TextView loginRegister;

  @NonNull
  public final TextView loginSettings;

  @NonNull
  public final TextInputEditText loginUsername;

  @NonNull
  public final TextInputLayout loginUsernameLayout;

  @NonNull
  public final TextView privacyLogin;

  @NonNull
  public final TextView termsLogin;

  private LoginBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout linearLayout,
      @NonNull TextInputEditText loginBase, @NonNull TextInputLayout loginBaseLayout,
      @NonNull Button loginBtn, @NonNull TextView loginForgot,
      @NonNull FrameLayout loginFrameLayout, @NonNull ImageView loginImageView,
      @NonNull ConstraintLayout loginLayoutt, @NonNull TextInputEditText loginPassword,
      @NonNull TextInputLayout loginPasswordLayout, @NonNull TextView loginRegister,
      @NonNull TextView loginSettings, @NonNull TextInputEditText loginUsername,
      @NonNull TextInputLayout loginUsernameLayout, @NonNull TextView privacyLogin,
      @NonNull TextView termsLogin) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.loginBase = loginBase;
    this.loginBaseLayout = loginBaseLayout;
    this.loginBtn = loginBtn;
    this.loginForgot = loginForgot;
    this.loginFrameLayout = loginFrameLayout;
    this.loginImageView = loginImageView;
    this.loginLayoutt = loginLayoutt;
    this.loginPassword = loginPassword;
    this.loginPasswordLayout = loginPasswordLayout;
    this.loginRegister = loginRegister;
    this.loginSettings = loginSettings;
    this.loginUsername = loginUsername;
    this.loginUsernameLayout = loginUsernameLayout;
    this.privacyLogin = privacyLogin;
    this.termsLogin = termsLogin;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form has no parent, so the root's own layout params from the XML are not
    // applied, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent lets the inflater build layout params for the root. Attaching is done
    // separately so the returned view stays the root that bind expects. A true flag requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginBinding bind(@NonNull View rootView) {
    // Lookups run in field order, and the first id not found ends the search.
    int id;
    missingId: {
      id = R.id.linearLayout;
      // findViewById searches the root and all its descendants, so each of these views may sit at
      // any depth in the login tree.
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.loginBase;
      // The result is typed as TextInputEditText, so a view with this id of another class throws
      // ClassCastException at this assignment, before the null check.
      TextInputEditText loginBase = rootView.findViewById(id);
      if (loginBase == null) {
        break missingId;
      }

      // This id's value must
      // match an id present in the inflated login layout, or this lookup returns null and bind
      // throws.
      id = R.id.loginBaseLayout;
      TextInputLayout loginBaseLayout = rootView.findViewById(id);
      if (loginBaseLayout == null) {
        break missingId;
      }

      // Same rule as above: the id must resolve within this
      // layout.
      id = R.id.loginBtn;
      Button loginBtn = rootView.findViewById(id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.loginForgot;
      TextView loginForgot = rootView.findViewById(id);
      if (loginForgot == null) {
        break missingId;
      }

      id = R.id.loginFrameLayout;
      FrameLayout loginFrameLayout = rootView.findViewById(id);
      if (loginFrameLayout == null) {
        break missingId;
      }

      id = R.id.loginImageView;
      ImageView loginImageView = rootView.findViewById(id);
      if (loginImageView == null) {
        break missingId;
      }

      id = R.id.loginLayoutt;
      ConstraintLayout loginLayoutt = rootView.findViewById(id);
      if (loginLayoutt == null) {
        break missingId;
      }

      id = R.id.loginPassword;
      // The password input and its wrapper layout are looked up as a pair, as are the username
      // ones further down. A missing wrapper fails the bind even when its edit text exists.
      TextInputEditText loginPassword = rootView.findViewById(id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.loginPasswordLayout;
      TextInputLayout loginPasswordLayout = rootView.findViewById(id);
      if (loginPasswordLayout == null) {
        break missingId;
      }

      id = R.id.loginRegister;
      TextView loginRegister = rootView.findViewById(id);
      if (loginRegister == null) {
        break missingId;
      }

      id = R.id.loginSettings;
      TextView loginSettings = rootView.findViewById(id);
      if (loginSettings == null) {
        break missingId;
      }

      id = R.id.loginUsername;
      TextInputEditText loginUsername = rootView.findViewById(id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.loginUsernameLayout;
      TextInputLayout loginUsernameLayout = rootView.findViewById(id);
      if (loginUsernameLayout == null) {
        break missingId;
      }

      id = R.id.privacyLogin;
      TextView privacyLogin = rootView.findViewById(id);
      if (privacyLogin == null) {
        break missingId;
      }

      // This is the last of sixteen lookups. If termsLogin alone is missing, all fifteen earlier
      // views were found and then discarded, and the message names termsLogin.
      id = R.id.termsLogin;
      TextView termsLogin = rootView.findViewById(id);
      if (termsLogin == null) {
        break missingId;
      }

      // The root cast happens only here, so a layout whose root is not a ConstraintLayout passes
      // every lookup and then fails with ClassCastException.
      return new LoginBinding((ConstraintLayout) rootView, linearLayout, loginBase, loginBaseLayout,
          loginBtn, loginForgot, loginFrameLayout, loginImageView, loginLayoutt, loginPassword,
          loginPasswordLayout, loginRegister, loginSettings, loginUsername, loginUsernameLayout,
          privacyLogin, termsLogin);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the package:type/name string for the id left by
    // the last assignment.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
