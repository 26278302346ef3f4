/*
 * Binds the incoming_trip layout to typed fields. inflate builds the tree, and bind resolves nine
 * required child views: four buttons, two linear layouts, a text view, a scroll view and a
 * TripInfoView. It stores them with the RelativeLayout root. The fields are final, so a different
 * view tree needs a new holder from another bind call. Views are found in declaration order, and
 * the first missing one aborts the whole bind with a NullPointerException naming its id.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.views.TripInfoView;

public final class IncomingTripBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btn1;

  @NonNull
  public final Button btn2;

  @NonNull
  public final Button btn3;

  @NonNull
  public final Button btn4;

  @NonNull
  public final LinearLayout buttonsContainer;

  @NonNull
  public final TextView timeRemain;

  @NonNull
  public final LinearLayout topControls;

  @NonNull
  public final ScrollView tripInfoContainer;

  @NonNull
  public final TripInfoView tripinfo;

  private IncomingTripBinding(@NonNull RelativeLayout rootView, @NonNull Button btn1,
      @NonNull Button btn2, @NonNull Button btn3, @NonNull Button btn4,
      @NonNull LinearLayout buttonsContainer, @NonNull TextView timeRemain,
      @NonNull LinearLayout topControls, @NonNull ScrollView tripInfoContainer,
      @NonNull TripInfoView tripinfo) {
    this.rootView = rootView;
    this.btn1 = btn1;
    this.btn2 = btn2;
    this.btn3 = btn3;
    this.btn4 = btn4;
    this.buttonsContainer = buttonsContainer;
    this.timeRemain = timeRemain;
    this.topControls = topControls;
    this.tripInfoContainer = tripInfoContainer;
    this.tripinfo = tripinfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingTripBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML layout params of the inflated root are not applied, and the caller
    // must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncomingTripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.incoming_trip, parent, false);
    // The root is added here, after a detached inflate, so the method still returns the root and
    // not the parent. A null parent fails with NullPointerException at this point.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingTripBinding bind(@NonNull View rootView) {
    int id;
    // Only the lookups before the first failure run. For example, if btn3 is absent, btn1 and btn2
    // are found, id becomes R.id.btn3, the break skips the remaining six lookups, and the message
    // reports btn3's resource name.
    missingId: {
      id = R.id.btn1;
      Button btn1 = rootView.findViewById(id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn2;
      Button btn2 = rootView.findViewById(id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn3;
      Button btn3 = rootView.findViewById(id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn4;
      Button btn4 = rootView.findViewById(id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.buttonsContainer;
      LinearLayout buttonsContainer = rootView.findViewById(id);
      if (buttonsContainer == null) {
        break missingId;
      }

      id = R.id.timeRemain;
      TextView timeRemain = rootView.findViewById(id);
      if (timeRemain == null) {
        break missingId;
      }

      id = R.id.topControls;
      LinearLayout topControls = rootView.findViewById(id);
      if (topControls == null) {
        break missingId;
      }

      id = R.id.tripInfoContainer;
      ScrollView tripInfoContainer = rootView.findViewById(id);
      if (tripInfoContainer == null) {
        break missingId;
      }

      id = R.id.tripinfo;
      // The result is assigned to the TripInfoView type, so a view with this id of an unrelated
      // class fails with ClassCastException here rather than reaching the null check.
      TripInfoView tripinfo = rootView.findViewById(id);
      if (tripinfo == null) {
        break missingId;
      }

      return new IncomingTripBinding((RelativeLayout) rootView, btn1, btn2, btn3, btn4,
          buttonsContainer, timeRemain, topControls, tripInfoContainer, tripinfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
