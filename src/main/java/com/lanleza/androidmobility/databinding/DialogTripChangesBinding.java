/*
 * Gives typed access to the dialog_trip_changes layout: a RelativeLayout root with a close button,
 * a FrameLayout separator and two text views. inflate builds the view tree and passes its root to
 * bind, and bind can also wrap a root inflated elsewhere. Either way, the four children are found
 * by id, and the binding exists only if each one was found.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class DialogTripChangesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final TextView tripChangesBody;

  @NonNull
  public final TextView tripChangesHeader;

  private DialogTripChangesBinding(@NonNull RelativeLayout rootView, @NonNull Button btnClose,
      @NonNull FrameLayout separator, @NonNull TextView tripChangesBody,
      @NonNull TextView tripChangesHeader) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.separator = separator;
    this.tripChangesBody = tripChangesBody;
    this.tripChangesHeader = tripChangesHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripChangesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTripChangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_trip_changes, parent, false);
    if (attachToParent) {
      // Attached here rather than by the inflater, because attachToRoot true would make inflate
      // return parent instead of the layout root. parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripChangesBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups run in field order starting with btnClose, so when several ids are absent the error
    // names only the earliest one.
    missingId: {
      id = R.id.btnClose;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.separator;
      FrameLayout separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tripChanges_body;
      TextView tripChangesBody = rootView.findViewById(id);
      if (tripChangesBody == null) {
        break missingId;
      }

      id = R.id.tripChanges_header;
      TextView tripChangesHeader = rootView.findViewById(id);
      if (tripChangesHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a RelativeLayout.
      return new DialogTripChangesBinding((RelativeLayout) rootView, btnClose, separator,
          tripChangesBody, tripChangesHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
