/*
 * Binds the register_activity layout, a FrameLayout root holding seven children: an ImageView, a
 * plain View, a Button, three EditTexts and a TextView. Both inflate overloads inflate the tree
 * unattached, add it to parent when asked, and then call bind. bind looks up the seven ids in a
 * fixed order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException carrying the resource name of the first absent id.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class RegisterActivityBinding implements ViewBinding {
@NonNull
private final FrameLayout rootView;

@NonNull
public final ImageView imageView;

/**
 * Declared as plain View, so any view class with the longClickIntercept id satisfies bind, and
 * this lookup can fail only through absence.
 */
@NonNull
public final View longClickIntercept;

@NonNull
public final Button registerBt;

@NonNull
public final EditText registerPasswordEt;

/**
 * Typed as EditText like the other two input fields; bind throws ClassCastException if the view
 * with this id is of an incompatible class.
 */
@NonNull
public final EditText registerUsernameGroup;

@NonNull
public final EditText registerUsernameId;

@NonNull
public final TextView showTerms;

/**
 * Private, so an instance exists only after bind has found all seven views.
 */
private RegisterActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
                                @NonNull View longClickIntercept, @NonNull Button registerBt,
                                @NonNull EditText registerPasswordEt,
                                @NonNull EditText registerUsernameGroup,
                                @NonNull EditText registerUsernameId, @NonNull TextView showTerms) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.longClickIntercept = longClickIntercept;
    this.registerBt = registerBt;
    this.registerPasswordEt = registerPasswordEt;
    this.registerUsernameGroup = registerUsernameGroup;
    this.registerUsernameId = registerUsernameId;
    this.showTerms = showTerms;
}

@Override
@NonNull
public FrameLayout getRoot() {
    return rootView;
}

@NonNull
public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static RegisterActivityBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching anything, while a non-null parent still
    // supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.register_activity, parent, false);
    if (attachToParent) {
        // With attachToParent set to true, a null parent throws NullPointerException here.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static RegisterActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each break leaves id pointing at the lookup that failed, and the statements after the block
    // rely on that.
    missingId: {
        id = R.id.imageView;
        ImageView imageView = rootView.findViewById(id);
        if (imageView == null) {
            break missingId;
        }

        id = R.id.longClickIntercept;
        // The local is a plain View, so no cast is involved in this lookup.
        View longClickIntercept = rootView.findViewById(id);
        if (longClickIntercept == null) {
            break missingId;
        }

        id = R.id.register_bt;
        Button registerBt = rootView.findViewById(id);
        if (registerBt == null) {
            break missingId;
        }

        id = R.id.register_password_et;
        EditText registerPasswordEt = rootView.findViewById(id);
        if (registerPasswordEt == null) {
            break missingId;
        }

        id = R.id.register_username_group;
        EditText registerUsernameGroup = rootView.findViewById(id);
        if (registerUsernameGroup == null) {
            break missingId;
        }

        id = R.id.register_username_id;
        EditText registerUsernameId = rootView.findViewById(id);
        if (registerUsernameId == null) {
            break missingId;
        }

        id = R.id.show_terms;
        TextView showTerms = rootView.findViewById(id);
        if (showTerms == null) {
            break missingId;
        }

        // The root must be a FrameLayout; the cast runs after all seven lookups and throws
        // ClassCastException for any other root type.
        return new RegisterActivityBinding((FrameLayout) rootView, imageView, longClickIntercept,
                registerBt, registerPasswordEt, registerUsernameGroup, registerUsernameId,
                showTerms);
    }
    // Lookups go in declaration order, so a layout lacking both register_password_et and
    // show_terms reports register_password_et, with a full name ending in id/register_password_et.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
