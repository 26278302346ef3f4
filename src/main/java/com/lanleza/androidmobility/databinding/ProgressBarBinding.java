/*
 * Binds the progress_bar layout, whose ConstraintLayout root holds a plain View, a CardView, two
 * TextViews and a ProgressBar. pbBgView is not looked up: bind takes the root itself, so pbBgView
 * and getRoot return the same object. inflate builds the tree and delegates to bind, which
 * resolves the other five children by id and throws, naming the first one it cannot find.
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

public final class ProgressBarBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final View divider;

/**
 * Same instance as rootView, so changing its visibility or background changes the whole inflated
 * tree.
 */
@NonNull
public final ConstraintLayout pbBgView;

@NonNull
public final CardView pbCardView;

@NonNull
public final TextView pbDescription;

@NonNull
public final ProgressBar pbProgressBar;

@NonNull
public final TextView pbTitle;

private ProgressBarBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
                           @NonNull ConstraintLayout pbBgView,
                           @NonNull CardView pbCardView, @NonNull TextView pbDescription,
                           @NonNull ProgressBar pbProgressBar, @NonNull TextView pbTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.pbBgView = pbBgView;
    this.pbCardView = pbCardView;
    this.pbDescription = pbDescription;
    this.pbProgressBar = pbProgressBar;
    this.pbTitle = pbTitle;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
    return rootView;
}

@NonNull
public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
                                         @Nullable ViewGroup parent, boolean attachToParent) {
    // No attaching happens here; parent at most provides layout parameters for the root.
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
        // Throws NullPointerException if attachToParent is true and parent is null.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static ProgressBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id names the failed lookup whenever a break leaves this block.
    missingId: {
        id = R.id.divider;
        View divider = rootView.findViewById(id);
        if (divider == null) {
            break missingId;
        }

        // This step sets no id because nothing is searched, but the cast throws ClassCastException
        // if the root is not a ConstraintLayout; it runs only after divider is found.
        ConstraintLayout pbBgView = (ConstraintLayout) rootView;

        id = R.id.pb_cardView;
        CardView pbCardView = rootView.findViewById(id);
        if (pbCardView == null) {
            break missingId;
        }

        id = R.id.pb_description;
        TextView pbDescription = rootView.findViewById(id);
        if (pbDescription == null) {
            break missingId;
        }

        id = R.id.pb_progressBar;
        ProgressBar pbProgressBar = rootView.findViewById(id);
        if (pbProgressBar == null) {
            break missingId;
        }

        id = R.id.pb_title;
        TextView pbTitle = rootView.findViewById(id);
        if (pbTitle == null) {
            break missingId;
        }

        // The root is passed twice, once as rootView and once as pbBgView, which makes the two
        // fields identical.
        return new ProgressBarBinding(pbBgView, divider, pbBgView, pbCardView,
                pbDescription, pbProgressBar, pbTitle);
    }
    // If both pb_cardView and pb_title are missing, pb_cardView is named, because it is checked
    // before pb_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
