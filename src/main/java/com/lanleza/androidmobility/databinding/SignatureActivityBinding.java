/*
 * Gives typed access to the views of the signature_activity layout, including the project's
 * SignatureBase view. Inflation and binding follow the same path as the other holders here:
 * inflate builds the tree, bind looks up each required ID and throws on the first one missing. One
 * field, signatureLayout, is not looked up at all. It is the root itself cast to RelativeLayout,
 * so it and getRoot refer to the same object.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.views.SignatureBase;

public final class SignatureActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomControls;

  /**
   * Typed as the project's SignatureBase class, so the view at this ID in the layout must be that
   * class or a subclass; anything else throws a ClassCastException during bind.
   */
  @NonNull
  public final SignatureBase signatureBase;

  @NonNull
  public final Button signatureCancelButton;

  @NonNull
  public final Button signatureClearButton;

  /**
   * Always the same object that getRoot returns, not a separate child view.
   */
  @NonNull
  public final RelativeLayout signatureLayout;

  @NonNull
  public final TextView signatureReason;

  @NonNull
  public final Button signatureSaveButton;

  private SignatureActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomControls, @NonNull SignatureBase signatureBase,
      @NonNull Button signatureCancelButton, @NonNull Button signatureClearButton,
      @NonNull RelativeLayout signatureLayout, @NonNull TextView signatureReason,
      @NonNull Button signatureSaveButton) {
    this.rootView = rootView;
    this.bottomControls = bottomControls;
    this.signatureBase = signatureBase;
    this.signatureCancelButton = signatureCancelButton;
    this.signatureClearButton = signatureClearButton;
    this.signatureLayout = signatureLayout;
    this.signatureReason = signatureReason;
    this.signatureSaveButton = signatureSaveButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SignatureActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SignatureActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root, which bind then treats as the
    // RelativeLayout for signatureLayout.
    View root = inflater.inflate(R.layout.signature_activity, parent, false);
    // A true attachToParent with a null parent throws a NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SignatureActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.bottomControls;
      LinearLayout bottomControls = rootView.findViewById(id);
      if (bottomControls == null) {
        break missingId;
      }

      id = R.id.signatureBase;
      SignatureBase signatureBase = rootView.findViewById(id);
      if (signatureBase == null) {
        break missingId;
      }

      id = R.id.signatureCancelButton;
      Button signatureCancelButton = rootView.findViewById(id);
      if (signatureCancelButton == null) {
        break missingId;
      }

      id = R.id.signatureClearButton;
      Button signatureClearButton = rootView.findViewById(id);
      if (signatureClearButton == null) {
        break missingId;
      }

      // The root cast happens between lookups. A root that is not a RelativeLayout throws a
      // ClassCastException before the signature_reason and save button IDs are ever checked.
      RelativeLayout signatureLayout = (RelativeLayout) rootView;

      // This ID must match the id given in
      // signature_activity, or binding fails.
      id = R.id.signature_reason;
      TextView signatureReason = rootView.findViewById(id);
      if (signatureReason == null) {
        break missingId;
      }

      id = R.id.signatureSaveButton;
      Button signatureSaveButton = rootView.findViewById(id);
      if (signatureSaveButton == null) {
        break missingId;
      }

      // The same root object is passed twice, once as the private root and once as the public
      // signatureLayout field.
      return new SignatureActivityBinding(signatureLayout, bottomControls, signatureBase,
          signatureCancelButton, signatureClearButton, signatureLayout, signatureReason,
          signatureSaveButton);
    }
    // Reports whichever ID was assigned last before the break, in its full resource-name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
