/*
 * Binds the form_check_string_cell layout, a RelativeLayout root holding a CheckBox, a label
 * TextView and an EditText value. Both inflate overloads end in bind, which finds the three
 * children by id in field order and builds the binding only when each one exists.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FormCheckStringCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox formCellCheck;

  @NonNull
  public final TextView formCellLabel;

  /**
   * FormCheckCellBinding binds the same formCellValue id as a CheckBox. Here it must be an
   * EditText, or the typed lookup in bind throws ClassCastException.
   */
  @NonNull
  public final EditText formCellValue;

  private FormCheckStringCellBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox formCellCheck, @NonNull TextView formCellLabel,
      @NonNull EditText formCellValue) {
    this.rootView = rootView;
    this.formCellCheck = formCellCheck;
    this.formCellLabel = formCellLabel;
    this.formCellValue = formCellValue;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormCheckStringCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormCheckStringCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root, not parent, for bind. When
    // attachToParent is true, the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.form_check_string_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormCheckStringCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // formCellCheck is searched first, so if both it and formCellValue are absent, the error names
    // formCellCheck.
    missingId: {
      id = R.id.formCellCheck;
      CheckBox formCellCheck = rootView.findViewById(id);
      if (formCellCheck == null) {
        break missingId;
      }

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

      return new FormCheckStringCellBinding((RelativeLayout) rootView, formCellCheck, formCellLabel,
          formCellValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
