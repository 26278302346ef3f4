/*
 * Holds typed references to the divider FrameLayout and label TextView of the form_group_cell
 * layout. The inflate overloads produce the root and bind resolves the two ids, returning a holder
 * or throwing with the resource name of the first missing id.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FormGroupCellBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout formCellDivider;

  /**
   * formCellLabel is the same id that the text and datetime cell bindings look up.
   */
  @NonNull
  public final TextView formCellLabel;

  private FormGroupCellBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout formCellDivider, @NonNull TextView formCellLabel) {
    this.rootView = rootView;
    this.formCellDivider = formCellDivider;
    this.formCellLabel = formCellLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormGroupCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormGroupCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that root itself, not the parent, is what bind receives; the
    // parent only contributes layout params.
    View root = inflater.inflate(R.layout.form_group_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormGroupCellBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.formCellDivider;
      FrameLayout formCellDivider = rootView.findViewById(id);
      if (formCellDivider == null) {
        break missingId;
      }

      id = R.id.formCellLabel;
      TextView formCellLabel = rootView.findViewById(id);
      if (formCellLabel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new FormGroupCellBinding((RelativeLayout) rootView, formCellDivider, formCellLabel);
    }
    // Example: a layout without the divider fails at the first check, so the message names
    // formCellDivider and the label is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
