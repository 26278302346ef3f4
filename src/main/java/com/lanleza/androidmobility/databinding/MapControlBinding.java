/*
 * Binds the map_control layout: a RelativeLayout root holding a TouchableMapView and three image
 * buttons. bind finds hideMap and mapContainer, takes the root itself as mapContainerRL, then
 * finds mapTypeToggle and navigate. It passes the root as both rootView and mapContainerRL. A
 * missing child stops the bind with a NullPointerException naming its id.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.map.TouchableMapView;

public final class MapControlBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton hideMap;

  @NonNull
  public final TouchableMapView mapContainer;

  /**
   * Never looked up by id; it is always the same view as rootView.
   */
  @NonNull
  public final RelativeLayout mapContainerRL;

  @NonNull
  public final ImageButton mapTypeToggle;

  @NonNull
  public final ImageButton navigate;

  private MapControlBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton hideMap,
      @NonNull TouchableMapView mapContainer, @NonNull RelativeLayout mapContainerRL,
      @NonNull ImageButton mapTypeToggle, @NonNull ImageButton navigate) {
    this.rootView = rootView;
    this.hideMap = hideMap;
    this.mapContainer = mapContainer;
    this.mapContainerRL = mapContainerRL;
    this.mapTypeToggle = mapTypeToggle;
    this.navigate = navigate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapControlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so bind receives the RelativeLayout root; attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.map_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapControlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.hideMap;
      // A missing hideMap is reported before the root type is ever checked, because the cast comes
      // after the first two lookups.
      ImageButton hideMap = rootView.findViewById(id);
      if (hideMap == null) {
        break missingId;
      }

      id = R.id.mapContainer;
      // Typed as TouchableMapView, so a view with this id of another class throws
      // ClassCastException at this assignment.
      TouchableMapView mapContainer = rootView.findViewById(id);
      if (mapContainer == null) {
        break missingId;
      }

      // The root view itself is the map container layout.
      RelativeLayout mapContainerRL = (RelativeLayout) rootView;

      id = R.id.mapTypeToggle;
      ImageButton mapTypeToggle = rootView.findViewById(id);
      if (mapTypeToggle == null) {
        break missingId;
      }

      // If navigate alone is missing, the root cast above has already succeeded, and id names
      // navigate in the message.
      id = R.id.navigate;
      ImageButton navigate = rootView.findViewById(id);
      if (navigate == null) {
        break missingId;
      }

      return new MapControlBinding(mapContainerRL, hideMap, mapContainer,
          mapContainerRL, mapTypeToggle, navigate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
