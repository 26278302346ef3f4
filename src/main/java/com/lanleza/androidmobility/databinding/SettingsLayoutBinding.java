/*
 * Holds a typed reference to every view in the settings_layout layout, so callers never need their
 * own findViewById lookups. Either inflate method builds the view tree and passes its root to
 * bind. bind resolves each required ID in a fixed order. It then either builds the holder or
 * throws, naming the first ID it could not find. The private constructor only stores references,
 * so inflate and bind are the only ways to get an instance. The final fields keep each binding
 * tied to the single view tree it was built from.
 */
package com.lanleza.androidmobility.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lanleza.androidmobility.R;

/**
 * Implementing ViewBinding lets generic code reach the root through getRoot without knowing which
 * layout class it holds.
 */
public final class SettingsLayoutBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts whatever view it receives to
   * RelativeLayout, so a layout whose root has another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * None of the public fields can be null after construction, because bind throws rather than
   * build the object when any lookup returns null.
   */
  @NonNull
  public final LinearLayout backHeader;

  @NonNull
  public final RadioButton btnDDmm;

  @NonNull
  public final RadioButton btnFastest;

  @NonNull
  public final RadioButton btnGMapExternal;

  @NonNull
  public final RadioButton btnImperial;

  @NonNull
  public final RadioButton btnMMdd;

  @NonNull
  public final RadioButton btnMetric;

  @NonNull
  public final RadioButton btnShortest;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final RadioButton btnSysDefault;

  @NonNull
  public final RadioButton btnWaze;

  @NonNull
  public final CheckBox cboxAutoOpenSignature;

  @NonNull
  public final CheckBox cboxAutoShowForms;

  @NonNull
  public final CheckBox cboxIncludeFerries;

  @NonNull
  public final CheckBox cboxIncludeHighways;

  @NonNull
  public final CheckBox cboxIncludeRoadsWithTolls;

  @NonNull
  public final CheckBox cboxNotifyUnconfirmed;

  @NonNull
  public final CheckBox cboxResumeStateOfApp;

  @NonNull
  public final ImageView imgbuttonBack;

  @NonNull
  public final LinearLayout layoutHeader;

  @NonNull
  public final RadioButton rbDarkAuto;

  @NonNull
  public final RadioButton rbDarkDark;

  @NonNull
  public final RadioButton rbDarkLight;

  @NonNull
  public final RadioGroup rgDarkmode;

  @NonNull
  public final RadioGroup rgDateFormat;

  @NonNull
  public final RadioGroup rgNavigationSource;

  @NonNull
  public final RadioGroup rgRouteMethod;

  @NonNull
  public final RadioGroup rgUnitSystem;

  @NonNull
  public final SeekBar sbTextSize;

  @NonNull
  public final SeekBar sbVoicemailRecordSize;

  @NonNull
  public final SeekBar sbVolume;

  @NonNull
  public final FrameLayout separator;

  @NonNull
  public final FrameLayout separator2;

  @NonNull
  public final TextView textBack;

  /**
   * The parameter order must match the argument list in bind exactly. Many parameters share a
   * type, for example several RadioButtons in a row, so swapping two of them still compiles but
   * silently binds each field to the wrong view.
   */
  private SettingsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout backHeader,
      @NonNull RadioButton btnDDmm, @NonNull RadioButton btnFastest,
      @NonNull RadioButton btnGMapExternal, @NonNull RadioButton btnImperial,
      @NonNull RadioButton btnMMdd, @NonNull RadioButton btnMetric,
      @NonNull RadioButton btnShortest, @NonNull Button btnSubmit,
      @NonNull RadioButton btnSysDefault, @NonNull RadioButton btnWaze,
      @NonNull CheckBox cboxAutoOpenSignature, @NonNull CheckBox cboxAutoShowForms,
      @NonNull CheckBox cboxIncludeFerries, @NonNull CheckBox cboxIncludeHighways,
      @NonNull CheckBox cboxIncludeRoadsWithTolls, @NonNull CheckBox cboxNotifyUnconfirmed,
      @NonNull CheckBox cboxResumeStateOfApp, @NonNull ImageView imgbuttonBack,
      @NonNull LinearLayout layoutHeader, @NonNull RadioButton rbDarkAuto,
      @NonNull RadioButton rbDarkDark, @NonNull RadioButton rbDarkLight,
      @NonNull RadioGroup rgDarkmode, @NonNull RadioGroup rgDateFormat,
      @NonNull RadioGroup rgNavigationSource, @NonNull RadioGroup rgRouteMethod,
      @NonNull RadioGroup rgUnitSystem, @NonNull SeekBar sbTextSize,
      @NonNull SeekBar sbVoicemailRecordSize, @NonNull SeekBar sbVolume,
      @NonNull FrameLayout separator, @NonNull FrameLayout separator2, @NonNull TextView textBack) {
    this.rootView = rootView;
    this.backHeader = backHeader;
    this.btnDDmm = btnDDmm;
    this.btnFastest = btnFastest;
    this.btnGMapExternal = btnGMapExternal;
    this.btnImperial = btnImperial;
    this.btnMMdd = btnMMdd;
    this.btnMetric = btnMetric;
    this.btnShortest = btnShortest;
    this.btnSubmit = btnSubmit;
    this.btnSysDefault = btnSysDefault;
    this.btnWaze = btnWaze;
    this.cboxAutoOpenSignature = cboxAutoOpenSignature;
    this.cboxAutoShowForms = cboxAutoShowForms;
    this.cboxIncludeFerries = cboxIncludeFerries;
    this.cboxIncludeHighways = cboxIncludeHighways;
    this.cboxIncludeRoadsWithTolls = cboxIncludeRoadsWithTolls;
    this.cboxNotifyUnconfirmed = cboxNotifyUnconfirmed;
    this.cboxResumeStateOfApp = cboxResumeStateOfApp;
    this.imgbuttonBack = imgbuttonBack;
    this.layoutHeader = layoutHeader;
    this.rbDarkAuto = rbDarkAuto;
    this.rbDarkDark = rbDarkDark;
    this.rbDarkLight = rbDarkLight;
    this.rgDarkmode = rgDarkmode;
    this.rgDateFormat = rgDateFormat;
    this.rgNavigationSource = rgNavigationSource;
    this.rgRouteMethod = rgRouteMethod;
    this.rgUnitSystem = rgUnitSystem;
    this.sbTextSize = sbTextSize;
    this.sbVoicemailRecordSize = sbVoicemailRecordSize;
    this.sbVolume = sbVolume;
    this.separator = separator;
    this.separator2 = separator2;
    this.textBack = textBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root object on every call; it is the view that must be attached somewhere
    // for any of the bound views to appear.
    return rootView;
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means LayoutInflater has no container to build layout params for, so
    // the root's layout_ attributes from the XML are dropped until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the call returns the layout's own root rather than the
    // parent. That root is what bind needs. Passing the parent still lets the inflater create
    // matching layout params.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    // When attachToParent is true, parent must be non-null; otherwise addView is invoked on null
    // and throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every path, attached or not, ends in bind, so an inflated layout missing a required view
    // fails immediately instead of later at first use.
    return bind(root);
  }

  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID most recently tried, so that after a break the code below the block can report
    // exactly which lookup failed.
    int id;
    // Any break from this labeled block skips the return and falls through to the throw. Leaving
    // the block normally is impossible, because it ends in a return.
    missingId: {
      // Each ID must match the
      // id on the view in settings_layout, or the lookup returns null and binding fails.
      id = R.id.back_header;
      // findViewById searches rootView and all its descendants, including rootView itself. The
      // result is cast to the local's type on assignment, so a view of the wrong class at this ID
      // throws a ClassCastException rather than yielding null.
      LinearLayout backHeader = rootView.findViewById(id);
      if (backHeader == null) {
        break missingId;
      }

      // The order of these checks decides which ID is reported. If both btn_fastest and sb_volume
      // are absent, the message names btn_fastest, because it is looked up first and the break
      // happens there.
      id = R.id.btn_DDmm;
      RadioButton btnDDmm = rootView.findViewById(id);
      if (btnDDmm == null) {
        break missingId;
      }

      id = R.id.btn_fastest;
      RadioButton btnFastest = rootView.findViewById(id);
      if (btnFastest == null) {
        break missingId;
      }

      id = R.id.btn_gMapExternal;
      RadioButton btnGMapExternal = rootView.findViewById(id);
      if (btnGMapExternal == null) {
        break missingId;
      }

      id = R.id.btn_imperial;
      RadioButton btnImperial = rootView.findViewById(id);
      if (btnImperial == null) {
        break missingId;
      }

      id = R.id.btn_MMdd;
      RadioButton btnMMdd = rootView.findViewById(id);
      if (btnMMdd == null) {
        break missingId;
      }

      id = R.id.btn_metric;
      RadioButton btnMetric = rootView.findViewById(id);
      if (btnMetric == null) {
        break missingId;
      }

      id = R.id.btn_shortest;
      RadioButton btnShortest = rootView.findViewById(id);
      if (btnShortest == null) {
        break missingId;
      }

      // Declared as a plain Button, unlike the RadioButtons around it, so the view at this ID may
      // be any Button subclass.
      id = R.id.btn_Submit;
      Button btnSubmit = rootView.findViewById(id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btn_sysDefault;
      RadioButton btnSysDefault = rootView.findViewById(id);
      if (btnSysDefault == null) {
        break missingId;
      }

      id = R.id.btn_waze;
      RadioButton btnWaze = rootView.findViewById(id);
      if (btnWaze == null) {
        break missingId;
      }

      id = R.id.cbox_autoOpenSignature;
      CheckBox cboxAutoOpenSignature = rootView.findViewById(id);
      if (cboxAutoOpenSignature == null) {
        break missingId;
      }

      id = R.id.cbox_autoShowForms;
      CheckBox cboxAutoShowForms = rootView.findViewById(id);
      if (cboxAutoShowForms == null) {
        break missingId;
      }

      id = R.id.cbox_includeFerries;
      CheckBox cboxIncludeFerries = rootView.findViewById(id);
      if (cboxIncludeFerries == null) {
        break missingId;
      }

      id = R.id.cbox_includeHighways;
      CheckBox cboxIncludeHighways = rootView.findViewById(id);
      if (cboxIncludeHighways == null) {
        break missingId;
      }

      id = R.id.cbox_includeRoadsWithTolls;
      CheckBox cboxIncludeRoadsWithTolls = rootView.findViewById(id);
      if (cboxIncludeRoadsWithTolls == null) {
        break missingId;
      }

      id = R.id.cbox_notifyUnconfirmed;
      CheckBox cboxNotifyUnconfirmed = rootView.findViewById(id);
      if (cboxNotifyUnconfirmed == null) {
        break missingId;
      }

      id = R.id.cbox_resumeStateOfApp;
      CheckBox cboxResumeStateOfApp = rootView.findViewById(id);
      if (cboxResumeStateOfApp == null) {
        break missingId;
      }

      id = R.id.imgbutton_Back;
      ImageView imgbuttonBack = rootView.findViewById(id);
      if (imgbuttonBack == null) {
        break missingId;
      }

      id = R.id.layout_header;
      LinearLayout layoutHeader = rootView.findViewById(id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.rb_dark_auto;
      RadioButton rbDarkAuto = rootView.findViewById(id);
      if (rbDarkAuto == null) {
        break missingId;
      }

      id = R.id.rb_dark_dark;
      RadioButton rbDarkDark = rootView.findViewById(id);
      if (rbDarkDark == null) {
        break missingId;
      }

      id = R.id.rb_dark_light;
      RadioButton rbDarkLight = rootView.findViewById(id);
      if (rbDarkLight == null) {
        break missingId;
      }

      id = R.id.rg_darkmode;
      RadioGroup rgDarkmode = rootView.findViewById(id);
      if (rgDarkmode == null) {
        break missingId;
      }

      id = R.id.rg_dateFormat;
      RadioGroup rgDateFormat = rootView.findViewById(id);
      if (rgDateFormat == null) {
        break missingId;
      }

      id = R.id.rg_navigationSource;
      RadioGroup rgNavigationSource = rootView.findViewById(id);
      if (rgNavigationSource == null) {
        break missingId;
      }

      id = R.id.rg_routeMethod;
      RadioGroup rgRouteMethod = rootView.findViewById(id);
      if (rgRouteMethod == null) {
        break missingId;
      }

      id = R.id.rg_unitSystem;
      RadioGroup rgUnitSystem = rootView.findViewById(id);
      if (rgUnitSystem == null) {
        break missingId;
      }

      // The three SeekBars are only located here; their ranges and current positions come from the
      // layout or from whoever uses the binding.
      id = R.id.sb_textSize;
      SeekBar sbTextSize = rootView.findViewById(id);
      if (sbTextSize == null) {
        break missingId;
      }

      id = R.id.sb_voicemailRecordSize;
      SeekBar sbVoicemailRecordSize = rootView.findViewById(id);
      if (sbVoicemailRecordSize == null) {
        break missingId;
      }

      id = R.id.sb_volume;
      SeekBar sbVolume = rootView.findViewById(id);
      if (sbVolume == null) {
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

      id = R.id.text_Back;
      TextView textBack = rootView.findViewById(id);
      if (textBack == null) {
        break missingId;
      }

      // The root is cast only after every lookup has succeeded. A missing ID is therefore reported
      // in preference to a wrong root type.
      return new SettingsLayoutBinding((RelativeLayout) rootView, backHeader, btnDDmm, btnFastest,
          btnGMapExternal, btnImperial, btnMMdd, btnMetric, btnShortest, btnSubmit, btnSysDefault,
          btnWaze, cboxAutoOpenSignature, cboxAutoShowForms, cboxIncludeFerries,
          cboxIncludeHighways, cboxIncludeRoadsWithTolls, cboxNotifyUnconfirmed,
          cboxResumeStateOfApp, imgbuttonBack, layoutHeader, rbDarkAuto, rbDarkDark, rbDarkLight,
          rgDarkmode, rgDateFormat, rgNavigationSource, rgRouteMethod, rgUnitSystem, sbTextSize,
          sbVoicemailRecordSize, sbVolume, separator, separator2, textBack);
    }
    // getResourceName returns the full package:type/entry form, for example one ending in
    // id/sb_volume. This makes the failure readable without looking up the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, so a caller that wants to recover from a
    // mismatched layout must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
