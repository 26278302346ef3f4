/*
 * Wraps the incoming_trip_result layout: a LinearLayout root plus a close button and two list
 * views, all required. inflate creates the tree and defers to bind, which finds the three children
 * by id and throws if any is absent. A returned holder therefore has all four references set.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class IncomingTripResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final ListView questsList;

  @NonNull
  public final ListView winnesList;

  private IncomingTripResultBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull ListView questsList, @NonNull ListView winnesList) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.questsList = questsList;
    this.winnesList = winnesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingTripResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingTripResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides layout params here, and attaching happens on the next
    // lines. A true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.incoming_trip_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingTripResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonClose;
      Button buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.questsList;
      ListView questsList = rootView.findViewById(id);
      if (questsList == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the constructor means buttonClose, questsList and
      // winnesList were all found, and the cast of the root to LinearLayout is the final check.
      id = R.id.winnesList;
      ListView winnesList = rootView.findViewById(id);
      if (winnesList == null) {
        break missingId;
      }

      return new IncomingTripResultBinding((LinearLayout) rootView, buttonClose, questsList,
          winnesList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the full package:type/name form of the id, and that string becomes
    // the exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
