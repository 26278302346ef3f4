/*
 * Binds the dialog_trip_cost layout, whose RelativeLayout root contains seventeen required
 * children: a close button, three FrameLayout separators, three LinearLayout groups and ten text
 * views. inflate creates the tree without attaching it, then hands the root to bind. bind looks
 * each child up by id in a fixed order and constructs the binding only if every lookup succeeds.
 * The resulting object keeps only final references to these views, so it stays valid for as long
 * as the inflated tree is in use.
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

public final class DialogTripCostBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its concrete RelativeLayout type, so callers can use it without
   * casting.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each LinearLayout group is a separate required lookup. bind checks only that its id exists
   * under the root, not which text views sit inside it.
   */
  @NonNull
  public final LinearLayout blackCarFundLayout;

  @NonNull
  public final Button closeButton;

  @NonNull
  public final LinearLayout salesTaxLayout;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final FrameLayout separator2;

  @NonNull
  public final FrameLayout separator3;

  @NonNull
  public final LinearLayout tripCostLayout;

  @NonNull
  public final TextView tripDetailsHeader;

  @NonNull
  public final TextView tvBlackCarFund;

  @NonNull
  public final TextView tvCollectMoney;

  @NonNull
  public final TextView tvCongestion;

  @NonNull
  public final TextView tvExtras;

  @NonNull
  public final TextView tvFare;

  @NonNull
  public final TextView tvSalesTax;

  @NonNull
  public final TextView tvTolls;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalLabel;

  /**
   * Private, so the only way in is through bind, which passes the seventeen children in the order
   * it found them after checking each one for null.
   */
  private DialogTripCostBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout blackCarFundLayout, @NonNull Button closeButton,
      @NonNull LinearLayout salesTaxLayout, @NonNull FrameLayout separator,
      @NonNull FrameLayout separator2, @NonNull FrameLayout separator3,
      @NonNull LinearLayout tripCostLayout, @NonNull TextView tripDetailsHeader,
      @NonNull TextView tvBlackCarFund, @NonNull TextView tvCollectMoney,
      @NonNull TextView tvCongestion, @NonNull TextView tvExtras, @NonNull TextView tvFare,
      @NonNull TextView tvSalesTax, @NonNull TextView tvTolls, @NonNull TextView tvTotal,
      @NonNull TextView tvTotalLabel) {
    this.rootView = rootView;
    this.blackCarFundLayout = blackCarFundLayout;
    this.closeButton = closeButton;
    this.salesTaxLayout = salesTaxLayout;
    this.separator = separator;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.tripCostLayout = tripCostLayout;
    this.tripDetailsHeader = tripDetailsHeader;
    this.tvBlackCarFund = tvBlackCarFund;
    this.tvCollectMoney = tvCollectMoney;
    this.tvCongestion = tvCongestion;
    this.tvExtras = tvExtras;
    this.tvFare = tvFare;
    this.tvSalesTax = tvSalesTax;
    this.tvTolls = tvTolls;
    this.tvTotal = tvTotal;
    this.tvTotalLabel = tvTotalLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripCostBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the root's layout_ attributes get no LayoutParams until the
    // caller adds getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTripCostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflater returns the layout root rather than parent.
    // When attachToParent is true, the root is added here, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_trip_cost, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripCostBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // The first missing id breaks out of the block, so later ids are never looked up; id keeps the
    // failing value for the message below.
    missingId: {
      id = R.id.black_car_fund_layout;
      LinearLayout blackCarFundLayout = rootView.findViewById(id);
      if (blackCarFundLayout == null) {
        break missingId;
      }

      id = R.id.close_button;
      Button closeButton = rootView.findViewById(id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.sales_tax_layout;
      LinearLayout salesTaxLayout = rootView.findViewById(id);
      if (salesTaxLayout == null) {
        break missingId;
      }

      // findViewById searches only rootView and its descendants, so a view with the separator id
      // elsewhere in the app cannot satisfy this lookup.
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

      id = R.id.trip_cost_layout;
      LinearLayout tripCostLayout = rootView.findViewById(id);
      if (tripCostLayout == null) {
        break missingId;
      }

      id = R.id.tripDetails_header;
      TextView tripDetailsHeader = rootView.findViewById(id);
      if (tripDetailsHeader == null) {
        break missingId;
      }

      id = R.id.tv_black_car_fund;
      TextView tvBlackCarFund = rootView.findViewById(id);
      if (tvBlackCarFund == null) {
        break missingId;
      }

      id = R.id.tv_collect_money;
      TextView tvCollectMoney = rootView.findViewById(id);
      if (tvCollectMoney == null) {
        break missingId;
      }

      id = R.id.tv_congestion;
      TextView tvCongestion = rootView.findViewById(id);
      if (tvCongestion == null) {
        break missingId;
      }

      id = R.id.tv_extras;
      TextView tvExtras = rootView.findViewById(id);
      if (tvExtras == null) {
        break missingId;
      }

      id = R.id.tv_fare;
      TextView tvFare = rootView.findViewById(id);
      if (tvFare == null) {
        break missingId;
      }

      id = R.id.tv_sales_tax;
      TextView tvSalesTax = rootView.findViewById(id);
      if (tvSalesTax == null) {
        break missingId;
      }

      id = R.id.tv_tolls;
      TextView tvTolls = rootView.findViewById(id);
      if (tvTolls == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = rootView.findViewById(id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.tv_total_label;
      TextView tvTotalLabel = rootView.findViewById(id);
      if (tvTotalLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the supplied root is not a RelativeLayout. It runs
      // only after all seventeen lookups have succeeded.
      return new DialogTripCostBinding((RelativeLayout) rootView, blackCarFundLayout, closeButton,
          salesTaxLayout, separator, separator2, separator3, tripCostLayout, tripDetailsHeader,
          tvBlackCarFund, tvCollectMoney, tvCongestion, tvExtras, tvFare, tvSalesTax, tvTolls,
          tvTotal, tvTotalLabel);
    }
    // getResourceName turns the failed numeric id into its full resource name, so a layout lacking
    // tv_tolls yields a message naming tv_tolls rather than an integer. An id unknown to these
    // resources would throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
