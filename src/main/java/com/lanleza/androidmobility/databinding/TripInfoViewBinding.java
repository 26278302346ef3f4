/*
 * Inflates or wraps the trip_info_view layout and exposes its 25 child views as typed, non-null
 * fields. The two inflate methods create the view tree without attaching it, optionally add it to
 * a parent, and then hand it to bind. bind looks up every child by id in a fixed order and calls
 * the private constructor only once all of them are found. Otherwise it throws a
 * NullPointerException naming the first id that was missing. The root view must be a LinearLayout,
 * because bind casts it to one.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.map.MapControl;
import com.lanleza.androidmobility.views.AutoExpandTextView;

/**
 * The class TripInfoViewBinding implements ViewBinding.
 */
public final class TripInfoViewBinding implements ViewBinding {

	/**
	 * The rootView.
	 */
	private final LinearLayout rootView;

	/**
	 * The  bracket left.
	 */
	public final TextView bracketLeft;

	/**
	 * The  bracket right.
	 */
	public final TextView bracketRight;

	/**
	 * The button  cancel.
	 */
	public final Button btnCancel;

	/**
	 * The button  expand stops.
	 */
	public final Button btnExpandStops;

	/**
	 * The button  start.
	 */
	public final Button btnStart;

	/**
	 * The imgview dropoff.
	 */
	public final ImageView imgviewDropoff;

	/**
	 * The imgview information.
	 */
	public final ImageView imgviewInformation;

	/**
	 * The imgview pickup.
	 */
	public final ImageView imgviewPickup;

	/**
	 * The map container RL.
	 */
	public final MapControl mapContainerRL;

	/**
	 * The price space.
	 */
	public final Space priceSpace;

	/**
	 * The rv tripstopcomponent list.
	 */
	public final RecyclerView rvTripstopcomponentList;

	/**
	 * The space ctx.
	 */
	public final Space spaceCtx;

	/**
	 * The  carrier.
	 */
	public final TextView txtCarrier;

	/**
	 * The  collect.
	 */
	public final TextView txtCollect;

	/**
	 * The  currency.
	 */
	public final TextView txtCurrency;

	/**
	 * The  customer name.
	 */
	public final AutoExpandTextView txtCustomerName;

	/**
	 * The  do time.
	 */
	public final TextView txtDoTime;

	/**
	 * The  end address.
	 */
	public final AutoExpandTextView txtEndAddress;

	/**
	 * The  extras.
	 */
	public final TextView txtExtras;

	/**
	 * The  num stops.
	 */
	public final TextView txtNumStops;

	/**
	 * The  pu time.
	 */
	public final TextView txtPuTime;

	/**
	 * The  start address.
	 */
	public final AutoExpandTextView txtStartAddress;

	/**
	 * The txt stops.
	 */
	public final TextView txtStops;

	/**
	 * The  tolls.
	 */
	public final TextView txtTolls;

	/**
	 * The  trip cost.
	 */
	public final TextView txtTripCost;

	/**
	 * Creates the binding.
	 */
	@UiThread
	private TripInfoViewBinding(@NonNull final LinearLayout rootView, @NonNull final TextView bracketLeft,
								@NonNull final TextView bracketRight, @NonNull final Button btnCancel,
								@NonNull final Button btnExpandStops, @NonNull final Button btnStart,
								@NonNull final ImageView imgviewDropoff, @NonNull final ImageView imgviewInformation,
								@NonNull final ImageView imgviewPickup, @NonNull final MapControl mapContainerRL,
								@NonNull final Space priceSpace, @NonNull final RecyclerView rvTripstopcomponentList,
								@NonNull final Space spaceCtx, @NonNull final TextView txtCarrier,
								@NonNull final TextView txtCollect, @NonNull final TextView txtCurrency,
								@NonNull final AutoExpandTextView txtCustomerName, @NonNull final TextView txtDoTime,
								@NonNull final AutoExpandTextView txtEndAddress, @NonNull final TextView txtExtras,
								@NonNull final TextView txtNumStops, @NonNull final TextView txtPuTime,
								@NonNull final AutoExpandTextView txtStartAddress, @NonNull final TextView txtStops,
								@NonNull final TextView txtTolls, @NonNull final TextView txtTripCost) {
		// Each field holds a reference to a view inside the inflated hierarchy, so changes made
		// through a field show up directly in the displayed layout.
		this.rootView = rootView;
		this.bracketLeft = bracketLeft;
		this.bracketRight = bracketRight;
		this.btnCancel = btnCancel;
		this.btnExpandStops = btnExpandStops;
		this.btnStart = btnStart;
		this.imgviewDropoff = imgviewDropoff;
		this.imgviewInformation = imgviewInformation;
		this.imgviewPickup = imgviewPickup;
		// mapContainerRL is typed as MapControl, so the view under that id in the layout must be a
		// MapControl. If it is not, the typed lookup in bind fails with a ClassCastException.
		this.mapContainerRL = mapContainerRL;
		this.priceSpace = priceSpace;
		this.rvTripstopcomponentList = rvTripstopcomponentList;
		this.spaceCtx = spaceCtx;
		this.txtCarrier = txtCarrier;
		this.txtCollect = txtCollect;
		this.txtCurrency = txtCurrency;
		this.txtCustomerName = txtCustomerName;
		this.txtDoTime = txtDoTime;
		this.txtEndAddress = txtEndAddress;
		this.txtExtras = txtExtras;
		this.txtNumStops = txtNumStops;
		this.txtPuTime = txtPuTime;
		this.txtStartAddress = txtStartAddress;
		this.txtStops = txtStops;
		this.txtTolls = txtTolls;
		this.txtTripCost = txtTripCost;
	}

	/**
	 * The get root.
	 */
	@UiThread
	@Override
	@NonNull
	public LinearLayout getRoot() { return rootView; }

	/**
	 * The inflate.
	 * @param inflater The layout inflater.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TripInfoViewBinding inflate(@NonNull final LayoutInflater inflater) {
		// With no parent, the returned root is left detached, and the caller must add getRoot() to
		// a view hierarchy itself.
		return inflate(inflater, null, false);
	}

	/**
	 * The inflate.
	 * @param inflater The layout inflater.
	 * @param parent The parent.
	 * @param attachToParent The boolean value.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TripInfoViewBinding inflate(@NonNull final LayoutInflater inflater,
											  @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Passing parent here but false for attach lets the inflater build layout params for that
		// parent without adding the view to it.
		final View root = inflater.inflate(R.layout.trip_info_view, parent, false);
		// The view is attached by hand after inflation, so attachToParent set to true needs a
		// non-null parent. With a null parent, addView is called on null.
		if (attachToParent) {
			parent.addView(root);
		}
		// Every inflate path goes through bind, so a layout missing any required child fails here
		// rather than later when a field is used.
		return bind(root);
	}

	/**
	 * The bind.
	 * @param rootView The root view.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TripInfoViewBinding bind(@NonNull final View rootView) {
		// id always holds the resource id of the lookup currently in progress, so the throw below
		// can name the view that was not found.
		int id;
		// The nested ifs either reach the single return or fall out of this block to the throw. No
		// lookup after the first null is performed.
		missingId:
		{
			// The order of lookups is fixed. For example, if bracket_left exists but bracket_right
			// does not, control leaves the block with id equal to R.id.bracket_right.
			id = R.id.bracket_left;
			final TextView bracketLeft = rootView.findViewById(R.id.bracket_left);
			if (bracketLeft != null) {
				id = R.id.bracket_right;
				final TextView bracketRight = rootView.findViewById(R.id.bracket_right);
				if (bracketRight != null) {
					id = R.id.btn_Cancel;
					final Button btnCancel = rootView.findViewById(R.id.btn_Cancel);
					if (btnCancel != null) {
						id = R.id.btn_expandStops;
						final Button btnExpandStops = rootView.findViewById(R.id.btn_expandStops);
						if (btnExpandStops != null) {
							id = R.id.btn_Start;
							final Button btnStart = rootView.findViewById(R.id.btn_Start);
							if (btnStart != null) {
								id = R.id.imgview_dropoff;
								final ImageView imgviewDropoff = rootView.findViewById(R.id.imgview_dropoff);
								if (imgviewDropoff != null) {
									id = R.id.imgview_information;
									final ImageView imgviewInformation = rootView.findViewById(R.id.imgview_information);
									if (imgviewInformation != null) {
										id = R.id.imgview_pickup;
										final ImageView imgviewPickup = rootView.findViewById(R.id.imgview_pickup);
										if (imgviewPickup != null) {
											id = R.id.mapContainerRL;
											// findViewById searches this view and its descendants.
											// Assigning the result to a typed local inserts a
											// cast, so a view of the wrong type under a matching
											// id throws ClassCastException instead of returning
											// null.
											final MapControl mapContainerRL = rootView.findViewById(R.id.mapContainerRL);
											if (mapContainerRL != null) {
												id = R.id.priceSpace;
												final Space priceSpace = rootView.findViewById(R.id.priceSpace);
												if (priceSpace != null) {
													id = R.id.rv_tripstopcomponent_list;
													// This lookup finds only the RecyclerView itself.
													// Its adapter and layout manager are not set
													// anywhere in this class.
													final RecyclerView rvTripstopcomponentList = rootView.findViewById(R.id.rv_tripstopcomponent_list);
													if (rvTripstopcomponentList != null) {
														id = R.id.space_ctx;
														final Space spaceCtx = rootView.findViewById(R.id.space_ctx);
														if (spaceCtx != null) {
															id = R.id.txt_carrier;
															final TextView txtCarrier = rootView.findViewById(R.id.txt_carrier);
															if (txtCarrier != null) {
																id = R.id.txt_collect;
																final TextView txtCollect = rootView.findViewById(R.id.txt_collect);
																if (txtCollect != null) {
																	id = R.id.txt_currency;
																	final TextView txtCurrency = rootView.findViewById(R.id.txt_currency);
																	if (txtCurrency != null) {
																		id = R.id.txt_customerName;
																		// The three AutoExpandTextView fields (customer
																		// name, start and end address) need that exact view
																		// class in the layout, not a plain TextView.
																		final AutoExpandTextView txtCustomerName = rootView.findViewById(R.id.txt_customerName);
																		if (txtCustomerName != null) {
																			id = R.id.txt_doTime;
																			final TextView txtDoTime = rootView.findViewById(R.id.txt_doTime);
																			if (txtDoTime != null) {
																				id = R.id.txt_endAddress;
																				final AutoExpandTextView txtEndAddress = rootView.findViewById(R.id.txt_endAddress);
																				if (txtEndAddress != null) {
																					id = R.id.txt_extras;
																					final TextView txtExtras = rootView.findViewById(R.id.txt_extras);
																					if (txtExtras != null) {
																						id = R.id.txt_numStops;
																						final TextView txtNumStops = rootView.findViewById(R.id.txt_numStops);
																						if (txtNumStops != null) {
																							id = R.id.txt_puTime;
																							final TextView txtPuTime = rootView.findViewById(R.id.txt_puTime);
																							if (txtPuTime != null) {
																								id = R.id.txt_startAddress;
																								final AutoExpandTextView txtStartAddress = rootView.findViewById(R.id.txt_startAddress);
																								if (txtStartAddress != null) {
																									id = R.id.txt_stops;
																									final TextView txtStops = rootView.findViewById(R.id.txt_stops);
																									if (txtStops != null) {
																										id = R.id.txt_tolls;
																										final TextView txtTolls = rootView.findViewById(R.id.txt_tolls);
																										if (txtTolls != null) {
																											id = R.id.txt_tripCost;
																											final TextView txtTripCost = rootView.findViewById(R.id.txt_tripCost);
																											// txt_tripCost is the last of the 25 lookups, so the
																											// constructor runs only when all of them returned
																											// non-null.
																											if (txtTripCost != null) {
																												// Arguments follow the constructor's parameter
																												// order. Several neighbours share a type (runs of
																												// TextView, Button and ImageView), so swapping two
																												// of them still compiles but binds fields to the
																												// wrong views.
																												return new TripInfoViewBinding((LinearLayout)rootView, bracketLeft, bracketRight, btnCancel, btnExpandStops, btnStart, imgviewDropoff, imgviewInformation, imgviewPickup, mapContainerRL, priceSpace, rvTripstopcomponentList, spaceCtx, txtCarrier, txtCollect, txtCurrency, txtCustomerName, txtDoTime, txtEndAddress, txtExtras, txtNumStops, txtPuTime, txtStartAddress, txtStops, txtTolls, txtTripCost);
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the numeric id into its package:type/entry form, so the message
		// reads like "Missing required view with ID: package:id/txt_tolls".
		final String missingId = rootView.getResources().getResourceName(id);
		// This throw is reached only when a lookup returned null. Callers that inflate a layout
		// lacking any of these ids get this exception instead of a binding.
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
