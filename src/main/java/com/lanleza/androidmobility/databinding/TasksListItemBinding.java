package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.views.TripInfoView;

/**
 * The class TasksListItemBinding implements ViewBinding.
 */
public final class TasksListItemBinding implements ViewBinding {

	/**
	 * The rootView.
	 */
	private final LinearLayout rootView;

	/**
	 * The info.
	 */
	public final TripInfoView info;

	/**
	 * Creates the binding.
	 */
	@UiThread
	private TasksListItemBinding(@NonNull final LinearLayout rootView, @NonNull final TripInfoView info) {
		this.rootView = rootView;
		// info is non-null here because bind throws before construction if the view is absent.
		this.info = info;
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
	public static TasksListItemBinding inflate(@NonNull final LayoutInflater inflater) {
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
	public static TasksListItemBinding inflate(@NonNull final LayoutInflater inflater,
											   @Nullable final ViewGroup parent, final boolean attachToParent) {
		// Attach is left false so the returned view is the layout root, not the parent. Attaching,
		// if asked for, happens on the next line.
		final View root = inflater.inflate(R.layout.tasks_list_item, parent, false);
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
	public static TasksListItemBinding bind(@NonNull final View rootView) {
		// The only required view is looked up by the id from androidx.media.R, so the layout's
		// view must carry that exact id. The view must also be a TripInfoView, or the assignment
		// throws ClassCastException.
		final TripInfoView info = rootView.findViewById(androidx.media.R.id.info);
		if (info == null) {
			final String missingId = rootView.getResources().getResourceName(androidx.media.R.id.info);
			throw new NullPointerException("Missing required view with ID: ".concat(missingId));
		}
		// The root must be a LinearLayout, or this cast throws.
		return new TasksListItemBinding((LinearLayout)rootView, info);
	}
}
