package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

/**
 * The class TasklistActivityBinding implements ViewBinding.
 */
public final class TasklistActivityBinding implements ViewBinding {

	/**
	 * The rootView.
	 */
	private final CardView rootView;

	/**
	 * The swipe refresh layout.
	 */
	public final SwipeRefreshLayout refreshLayout;

	/**
	 * The rv trip container list.
	 */
	public final RecyclerView rvTripcontainerList;

	/**
	 * The trip drop down btn.
	 */
	public final Spinner tripsDropDownBtn;

	/**
	 * Creates the binding.
	 */
	@UiThread
	private TasklistActivityBinding(@NonNull final CardView rootView, @NonNull final SwipeRefreshLayout refreshLayout,
									@NonNull final RecyclerView rvTripcontainerList,
									@NonNull final Spinner tripsDropDownBtn) {
		// Every field is filled from a view that bind has already checked for null, so holders of
		// this binding can use all three views without null checks.
		this.rootView = rootView;
		this.refreshLayout = refreshLayout;
		this.rvTripcontainerList = rvTripcontainerList;
		this.tripsDropDownBtn = tripsDropDownBtn;
	}

	/**
	 * The get root.
	 */
	@UiThread
	@Override
	@NonNull
	public CardView getRoot() { return rootView; }

	/**
	 * The inflate.
	 * @param inflater The layout inflater.
	 * @return The result.
	 */
	@UiThread
	@NonNull
	public static TasklistActivityBinding inflate(@NonNull final LayoutInflater inflater) {
		// With no parent, the layout's root gets no layout params resolved against a container,
		// and the view is left detached.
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
	public static TasklistActivityBinding inflate(@NonNull final LayoutInflater inflater,
												  @Nullable final ViewGroup parent, final boolean attachToParent) {
		// The parent is passed only so the inflater can build the root's layout params. Attaching
		// is always false here because inflating with attach set to true returns the parent, not
		// the layout root that bind needs.
		final View root = inflater.inflate(R.layout.tasklist_activity, parent, false);
		if (attachToParent) {
			// parent must be non-null whenever attachToParent is true. The root is added only
			// after it has been inflated on its own.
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
	public static TasklistActivityBinding bind(@NonNull final View rootView) {
		int id;
		missingId:
		{
			// id is set before each lookup so that, if a lookup returns null, the exception below
			// names that view. Lookups stop at the first missing view.
			id = R.id.refreshLayout;
			final SwipeRefreshLayout refreshLayout = rootView.findViewById(R.id.refreshLayout);
			if (refreshLayout != null) {
				id = R.id.rv_tripcontainer_list;
				final RecyclerView rvTripcontainerList = rootView.findViewById(R.id.rv_tripcontainer_list);
				if (rvTripcontainerList != null) {
					id = R.id.trips_dropDownBtn;
					final Spinner tripsDropDownBtn = rootView.findViewById(R.id.trips_dropDownBtn);
					if (tripsDropDownBtn != null) {
						// The root itself must be a CardView, or this cast throws
						// ClassCastException instead of the missing-view error.
						return new TasklistActivityBinding((CardView)rootView, refreshLayout, rvTripcontainerList, tripsDropDownBtn);
					}
				}
			}
		}
		// Reached only when a required view is missing. getResourceName turns the numeric id into
		// a readable resource name for the message.
		final String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
