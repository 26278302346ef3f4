/*
 * Holds typed references to the message_create layout's LinearLayout root and its five children:
 * two Buttons, a plain View, an EditText and a TextView. inflate builds the tree and delegates to
 * bind, which resolves each child by id in order. bind either returns a binding with every field
 * filled or throws, naming the first id it could not find.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class MessageCreateBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button btnCancel;

@NonNull
public final Button btnSend;

/**
 * Declared as plain View, so any view class carrying the divider2 id satisfies bind.
 */
@NonNull
public final View divider2;

@NonNull
public final EditText etMessage;

@NonNull
public final TextView txtViewCharLimit;

private MessageCreateBinding(@NonNull LinearLayout rootView, @NonNull Button btnCancel,
                             @NonNull Button btnSend, @NonNull View divider2,
                             @NonNull EditText etMessage, @NonNull TextView txtViewCharLimit) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnSend = btnSend;
    this.divider2 = divider2;
    this.etMessage = etMessage;
    this.txtViewCharLimit = txtViewCharLimit;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static MessageCreateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static MessageCreateBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the tree itself; attaching is decided by the flag below.
    View root = inflater.inflate(R.layout.message_create, parent, false);
    if (attachToParent) {
        // A null parent combined with attachToParent set to true throws NullPointerException here.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static MessageCreateBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // When a break leaves this block, id still names the lookup that returned null.
    missingId: {
        id = R.id.btn_cancel;
        Button btnCancel = rootView.findViewById(id);
        if (btnCancel == null) {
            break missingId;
        }

        id = R.id.btn_send;
        Button btnSend = rootView.findViewById(id);
        if (btnSend == null) {
            break missingId;
        }

        id = R.id.divider2;
        // Because the local is a plain View, this step can fail only when the id is absent, never
        // with a ClassCastException.
        View divider2 = rootView.findViewById(id);
        if (divider2 == null) {
            break missingId;
        }

        id = R.id.et_message;
        EditText etMessage = rootView.findViewById(id);
        if (etMessage == null) {
            break missingId;
        }

        id = R.id.txtView_charLimit;
        TextView txtViewCharLimit = rootView.findViewById(id);
        if (txtViewCharLimit == null) {
            break missingId;
        }

        // The root must be a LinearLayout or the cast throws ClassCastException after every child
        // has been found.
        return new MessageCreateBinding((LinearLayout) rootView, btnCancel, btnSend, divider2,
                etMessage, txtViewCharLimit);
    }
    // If both btn_send and et_message are missing, btn_send is reported, because it is checked
    // first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
