/*
 * Wraps the dialog_progress_retry layout in an object holding its LinearLayout root and seven
 * typed child views, so callers read fields instead of searching the view tree. Both inflate
 * overloads create the views unattached and finish in bind. bind finds every child by id and
 * builds the binding only when all seven exist, so no public field of a returned instance is null.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class DialogProgressRetryBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the given root to that type; a layout with a
   * different root type fails with ClassCastException before any binding exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionButtons;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnRetry;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView pbDescription;

  @NonNull
  public final ProgressBar pbProgressBar;

  @NonNull
  public final TextView pbTitle;

  private DialogProgressRetryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionButtons, @NonNull Button btnCancel, @NonNull Button btnRetry,
      @NonNull View divider, @NonNull TextView pbDescription, @NonNull ProgressBar pbProgressBar,
      @NonNull TextView pbTitle) {
    this.rootView = rootView;
    this.actionButtons = actionButtons;
    this.btnCancel = btnCancel;
    this.btnRetry = btnRetry;
    this.divider = divider;
    this.pbDescription = pbDescription;
    this.pbProgressBar = pbProgressBar;
    this.pbTitle = pbTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgressRetryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot build LayoutParams from the root's layout_ attributes,
    // so whoever later adds getRoot() to a container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgressRetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than
    // parent, which is the view bind needs. Attaching happens afterwards, and when attachToParent
    // is true, parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_progress_retry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgressRetryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.actionButtons;
      LinearLayout actionButtons = rootView.findViewById(id);
      if (actionButtons == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      Button btnCancel = rootView.findViewById(id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnRetry;
      Button btnRetry = rootView.findViewById(id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pb_description;
      TextView pbDescription = rootView.findViewById(id);
      if (pbDescription == null) {
        break missingId;
      }

      id = R.id.pb_progressBar;
      ProgressBar pbProgressBar = rootView.findViewById(id);
      if (pbProgressBar == null) {
        break missingId;
      }

      id = R.id.pb_title;
      TextView pbTitle = rootView.findViewById(id);
      if (pbTitle == null) {
        break missingId;
      }

      return new DialogProgressRetryBinding((LinearLayout) rootView, actionButtons, btnCancel,
          btnRetry, divider, pbDescription, pbProgressBar, pbTitle);
    }
    // Reached only through a break, with id holding the lookup that failed. For example, if
    // btnCancel is found but btnRetry is not, id is R.id.btnRetry and the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
