/*
 * Binds the dialog_trip_information layout: a RelativeLayout root with nineteen required children.
 * These are three buttons, a LinearLayout button bar, five FrameLayout separators and ten text
 * views named as header and body pairs. The inflate overloads build the tree unattached and
 * delegate to bind, which is also the entry point for a root inflated elsewhere. bind looks each
 * child up by id in a fixed order and constructs the binding only when every lookup succeeds, so
 * all public fields of an instance are non-null.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class DialogTripInformationBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout; bind enforces that type with a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCallCustomer;

  @NonNull
  public final Button btnCallPuPhone;

  @NonNull
  public final Button btnClose;

  /**
   * Required like the three buttons, but bind checks only that each id exists somewhere under the
   * root, not that the buttons are children of this bar.
   */
  @NonNull
  public final LinearLayout buttonBar;

  /**
   * Every header and body is its own lookup, so a layout missing just one body, such as
   * insPhone_body, makes the whole bind fail.
   */
  @NonNull
  public final TextView customerDetailsBody;

  @NonNull
  public final TextView customerDetailsHeader;

  @NonNull
  public final TextView insPhoneBody;

  @NonNull
  public final TextView insPhoneHeader;

  @NonNull
  public final TextView losClientBody;

  @NonNull
  public final TextView losClientHeader;

  @NonNull
  public final TextView losInsuranceBody;

  @NonNull
  public final TextView losInsuranceHeader;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final FrameLayout separator2;

  @NonNull
  public final FrameLayout separator3;

  @NonNull
  public final FrameLayout separator5;

  @NonNull
  public final FrameLayout separator6;

  @NonNull
  public final TextView tripDetailsBody;

  @NonNull
  public final TextView tripDetailsHeader;

  /**
   * Private and called only from bind, after all nineteen arguments have passed their null checks.
   */
  private DialogTripInformationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCallCustomer, @NonNull Button btnCallPuPhone, @NonNull Button btnClose,
      @NonNull LinearLayout buttonBar, @NonNull TextView customerDetailsBody,
      @NonNull TextView customerDetailsHeader, @NonNull TextView insPhoneBody,
      @NonNull TextView insPhoneHeader, @NonNull TextView losClientBody,
      @NonNull TextView losClientHeader, @NonNull TextView losInsuranceBody,
      @NonNull TextView losInsuranceHeader, @NonNull FrameLayout separator,
      @NonNull FrameLayout separator2, @NonNull FrameLayout separator3,
      @NonNull FrameLayout separator5, @NonNull FrameLayout separator6,
      @NonNull TextView tripDetailsBody, @NonNull TextView tripDetailsHeader) {
    this.rootView = rootView;
    this.btnCallCustomer = btnCallCustomer;
    this.btnCallPuPhone = btnCallPuPhone;
    this.btnClose = btnClose;
    this.buttonBar = buttonBar;
    this.customerDetailsBody = customerDetailsBody;
    this.customerDetailsHeader = customerDetailsHeader;
    this.insPhoneBody = insPhoneBody;
    this.insPhoneHeader = insPhoneHeader;
    this.losClientBody = losClientBody;
    this.losClientHeader = losClientHeader;
    this.losInsuranceBody = losInsuranceBody;
    this.losInsuranceHeader = losInsuranceHeader;
    this.separator = separator;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.separator5 = separator5;
    this.separator6 = separator6;
    this.tripDetailsBody = tripDetailsBody;
    this.tripDetailsHeader = tripDetailsHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripInformationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until the caller
    // places getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTripInformationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root rather than
    // parent, which is what bind must receive. Attaching is done separately, and it needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_trip_information, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripInformationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups stop at the first missing id. For example, if btnCallCustomer is present but
    // btnCallPuPhone is absent, the remaining seventeen ids are never searched and id is left at
    // R.id.btnCallPuPhone.
    missingId: {
      id = R.id.btnCallCustomer;
      Button btnCallCustomer = rootView.findViewById(id);
      if (btnCallCustomer == null) {
        break missingId;
      }

      id = R.id.btnCallPuPhone;
      Button btnCallPuPhone = rootView.findViewById(id);
      if (btnCallPuPhone == null) {
        break missingId;
      }

      id = R.id.btnClose;
      Button btnClose = rootView.findViewById(id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.buttonBar;
      LinearLayout buttonBar = rootView.findViewById(id);
      if (buttonBar == null) {
        break missingId;
      }

      id = R.id.customerDetails_body;
      TextView customerDetailsBody = rootView.findViewById(id);
      if (customerDetailsBody == null) {
        break missingId;
      }

      id = R.id.customerDetails_header;
      TextView customerDetailsHeader = rootView.findViewById(id);
      if (customerDetailsHeader == null) {
        break missingId;
      }

      id = R.id.insPhone_body;
      TextView insPhoneBody = rootView.findViewById(id);
      if (insPhoneBody == null) {
        break missingId;
      }

      id = R.id.insPhone_header;
      TextView insPhoneHeader = rootView.findViewById(id);
      if (insPhoneHeader == null) {
        break missingId;
      }

      id = R.id.losClient_body;
      TextView losClientBody = rootView.findViewById(id);
      if (losClientBody == null) {
        break missingId;
      }

      id = R.id.losClient_header;
      TextView losClientHeader = rootView.findViewById(id);
      if (losClientHeader == null) {
        break missingId;
      }

      id = R.id.losInsurance_body;
      TextView losInsuranceBody = rootView.findViewById(id);
      if (losInsuranceBody == null) {
        break missingId;
      }

      id = R.id.losInsurance_header;
      TextView losInsuranceHeader = rootView.findViewById(id);
      if (losInsuranceHeader == null) {
        break missingId;
      }

      // findViewById searches only this root and its descendants, so a view with the separator id
      // in another layout cannot satisfy the lookup.
      id = R.id.separator;
      FrameLayout separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator2;
      FrameLayout separator2 = rootView.findViewById(id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      FrameLayout separator3 = rootView.findViewById(id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.separator5;
      FrameLayout separator5 = rootView.findViewById(id);
      if (separator5 == null) {
        break missingId;
      }

      id = R.id.separator6;
      FrameLayout separator6 = rootView.findViewById(id);
      if (separator6 == null) {
        break missingId;
      }

      id = R.id.tripDetails_body;
      TextView tripDetailsBody = rootView.findViewById(id);
      if (tripDetailsBody == null) {
        break missingId;
      }

      id = R.id.tripDetails_header;
      TextView tripDetailsHeader = rootView.findViewById(id);
      if (tripDetailsHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root given to bind is not a RelativeLayout. It
      // runs only once all nineteen children have been found.
      return new DialogTripInformationBinding((RelativeLayout) rootView, btnCallCustomer,
          btnCallPuPhone, btnClose, buttonBar, customerDetailsBody, customerDetailsHeader,
          insPhoneBody, insPhoneHeader, losClientBody, losClientHeader, losInsuranceBody,
          losInsuranceHeader, separator, separator2, separator3, separator5, separator6,
          tripDetailsBody, tripDetailsHeader);
    }
    // getResourceName converts the failed numeric id into its full resource name, so the message
    // names, for example, losClient_header rather than a raw integer. An id missing from these
    // resources would raise Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
