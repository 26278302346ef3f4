package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lanleza.androidmobility.R;

/**
 * The class TripHistoryBinding implements ViewBinding.
 */
public final class TripHistoryBinding implements ViewBinding {

	/**
	 * The rootView.
	 */
	private final ConstraintLayout rootView;

	/**
	 * The trip history fab.
	 */
	public final FloatingActionButton tripHistoryFab;

	/**
	 * The trip history webview.
	 */
	public final WebView tripHistoryWebview;

	/**
	 * Creates the binding.
	 */
	@UiThread
	private TripHistoryBinding(@NonNull final ConstraintLayout rootView, @NonNull final FloatingActionButton tripHistoryFab,
							   @NonNull final WebView tripHistoryWebview) {
		// Both views are non-null, since bind checks each one before construction.
		this.rootView = rootView;
		this.tripHistoryFab = tripHistoryFab;
		this.tripHistoryWebview = tripHistoryWebview;
	}

	/**
	 * The get root.
	 */
	@UiThread
	@Override
	@NonNull
	public ConstraintLayout getRoot() { return rootView; }

	/**
	 * The inflate.
	 * @param inflater The layout inflater.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TripHistoryBinding inflate(@NonNull final LayoutInflater inflater) {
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
	public static TripHistoryBinding inflate(@NonNull final LayoutInflater inflater,
											 @Nullable final ViewGroup parent, final boolean attachToParent) {
		// The inflater never attaches, so bind always receives the layout's own root. A parent,
		// when given, only supplies layout params.
		final View root = inflater.inflate(R.layout.trip_history, parent, false);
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
	public static TripHistoryBinding bind(@NonNull final View rootView) {
		int id;
		missingId:
		{
			// Lookups run fab first, then webview. id always holds the view being looked for, so
			// the error names the first one missing in this order.
			id = R.id.trip_history_fab;
			final FloatingActionButton tripHistoryFab = rootView.findViewById(R.id.trip_history_fab);
			if (tripHistoryFab != null) {
				id = R.id.trip_history_webview;
				final WebView tripHistoryWebview = rootView.findViewById(R.id.trip_history_webview);
				if (tripHistoryWebview != null) {
					// The root must be a ConstraintLayout, or this cast throws ClassCastException.
					return new TripHistoryBinding((ConstraintLayout)rootView, tripHistoryFab, tripHistoryWebview);
				}
			}
		}
		// Only reached when a lookup returned null. id still names that view's resource.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
