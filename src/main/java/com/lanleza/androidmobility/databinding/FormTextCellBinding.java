/*
 * Holds typed references to the label TextView and value EditText of the form_text_cell layout,
 * found by the same two ids the datetime cell binding uses. The inflate overloads inflate the
 * layout and pass the root to bind, which returns the holder or throws naming the first missing
 * id.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FormTextCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView formCellLabel;

  @NonNull
  public final EditText formCellValue;

  private FormTextCellBinding(@NonNull RelativeLayout rootView, @NonNull TextView formCellLabel,
      @NonNull EditText formCellValue) {
    this.rootView = rootView;
    this.formCellLabel = formCellLabel;
    this.formCellValue = formCellValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormTextCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormTextCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below so that the inflater returns the new root rather than the
    // parent.
    View root = inflater.inflate(R.layout.form_text_cell, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormTextCellBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.formCellLabel;
      TextView formCellLabel = rootView.findViewById(id);
      if (formCellLabel == null) {
        break missingId;
      }

      id = R.id.formCellValue;
      EditText formCellValue = rootView.findViewById(id);
      if (formCellValue == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a RelativeLayout.
      return new FormTextCellBinding((RelativeLayout) rootView, formCellLabel, formCellValue);
    }
    // getResourceName turns the integer id into its full resource name, so the message identifies
    // the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
