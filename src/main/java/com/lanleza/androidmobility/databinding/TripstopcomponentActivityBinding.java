package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.views.AutoExpandTextView;

/**
 * The class TripstopcomponentActivityBinding implements ViewBinding.
 */
public final class TripstopcomponentActivityBinding implements ViewBinding {

	/**
	 * The rootView.
	 */
	private final RelativeLayout rootView;

	/**
	 * The drop btn.
	 */
	public final Button btnDrop;

	/**
	 * The pick btn.
	 */
	public final Button btnPick;

	/**
	 * The space 1.
	 */
	public final Space space1;

	/**
	 * The space 2.
	 */
	public final Space space2;

	/**
	 * The  stop address.
	 */
	public final AutoExpandTextView txtStopAddress;

	/**
	 * The  stop address label.
	 */
	public final TextView txtStopAddressLabel;

	/**
	 * Creates the binding.
	 */
	@UiThread
	private TripstopcomponentActivityBinding(@NonNull final RelativeLayout rootView, @NonNull final Button btnDrop,
											 @NonNull final Button btnPick, @NonNull final Space space1,
											 @NonNull final Space space2, @NonNull final AutoExpandTextView txtStopAddress,
											 @NonNull final TextView txtStopAddressLabel) {
		// All six views are non-null when this runs, since bind checks each one first.
		this.rootView = rootView;
		this.btnDrop = btnDrop;
		this.btnPick = btnPick;
		this.space1 = space1;
		this.space2 = space2;
		this.txtStopAddress = txtStopAddress;
		this.txtStopAddressLabel = txtStopAddressLabel;
	}

	/**
	 * The get root.
	 */
	@UiThread
	@Override
	@NonNull
	public RelativeLayout getRoot() { return rootView; }

	/**
	 * The inflate.
	 * @param inflater The layout inflater.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TripstopcomponentActivityBinding inflate(@NonNull final LayoutInflater inflater) {
		// With no parent, the root is returned unattached, and its layout params are not resolved
		// against a container.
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
	public static TripstopcomponentActivityBinding inflate(@NonNull final LayoutInflater inflater,
														   @Nullable final ViewGroup parent, final boolean attachToParent) {
		// The inflater never attaches, so bind gets the layout's root view. The parent, if any,
		// only supplies layout params.
		final View root = inflater.inflate(R.layout.tripstopcomponent_activity, parent, false);
		if (attachToParent) {
			// parent must be non-null when attachToParent is true.
			parent.addView(root);
		}
		return bind(root);
	}

	/**
	 * The bind.
	 * @param rootView The root view.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TripstopcomponentActivityBinding bind(@NonNull final View rootView) {
		int id;
		missingId:
		{
			// id is set before each lookup so a failure reports the first missing view.
			id = R.id.btn_drop;
			final Button btnDrop = rootView.findViewById(R.id.btn_drop);
			if (btnDrop != null) {
				id = R.id.btn_pick;
				final Button btnPick = rootView.findViewById(R.id.btn_pick);
				if (btnPick != null) {
					// space1 and space2 are required even though nothing else here reads them.
					// Removing either from the layout makes bind throw.
					id = R.id.space1;
					final Space space1 = rootView.findViewById(R.id.space1);
					if (space1 != null) {
						id = R.id.space2;
						final Space space2 = rootView.findViewById(R.id.space2);
						if (space2 != null) {
							id = R.id.txt_stopAddress;
							// The stop address must be an AutoExpandTextView, or the assignment
							// throws ClassCastException.
							final AutoExpandTextView txtStopAddress = rootView.findViewById(R.id.txt_stopAddress);
							if (txtStopAddress != null) {
								id = R.id.txt_stopAddressLabel;
								final TextView txtStopAddressLabel = rootView.findViewById(R.id.txt_stopAddressLabel);
								if (txtStopAddressLabel != null) {
									// The root must be a RelativeLayout, or this cast throws.
									return new TripstopcomponentActivityBinding((RelativeLayout)rootView, btnDrop, btnPick, space1, space2, txtStopAddress, txtStopAddressLabel);
								}
							}
						}
					}
				}
			}
		}
		// Only reached after a lookup returned null. The message names that view's resource.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
