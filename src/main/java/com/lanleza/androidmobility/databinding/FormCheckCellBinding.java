/*
 * Binds the form_check_cell layout, a RelativeLayout root holding a label TextView and a CheckBox
 * value. inflate creates the views unattached and passes the root to bind, which requires both ids
 * to be present before it builds the binding.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FormCheckCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView formCellLabel;

  @NonNull
  public final CheckBox formCellValue;

  private FormCheckCellBinding(@NonNull RelativeLayout rootView, @NonNull TextView formCellLabel,
      @NonNull CheckBox formCellValue) {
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
  public static FormCheckCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormCheckCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the layout root, not parent, reaches bind. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.form_check_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormCheckCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.formCellLabel;
      TextView formCellLabel = rootView.findViewById(id);
      if (formCellLabel == null) {
        break missingId;
      }

      id = R.id.formCellValue;
      // The generic return of findViewById is cast to CheckBox on assignment, so a formCellValue
      // of another view type throws ClassCastException rather than yielding null.
      CheckBox formCellValue = rootView.findViewById(id);
      if (formCellValue == null) {
        break missingId;
      }

      return new FormCheckCellBinding((RelativeLayout) rootView, formCellLabel, formCellValue);
    }
    // id holds the lookup that failed, for example R.id.formCellValue when the label exists but
    // the value does not, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
