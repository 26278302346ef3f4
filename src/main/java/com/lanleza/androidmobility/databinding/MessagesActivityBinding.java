/*
 * Binds the messages_activity layout, whose root is a RelativeLayout, and exposes eleven children:
 * a Button, an EditText, an ImageView, a TextView, two LinearLayouts, a RecyclerView, two
 * FrameLayouts and two Spinners. Both inflate overloads inflate the tree unattached, optionally
 * add it to parent, and then call bind. bind checks the ids one after another in a fixed order and
 * stops at the first one that is absent, reporting it through a NullPointerException. Only a
 * binding whose eleven fields are all non-null is ever constructed, and getRoot hands back the
 * RelativeLayout with its narrower type.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class MessagesActivityBinding implements ViewBinding {
/**
 * getRoot returns this as RelativeLayout rather than View, so callers can use RelativeLayout
 * methods without casting.
 */
@NonNull
private final RelativeLayout rootView;

@NonNull
public final Button btnSend;

@NonNull
public final EditText editTextMessage;

@NonNull
public final ImageView imgbuttonBack;

@NonNull
public final LinearLayout layoutFooter;

@NonNull
public final LinearLayout layoutHeader;

@NonNull
public final RecyclerView rvMessageList;

@NonNull
public final FrameLayout separator;

@NonNull
public final FrameLayout separator2;

@NonNull
public final Spinner spinnerSelectText;

@NonNull
public final Spinner spinnerTripAssociated;

@NonNull
public final TextView textBack;

/**
 * Reached only from bind, after every argument has passed its null check.
 */
private MessagesActivityBinding(@NonNull RelativeLayout rootView, @NonNull Button btnSend,
                                @NonNull EditText editTextMessage, @NonNull ImageView imgbuttonBack,
                                @NonNull LinearLayout layoutFooter, @NonNull LinearLayout layoutHeader,
                                @NonNull RecyclerView rvMessageList, @NonNull FrameLayout separator,
                                @NonNull FrameLayout separator2, @NonNull Spinner spinnerSelectText,
                                @NonNull Spinner spinnerTripAssociated, @NonNull TextView textBack) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.editTextMessage = editTextMessage;
    this.imgbuttonBack = imgbuttonBack;
    this.layoutFooter = layoutFooter;
    this.layoutHeader = layoutHeader;
    this.rvMessageList = rvMessageList;
    this.separator = separator;
    this.separator2 = separator2;
    this.spinnerSelectText = spinnerSelectText;
    this.spinnerTripAssociated = spinnerTripAssociated;
    this.textBack = textBack;
}

@Override
@NonNull
public RelativeLayout getRoot() {
    return rootView;
}

@NonNull
public static MessagesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static MessagesActivityBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag means inflate never attaches the tree on its own; parent, if present, only
    // shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.messages_activity, parent, false);
    if (attachToParent) {
        // Requires a non-null parent when attachToParent is true, or addView throws
        // NullPointerException.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static MessagesActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Every break exits with id set to the lookup that returned null, which the code after the
    // block turns into a readable name.
    missingId: {
        // bind only checks ids under the root it is given, so a root from another layout that also
        // contains a btn_send passes this first check and fails at a later id.
        id = R.id.btn_send;
        Button btnSend = rootView.findViewById(id);
        if (btnSend == null) {
            break missingId;
        }

        id = R.id.editText_message;
        EditText editTextMessage = rootView.findViewById(id);
        if (editTextMessage == null) {
            break missingId;
        }

        id = R.id.imgbutton_Back;
        ImageView imgbuttonBack = rootView.findViewById(id);
        if (imgbuttonBack == null) {
            break missingId;
        }

        id = R.id.layout_footer;
        LinearLayout layoutFooter = rootView.findViewById(id);
        if (layoutFooter == null) {
            break missingId;
        }

        id = R.id.layout_header;
        LinearLayout layoutHeader = rootView.findViewById(id);
        if (layoutHeader == null) {
            break missingId;
        }

        id = R.id.rv_messageList;
        // The target type is inferred from the local variable, so a view with this id that is not
        // a RecyclerView raises ClassCastException rather than the missing-view error.
        RecyclerView rvMessageList = rootView.findViewById(id);
        if (rvMessageList == null) {
            break missingId;
        }

        id = R.id.separator;
        FrameLayout separator = rootView.findViewById(id);
        if (separator == null) {
            break missingId;
        }

        id = R.id.separator2;
        FrameLayout separator2 = rootView.findViewById(id);
        if (separator2 == null) {
            break missingId;
        }

        id = R.id.spinner_selectText;
        Spinner spinnerSelectText = rootView.findViewById(id);
        if (spinnerSelectText == null) {
            break missingId;
        }

        id = R.id.spinner_tripAssociated;
        Spinner spinnerTripAssociated = rootView.findViewById(id);
        if (spinnerTripAssociated == null) {
            break missingId;
        }

        id = R.id.text_Back;
        TextView textBack = rootView.findViewById(id);
        if (textBack == null) {
            break missingId;
        }

        // The root is cast to RelativeLayout only after all eleven lookups succeed; a root of
        // another type fails here.
        return new MessagesActivityBinding((RelativeLayout) rootView, btnSend, editTextMessage,
                imgbuttonBack, layoutFooter, layoutHeader, rvMessageList, separator, separator2,
                spinnerSelectText, spinnerTripAssociated, textBack);
    }
    // The message carries the full resource name, so a missing back label yields a name ending in
    // id/text_Back.
    String missingId = rootView.getResources().getResourceName(id);
    // With both spinner_selectText and text_Back absent, spinner_selectText is reported because it
    // is looked up first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
