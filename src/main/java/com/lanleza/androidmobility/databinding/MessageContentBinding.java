/*
 * Wraps the message_content layout, whose root is a LinearLayout, together with fourteen child
 * views: three LinearLayouts, seven TextViews, a Button, a ProgressBar, a SeekBar and an
 * ImageView. Both inflate overloads create the tree without attaching it and pass the root to
 * bind, which may also be given a tree built elsewhere. bind looks up every child by id in a fixed
 * order before calling the private constructor. A returned binding therefore has no null fields,
 * and the first id that is not found aborts construction with a NullPointerException that names
 * it.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class MessageContentBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final Button buttonShowmore;

@NonNull
public final LinearLayout layoutMessageBubble;

@NonNull
public final LinearLayout layoutVoiceMessageBubble;

@NonNull
public final TextView mpCurrent;

@NonNull
public final TextView mpDuration;

@NonNull
public final TextView mpSeparator;

@NonNull
public final ProgressBar pbLoading;

/**
 * Typed as LinearLayout despite its text_ prefix, so code that needs TextView methods cannot use
 * this field.
 */
@NonNull
public final LinearLayout textHeader;

@NonNull
public final TextView textMessageBody;

@NonNull
public final TextView textMessageDate;

@NonNull
public final TextView textMessageSender;

@NonNull
public final TextView textReply;

/**
 * A SeekBar is a ProgressBar that the user can also drag, so the field accepts both progress
 * updates and user input.
 */
@NonNull
public final SeekBar voiceLoadingBar;

@NonNull
public final ImageView voicePlayButton;

/**
 * Private, so instances come only from bind, which has already checked every argument for null.
 */
private MessageContentBinding(@NonNull LinearLayout rootView, @NonNull Button buttonShowmore,
                              @NonNull LinearLayout layoutMessageBubble,
                              @NonNull LinearLayout layoutVoiceMessageBubble, @NonNull TextView mpCurrent,
                              @NonNull TextView mpDuration, @NonNull TextView mpSeparator,
                              @NonNull ProgressBar pbLoading, @NonNull LinearLayout textHeader,
                              @NonNull TextView textMessageBody, @NonNull TextView textMessageDate,
                              @NonNull TextView textMessageSender, @NonNull TextView textReply,
                              @NonNull SeekBar voiceLoadingBar, @NonNull ImageView voicePlayButton) {
    this.rootView = rootView;
    this.buttonShowmore = buttonShowmore;
    this.layoutMessageBubble = layoutMessageBubble;
    this.layoutVoiceMessageBubble = layoutVoiceMessageBubble;
    this.mpCurrent = mpCurrent;
    this.mpDuration = mpDuration;
    this.mpSeparator = mpSeparator;
    this.pbLoading = pbLoading;
    this.textHeader = textHeader;
    this.textMessageBody = textMessageBody;
    this.textMessageDate = textMessageDate;
    this.textMessageSender = textMessageSender;
    this.textReply = textReply;
    this.voiceLoadingBar = voiceLoadingBar;
    this.voicePlayButton = voicePlayButton;
}

@Override
@NonNull
public LinearLayout getRoot() {
    return rootView;
}

@NonNull
public static MessageContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static MessageContentBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the tree while still letting parent, when
    // given, supply layout parameters for the root.
    View root = inflater.inflate(R.layout.message_content, parent, false);
    if (attachToParent) {
        // parent must be non-null whenever attachToParent is true; otherwise addView throws
        // NullPointerException.
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static MessageContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is reassigned just before each lookup, so when a break leaves this labeled block it holds
    // the id that failed; code after the block depends on that.
    missingId: {
        id = R.id.button_showmore;
        // findViewById searches the root and its descendants and returns null on no match; the
        // target type is inferred, so a view with this id but of another class raises
        // ClassCastException instead of the missing-view error.
        Button buttonShowmore = rootView.findViewById(id);
        if (buttonShowmore == null) {
            break missingId;
        }

        id = R.id.layout_messageBubble;
        LinearLayout layoutMessageBubble = rootView.findViewById(id);
        if (layoutMessageBubble == null) {
            break missingId;
        }

        id = R.id.layout_voiceMessageBubble;
        LinearLayout layoutVoiceMessageBubble = rootView.findViewById(id);
        if (layoutVoiceMessageBubble == null) {
            break missingId;
        }

        id = R.id.mp_current;
        TextView mpCurrent = rootView.findViewById(id);
        if (mpCurrent == null) {
            break missingId;
        }

        id = R.id.mp_duration;
        TextView mpDuration = rootView.findViewById(id);
        if (mpDuration == null) {
            break missingId;
        }

        // mp_separator is the one id in this method taken from com.lanleza.androidmobility.R.
        id = R.id.mp_separator;
        TextView mpSeparator = rootView.findViewById(id);
        if (mpSeparator == null) {
            break missingId;
        }

        id = R.id.pb_loading;
        ProgressBar pbLoading = rootView.findViewById(id);
        if (pbLoading == null) {
            break missingId;
        }

        id = R.id.text_header;
        LinearLayout textHeader = rootView.findViewById(id);
        if (textHeader == null) {
            break missingId;
        }

        id = R.id.text_messageBody;
        TextView textMessageBody = rootView.findViewById(id);
        if (textMessageBody == null) {
            break missingId;
        }

        id = R.id.text_messageDate;
        TextView textMessageDate = rootView.findViewById(id);
        if (textMessageDate == null) {
            break missingId;
        }

        id = R.id.text_messageSender;
        TextView textMessageSender = rootView.findViewById(id);
        if (textMessageSender == null) {
            break missingId;
        }

        id = R.id.text_reply;
        TextView textReply = rootView.findViewById(id);
        if (textReply == null) {
            break missingId;
        }

        id = R.id.voice_loadingBar;
        SeekBar voiceLoadingBar = rootView.findViewById(id);
        if (voiceLoadingBar == null) {
            break missingId;
        }

        id = R.id.voice_playButton;
        ImageView voicePlayButton = rootView.findViewById(id);
        if (voicePlayButton == null) {
            break missingId;
        }

        // The cast to LinearLayout happens only after all fourteen lookups succeed, so a root of
        // another type fails here with ClassCastException.
        return new MessageContentBinding((LinearLayout) rootView, buttonShowmore,
                layoutMessageBubble, layoutVoiceMessageBubble, mpCurrent, mpDuration, mpSeparator,
                pbLoading, textHeader, textMessageBody, textMessageDate, textMessageSender,
                textReply, voiceLoadingBar, voicePlayButton);
    }
    // getResourceName gives the full name in the form package:type/entry, so a missing duration
    // label is reported with a name ending in id/mp_duration.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups run in declaration order, so if both pb_loading and text_reply are absent, only
    // pb_loading appears in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
