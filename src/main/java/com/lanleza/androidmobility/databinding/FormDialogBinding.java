/*
 * Holds typed references to the six required views of the form_dialog layout: a LinearLayout, a
 * DatePicker, an error TextView, a ListView, a ScrollView and a TimePicker, all under a
 * RelativeLayout root. Both inflate overloads inflate the layout and hand its root to bind. bind
 * checks each id in the order of the constructor parameters and either builds the holder or throws
 * a NullPointerException naming the first id it could not find.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

public final class FormDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public view field is final and non-null, because bind refuses to construct the holder
   * when any lookup returns null, so callers need no null checks.
   */
  @NonNull
  public final LinearLayout formDialogButtonsLL;

  @NonNull
  public final DatePicker formDialogDatePicker;

  @NonNull
  public final TextView formDialogErrorTextView;

  @NonNull
  public final ListView formDialogListView;

  /**
   * The view with id formDialogPickersLL must be a ScrollView in the layout, or the typed
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ScrollView formDialogPickersLL;

  @NonNull
  public final TimePicker formDialogTimePicker;

  private FormDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout formDialogButtonsLL, @NonNull DatePicker formDialogDatePicker,
      @NonNull TextView formDialogErrorTextView, @NonNull ListView formDialogListView,
      @NonNull ScrollView formDialogPickersLL, @NonNull TimePicker formDialogTimePicker) {
    this.rootView = rootView;
    this.formDialogButtonsLL = formDialogButtonsLL;
    this.formDialogDatePicker = formDialogDatePicker;
    this.formDialogErrorTextView = formDialogErrorTextView;
    this.formDialogListView = formDialogListView;
    this.formDialogPickersLL = formDialogPickersLL;
    this.formDialogTimePicker = formDialogTimePicker;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FormDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the root are not turned into layout params and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FormDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; attaching by hand afterwards keeps root, not the
    // parent, as the view handed to bind.
    View root = inflater.inflate(R.layout.form_dialog, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FormDialogBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.formDialogButtonsLL;
      // findViewById searches rootView and all of its descendants, so these views may sit at any
      // depth of the layout.
      LinearLayout formDialogButtonsLL = rootView.findViewById(id);
      if (formDialogButtonsLL == null) {
        break missingId;
      }

      id = R.id.formDialogDatePicker;
      DatePicker formDialogDatePicker = rootView.findViewById(id);
      if (formDialogDatePicker == null) {
        break missingId;
      }

      id = R.id.formDialogErrorTextView;
      TextView formDialogErrorTextView = rootView.findViewById(id);
      if (formDialogErrorTextView == null) {
        break missingId;
      }

      id = R.id.formDialogListView;
      ListView formDialogListView = rootView.findViewById(id);
      if (formDialogListView == null) {
        break missingId;
      }

      id = R.id.formDialogPickersLL;
      ScrollView formDialogPickersLL = rootView.findViewById(id);
      if (formDialogPickersLL == null) {
        break missingId;
      }

      id = R.id.formDialogTimePicker;
      TimePicker formDialogTimePicker = rootView.findViewById(id);
      if (formDialogTimePicker == null) {
        break missingId;
      }

      return new FormDialogBinding((RelativeLayout) rootView, formDialogButtonsLL,
          formDialogDatePicker, formDialogErrorTextView, formDialogListView, formDialogPickersLL,
          formDialogTimePicker);
    }
    // Example: if the first five lookups succeed and formDialogTimePicker is absent, id equals
    // R.id.formDialogTimePicker and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
