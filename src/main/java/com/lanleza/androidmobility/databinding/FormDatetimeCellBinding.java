/*
 * Holds typed references to the label and editable value views of the form_datetime_cell layout.
 * Both inflate overloads inflate that layout and pass its root to bind, which looks up each
 * required view by id and either builds the holder or throws naming the first missing id.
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

public final class FormDatetimeCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView formCellLabel;

  @NonNull
  public final EditText formCellValue;

  private FormDatetimeCellBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView formCellLabel, @NonNull EditText formCellValue) {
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
  public static FormDatetimeCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDatetimeCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, because attaching there would make it return
    // the parent instead of the new root; the parent only supplies layout params.
    View root = inflater.inflate(R.layout.form_datetime_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDatetimeCellBinding bind(@NonNull View rootView) {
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

      // Throws ClassCastException if the root view is not a RelativeLayout.
      return new FormDatetimeCellBinding((RelativeLayout) rootView, formCellLabel, formCellValue);
    }
    // Example: if formCellLabel is found but formCellValue is not, id still holds
    // R.id.formCellValue, so that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
