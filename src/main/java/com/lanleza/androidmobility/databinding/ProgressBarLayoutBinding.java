/*
 * Binds the progress_bar_layout layout, a ConstraintLayout root with a CardView, a ProgressBar, a
 * TextView and a second ConstraintLayout found by id. The root also serves as cpBgView without any
 * lookup, so that field and getRoot refer to one object. inflate creates the tree and passes it to
 * bind, which either returns a fully filled binding or throws, naming the first missing child id.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class ProgressBarLayoutBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

/**
 * The root itself, not a child, so changes to it apply to the whole tree.
 */
@NonNull
public final ConstraintLayout cpBgView;

@NonNull
public final CardView cpCardview;

@NonNull
public final ProgressBar cpPbar;

@NonNull
public final TextView cpTitle;

/**
 * Found by the cp_view id, unlike cpBgView, which is the root taken without any lookup.
 */
@NonNull
public final ConstraintLayout cpView;

private ProgressBarLayoutBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull ConstraintLayout cpBgView, @NonNull CardView cpCardview,
                                 @NonNull ProgressBar cpPbar, @NonNull TextView cpTitle,
                                 @NonNull ConstraintLayout cpView) {
    this.rootView = rootView;
    this.cpBgView = cpBgView;
    this.cpCardview = cpCardview;
    this.cpPbar = cpPbar;
    this.cpTitle = cpTitle;
    this.cpView = cpView;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
}

@NonNull
public static ProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ProgressBarLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is never attached by the inflater; the flag below controls that.
    View root = inflater.inflate(R.layout.progress_bar_layout, parent, false);
    if (attachToParent) {
        // parent must be non-null when attachToParent is true; otherwise addView throws
        // NullPointerException.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ProgressBarLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The first break comes only after id is assigned; Java's definite-assignment rule needs that,
    // or the use of id after the block would not compile.
    missingId: {
        // A root that is not a ConstraintLayout throws ClassCastException here, before any child
        // is looked up.
        ConstraintLayout cpBgView = (ConstraintLayout) rootView;

        id = R.id.cp_cardview;
        CardView cpCardview = rootView.findViewById(id);
        if (cpCardview == null) {
            break missingId;
        }

        id = R.id.cp_pbar;
        ProgressBar cpPbar = rootView.findViewById(id);
        if (cpPbar == null) {
            break missingId;
        }

        id = R.id.cp_title;
        TextView cpTitle = rootView.findViewById(id);
        if (cpTitle == null) {
            break missingId;
        }

        id = R.id.cp_view;
        ConstraintLayout cpView = rootView.findViewById(id);
        if (cpView == null) {
            break missingId;
        }

        // cpBgView fills both the rootView and the cpBgView parameter, which makes those two
        // fields the same reference.
        return new ProgressBarLayoutBinding(cpBgView, cpBgView, cpCardview,
                cpPbar, cpTitle, cpView);
    }
    // If cp_pbar and cp_view are both absent, cp_pbar is reported, because the lookups stop at the
    // first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
