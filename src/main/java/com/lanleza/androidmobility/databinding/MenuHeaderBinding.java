/*
 * Wraps the menu_header layout, a LinearLayout root holding one TextView and one ImageView, in an
 * object with a typed field per view. Both inflate overloads build the view tree and hand its root
 * to bind, which can also be called directly on a tree that is already inflated. bind resolves
 * each child by id and throws if either is absent, so a returned instance never holds a null
 * field.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class MenuHeaderBinding implements ViewBinding {
/**
 * Returned by getRoot to meet the ViewBinding contract; callers add this view to the screen, not
 * the individual fields.
 */
@NonNull
private final LinearLayout rootView;

@NonNull
public final TextView companyName;

@NonNull
public final ImageView imgViewLogo;

private MenuHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView companyName,
                          @NonNull ImageView imgViewLogo) {
    this.rootView = rootView;
    this.companyName = companyName;
    this.imgViewLogo = imgViewLogo;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static MenuHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static MenuHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                        @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so parent only supplies layout parameters here
    // and attaching is done separately below.
    View root = inflater.inflate(R.layout.menu_header, parent, false);
    if (attachToParent) {
        // A null parent with attachToParent set to true fails here with NullPointerException,
        // before bind runs.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static MenuHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break leaves id holding the one lookup that failed, which the code after the block
    // turns into a readable name.
    missingId: {
        id = R.id.companyName;
        TextView companyName = rootView.findViewById(id);
        if (companyName == null) {
            break missingId;
        }

        id = R.id.imgView_logo;
        ImageView imgViewLogo = rootView.findViewById(id);
        if (imgViewLogo == null) {
            break missingId;
        }

        // The root is cast to LinearLayout, so a root of another type raises ClassCastException
        // here even when both children were found.
        return new MenuHeaderBinding((LinearLayout) rootView, companyName, imgViewLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
