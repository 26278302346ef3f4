/*
 * Holds the layout_loading_dialog views: a LinearLayout root with a required message TextView and
 * ProgressBar. bind looks up the text view first, then the progress bar, and throws on the first
 * one missing. The constructor therefore only receives non-null views.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class LayoutLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mMess;

  @NonNull
  public final ProgressBar progress;

  private LayoutLoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView mMess,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.mMess = mMess;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoadingDialogBinding bind(@NonNull View rootView) {
    int id;
    // If mMess is absent, the progress lookup never runs and the message names mMess. If only
    // progress is absent, id was reassigned first, so the message names progress.
    missingId: {
      id = R.id.mMess;
      TextView mMess = rootView.findViewById(id);
      if (mMess == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new LayoutLoadingDialogBinding((LinearLayout) rootView, mMess, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
