/*
 * Binds the five views of signature_preview_layout, two buttons, a button container, an ImageView
 * and a title, onto final fields of one holder. inflate creates the tree unattached and passes its
 * root to bind. bind checks each ID in a fixed order, then casts the root to LinearLayout,
 * throwing with the resource name if any lookup returns null.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class SignaturePreviewLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final Button btnRepeat;

  @NonNull
  public final LinearLayout buttonLayout;

  /**
   * The ImageView meant to show the signature. The binding only locates it; setting its image is
   * left to the caller.
   */
  @NonNull
  public final ImageView signaturePreview;

  @NonNull
  public final TextView title;

  private SignaturePreviewLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull Button btnRepeat, @NonNull LinearLayout buttonLayout,
      @NonNull ImageView signaturePreview, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.btnRepeat = btnRepeat;
    this.buttonLayout = buttonLayout;
    this.signaturePreview = signaturePreview;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignaturePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignaturePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects;
    // attaching, if asked, is done separately with addView.
    View root = inflater.inflate(R.layout.signature_preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignaturePreviewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block from any lookup jumps to the throw below; success leaves through
    // the return.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.btn_repeat;
      Button btnRepeat = rootView.findViewById(id);
      if (btnRepeat == null) {
        break missingId;
      }

      id = R.id.buttonLayout;
      LinearLayout buttonLayout = rootView.findViewById(id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.signature_preview;
      ImageView signaturePreview = rootView.findViewById(id);
      if (signaturePreview == null) {
        break missingId;
      }

      // findViewById also matches rootView itself, so this lookup succeeds even if the root view
      // carries the title ID.
      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all five lookups succeed, so a wrong root type
      // surfaces as a ClassCastException rather than a missing-ID message.
      return new SignaturePreviewLayoutBinding((LinearLayout) rootView, btnOk, btnRepeat,
          buttonLayout, signaturePreview, title);
    }
    // The ID held at the moment of the break is turned into its readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
