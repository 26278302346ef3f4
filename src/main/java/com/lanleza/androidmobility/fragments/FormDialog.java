/*
 * Shows a form as a full-screen fragment: the form's groups are flattened into one list of
 * editable rows, edits are written back into the FormField objects, and the values are posted
 * through DriverAPI behind a retry dialog. createInstance stores the form and the start/end flag,
 * which onCreateView and the adapter read to pick the visible rows and seed their values. Rows of
 * the text types write their text back through FormFieldTextWatcher, and check boxes write through
 * their own listeners. DATETIME and TIME rows instead open a shared picker overlay, and
 * positiveDateClick stores the chosen value. The showingDates flag decides what the two buttons
 * do. Their click listeners are attached in the show listener, which onCreateView installs and the
 * first onStart fires.
 */
package com.lanleza.androidmobility.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.lanleza.androidmobility.R;
import com.lanleza.androidmobility.activities.MainActivity;
import com.lanleza.androidmobility.dialogs.CommDialogRetry;
import com.lanleza.androidmobility.utils.Keyboard;
import com.lanleza.androidmobility.utils.TextWatcherHandler;
import com.jetbrains.handson.mpp.mobile.Models.Form;
import com.jetbrains.handson.mpp.mobile.Models.FormField;
import com.jetbrains.handson.mpp.mobile.Models.FormGroup;
import com.jetbrains.handson.mpp.mobile.Models.SubmitForm;
import com.jetbrains.handson.mpp.mobile.Models.ValueObject;
import com.jetbrains.handson.mpp.mobile.Models.ValueObjectPost;
import com.jetbrains.handson.mpp.mobile.http.DriverAPI;
import com.jetbrains.handson.mpp.mobile.http.Models.BaseResult;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Lives inside MainActivity: show, dismiss and the font adjustment all cast the host activity to
 * MainActivity.
 */
public class FormDialog extends Fragment {
	static {
		MainActivity.getInstance();
		// The pattern is MainActivity.DATE_FORMAT followed by a slash, a four-digit year and a
		// 24-hour time.
		String pattern = MainActivity.DATE_FORMAT + "/yyyy HH:mm";

		// Locale.US keeps ASCII digits whatever the device locale. positiveDateClick writes the
		// row text through this pattern, and the row parses it back through it when redrawn.
		dateTimeFormat = new SimpleDateFormat(pattern, Locale.US);
		// Two-digit 24-hour time, for example "07:05" or "19:30".
		timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
	}

	/**
	 * Keyed by AlertDialog.BUTTON_POSITIVE and BUTTON_NEGATIVE. getButton returns null for a key
	 * that setButton never filled, which is the case for the negative key when hideCancel is true.
	 */
	private final HashMap<Integer, Button> buttons = new HashMap<>();
	private DialogInterface.OnShowListener onShowListener;
	private ListView listView = null;
	private FormDialogAdapter formDialogAdapter;
	private View formDialogPickersLL;
	private TimePicker formDialogTimePicker;
	private DatePicker formDialogDatePicker;
	/**
	 * Set by a touch on a DATETIME or TIME row; positiveDateClick writes the chosen text into this
	 * EditText and field.
	 */
	private EditText _selectedEditText;
	private FormField _selectedField;
	private int _selectedFieldIndex;
	private CommDialogRetry commDialogRetrydlg;
	/**
	 * showingDates is true while the picker overlay is up and switches both buttons to picker
	 * actions. initial lets the show listener run only on the first onStart.
	 */
	private boolean showingDates, initial = true;
	private Form _form;
	private boolean isStart;
	/**
	 * Replaced by each createInstance call, so it refers to the most recently created dialog,
	 * shown or not.
	 */
	private static FormDialog _latestInstance;

	public static FormDialog getLatestInstance() {
		return _latestInstance;
	}

	/**
	 * Clears the form's old values before keeping it. onCreateView and the adapter read _form and
	 * isStart, so the fragment has to be built here and not with the bare constructor.
	 */
	public static FormDialog createInstance(Context context, Form form, boolean isStart) {
		FormDialog formDialog = new FormDialog();
		form.clearOldValues();
		formDialog._form = form;
		formDialog.isStart = isStart;
		_latestInstance = formDialog;
		return formDialog;
	}

	public void setOnShowListener(DialogInterface.OnShowListener onShowListener) {
		this.onShowListener = onShowListener;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs again each time the fragment becomes visible. The flag keeps the button
		// listeners from being attached twice. onCreateView has already set onShowListener by this
		// point in the lifecycle.
		if (initial) {
			initial = false;
			onShowListener.onShow(null);
		}
	}

	/**
	 * Hands the fragment to the hosting MainActivity to display.
	 */
	public void show() {
		((MainActivity) getActivity()).showFragment(this);
	}

	/**
	 * Fades the pickers out without storing anything. The button text and flag are reset at the
	 * start of the fade, so a tap during the fade already submits or dismisses. The overlay is
	 * removed from layout only when the fade ends.
	 */
	private void cancelDateClick() {
		final Animator animation = ObjectAnimator.ofFloat(formDialogPickersLL, "alpha", 1f, 0f);
		animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				final Button positive = getButton(AlertDialog.BUTTON_POSITIVE);
				positive.setText(R.string.submit);
				showingDates = false;
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				formDialogPickersLL.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		animation.start();
	}

	private Button getButton(int whichButton) {
		return buttons.get(whichButton);
	}

	/**
	 * Removal is left to MainActivity, the same host that show uses.
	 */
	private void dismiss() {
		((MainActivity) getActivity()).hideFragment(this);
	}

	/**
	 * Adds a flat button to formDialogButtonsLL under the given key. Any earlier button under that
	 * key is first taken out of its parent, so calling this again replaces the button instead of
	 * adding a second one. onCreateView passes a null listener; onShow attaches the real one.
	 */
	private void setButton(final View dialogView, int whichButton, String text, View.OnClickListener listener) {
		final Button prevButton = getButton(whichButton);
		if (prevButton != null) {
			final View parent = (View) prevButton.getParent();
			if (parent != null)
				((ViewGroup) parent).removeView(prevButton);
		}
		final Resources resources = getResources();
		ColorStateList textColors = resources.getColorStateList(R.color.dialog_button_bg);

		Button button = new Button(getActivity());
		button.setText(text);
		button.setOnClickListener(listener);
		button.setTextColor(textColors);
		button.setBackgroundColor(Color.TRANSPARENT);
		final LinearLayout parent = dialogView.findViewById(R.id.formDialogButtonsLL);
		// A width of 0 with weight 1 makes the buttons share the row's width equally.
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
		buttons.put(whichButton, button);
	}

	/**
	 * Confirms the picker choice. At the start of the fade it reads the pickers, formats the value
	 * and stores the text in both the EditText and the field. It then resets the positive button,
	 * as cancelDateClick does.
	 */
	private void positiveDateClick() {
		final Animator animation = ObjectAnimator.ofFloat(formDialogPickersLL, "alpha", 1f, 0f);
		animation.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animator) {
				final Button positive = getButton(AlertDialog.BUTTON_POSITIVE);
				positive.setText(R.string.submit);
				showingDates = false;
				// TimePicker reports the hour as 0 to 23 whatever the display mode, which is what
				// the HH patterns expect.
				int hour = formDialogTimePicker.getCurrentHour();
				int minute = formDialogTimePicker.getCurrentMinute();
				String text;
				if (_selectedField.getFieldType() == FormField.FieldType.DATETIME.getId()) {//Es calendario con hora
					int monthOfYear = formDialogDatePicker.getMonth();
					int dayOfMonth = formDialogDatePicker.getDayOfMonth();
					int year = formDialogDatePicker.getYear();
					// DatePicker.getMonth and GregorianCalendar both count months from 0, so the
					// month passes through unchanged.
					text = dateTimeFormat.format(new java.util.GregorianCalendar(year, monthOfYear, dayOfMonth, hour, minute).getTime());

					try {
						dateTimeFormat.parse(text);
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {//Es hora
					// For example, hour 7 and minute 5 give "07:05", the same shape that
					// timeFormat parses when the row is drawn again.
					text = String.format("%02d:%02d", hour, minute);

					try {
						timeFormat.parse(text);
					} catch (ParseException e) {
					}
				}

				// getView gives date and time rows no text watcher, so the field value is stored
				// explicitly on the next line.
				_selectedEditText.setText(text);
				_selectedField.setValue(text);
			}

			@Override
			public void onAnimationRepeat(Animator animator) {
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				formDialogPickersLL.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animator) {
			}
		});
		animation.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflated with no parent, so the layout params are set by hand below.
		final View v = inflater.inflate(R.layout.form_dialog, null);
		// Consuming every touch that reaches the root keeps taps from passing to views underneath
		// the fragment.
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		listView = v.findViewById(R.id.formDialogListView);
		formDialogAdapter = new FormDialogAdapter();
		listView.setAdapter(formDialogAdapter);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
				EditText et = view.findViewById(R.id.formCellValue);
				// Moving the list selection with keys or a trackpad gives focus to the selected
				// row's editor, when it has one.
				if (et != null) // a group header row has none
					et.requestFocus();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		formDialogPickersLL = v.findViewById(R.id.formDialogPickersLL);
		// The empty click listener below would otherwise play a click sound on each tap of the
		// overlay.
		formDialogPickersLL.setSoundEffectsEnabled(false);
		// Swallow clicks so they don't reach the views beneath the pickers
		formDialogPickersLL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		formDialogTimePicker = formDialogPickersLL.findViewById(R.id.formDialogTimePicker);
		formDialogDatePicker = formDialogPickersLL.findViewById(R.id.formDialogDatePicker);

		// A DEFAULT form shown at start gets no cancel button, so the user can only submit. onShow
		// checks the same flag, because getButton would return null for the negative key.
		final boolean hideCancel = _form.getFormType() == Form.FormType.DEFAULT.id() && isStart;

		// Fired once, from the first onStart, after both buttons exist. It gives the buttons their
		// real actions.
		setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				final Button positive = getButton(AlertDialog.BUTTON_POSITIVE);
				positive.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The same button either confirms the picker or submits the form,
						// depending on whether the overlay is showing.
						if (showingDates) {
							positiveDateClick();
						} else {
							sendForm();
						}
					}
				});

				if (!hideCancel) {
					final Button negative = getButton(AlertDialog.BUTTON_NEGATIVE);
					negative.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							if (showingDates) {
								cancelDateClick();
							} else {
								dismiss();
							}
						}
					});
				}
			}
		});

		// The negative button is added first, so it comes before the positive one in the buttons
		// layout.
		if (!hideCancel)
			setButton(v, AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), null);
		setButton(v, AlertDialog.BUTTON_POSITIVE, getString(R.string.submit), null);

		return v;
	}

	/**
	 * Goes through the rows in list order and builds a SubmitForm from each field's values. Group
	 * headers and fields with no values are skipped. At the first required field that is empty, a
	 * toast is shown and nothing is posted. An exception while reading a field leaves only that
	 * field out.
	 */
	private void sendForm() {
		final SubmitForm submitForm = new SubmitForm();
		submitForm.setFormType(_form.getFormType());
		submitForm.setIsStart(isStart);
		for (FormField formField : formDialogAdapter._data) {
			try {
				if (formField.getFieldType() == FormField.FieldType.GROUP.getId())
					continue;
				if (formField.getValues() == null)
					continue;
				ValueObjectPost vo = new ValueObjectPost().set(formField.getId(), formField.getValues());
				// For CHECK_AND_STRING, index 0 holds the check state and index 1 the text. A
				// required field needs the box checked and the text non-empty.
				if (formField.getFieldType() == FormField.FieldType.CHECK_AND_STRING.getId()) {
					boolean isChecked = formField.getValueBoolean(0, false);
					String stringV = formField.getValue(1, "");
					if (!formField.getOptional() && (!isChecked || stringV.isEmpty())) {
						showRequiredFieldMissingDialog(formField);
						return;
					}
					submitForm.getValues().add(vo);
				} else {
					// Every other type reads its value from index 0 and only needs it to be
					// non-empty.
					String value = formField.getValue(0, "");
					if (!formField.getOptional() && value.isEmpty()) {
						showRequiredFieldMissingDialog(formField);
						return;
					}
					submitForm.getValues().add(vo);
				}
			} catch (Exception e) {
			}
		}

		// CommDialogRetry calls OnPerformRequest to make the request. Each call creates a new
		// DriverAPI and posts the same submitForm.
		commDialogRetrydlg = new CommDialogRetry(getActivity(), R.string.posting_form_data, R.string.please_wait, R.string.comm_error_retry, new CommDialogRetry.ICommDialogRetry() {

			@Override
			public void OnPerformRequest() {
				final DriverAPI driverApi = new DriverAPI();

				driverApi.pushFormsData(submitForm, new Function1<BaseResult<Boolean>, Unit>() {
					@Override
					public Unit invoke(final BaseResult<Boolean> response) {
						// The result touches dialogs and fragment views, so it is handled on the
						// UI thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only a non-null true result closes the progress dialog and the
								// form. A null response, a null result or false all go to
								// requestFailed.
								if (response == null || response.getResult() == null) {
									commDialogRetrydlg.requestFailed();
								} else {
									if (response.getResult()) {
										commDialogRetrydlg.dismiss();
										dismiss();
									} else {
										commDialogRetrydlg.requestFailed();
									}
								}
							}
						});
						return Unit.INSTANCE;
					}
				});
			}

			@Override
			public void OnCancelRetry() {
				// Dropping the reference lets the next sendForm start with a new dialog.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (commDialogRetrydlg != null)
							commDialogRetrydlg.dismiss();
						commDialogRetrydlg = null;
					}
				});
			}
		});
		commDialogRetrydlg.show();
	}

	private void showRequiredFieldMissingDialog(FormField field) {
		// The message names the field by its description; it is shown as a long toast, not a
		// dialog.
		String message = getString(R.string.required_dialog_missing, field.getDescription());
		Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Applied on every attach, before onCreateView inflates any views.
		MainActivity.adjustFontSize(context);
	}

	/**
	 * Binds the flattened form to the list. Each group's header row is followed by its visible
	 * items, and each row type has its own layout.
	 */
	private class FormDialogAdapter extends BaseAdapter {

		private ArrayList<FormField> _data;
		/**
		 * The row whose editor should get the keyboard on its next bind; -1 means none.
		 */
		private int selected = -1;
		/**
		 * The first visible non-header field. It takes the keyboard once, and showKeyboard then
		 * clears it.
		 */
		private FormField firstField;
		private EditText previousEditText;

		FormDialogAdapter() {
			calculateData();
		}

		/**
		 * A header is added only if it is visible for this form type and start/end, and its items
		 * are looked at only in that case. Each visible item is seeded from _form.findData. A
		 * lookup or set that fails is printed and leaves the item unseeded.
		 */
		private void calculateData() {
			_data = new ArrayList<>();
			if (_form == null)
				return;
			boolean isFirst = true;
			for (final FormGroup group : _form.getGroups()) {
				FormField headerInfo = group.getInfoForForm(_form.getFormType());
				if (headerInfo != null && shouldShow(_form.getFormType(), headerInfo.getIncludeOnStartEnd(), isStart)) {
					_data.add(headerInfo);

					for (final FormField item : group.getItemsForForm(_form.getFormType())) {
						if (shouldShow(_form.getFormType(), item.getIncludeOnStartEnd(), isStart)) {
							_data.add(item);
							if (isFirst) {
								firstField = item;
								isFirst = false;
							}
							ValueObject data = null;

							try {
								data = _form.findData(isStart, item.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (data == null)
								continue;

							try {
								item.setValues(data);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		/**
		 * DEFAULT forms show BOTH rows always, START rows only when isStart and END rows only when
		 * it is false. For example, an END row at start returns false. PUMP forms show every row,
		 * and any other type shows none.
		 */
		private boolean shouldShow(int formType, int includeOnStartEnd, boolean isStart) {
			switch (Form.FormType.Companion.fromID(formType)) {
				case DEFAULT: {
					if (includeOnStartEnd == FormField.IncludeType.BOTH.getId() ||
							(isStart && includeOnStartEnd == FormField.IncludeType.START.getId()) ||
							(!isStart && includeOnStartEnd == FormField.IncludeType.END.getId()))
						return true;
					break;
				}
				case PUMP: {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getCount() {
			return _data.size();
		}

		@Override
		public FormField getItem(int position) {
			return _data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final FormField field = _data.get(position);
			int fieldType = field.getFieldType();
			// The tag holds the boxed field type. A recycled row is reused only when it was built
			// for the same type, because each type uses a different layout.
			if (convertView == null || convertView.getTag() == null || !convertView.getTag().equals(fieldType)) {
				final LayoutInflater inflater = LayoutInflater.from(getActivity());
				if (fieldType == FormField.FieldType.GROUP.getId()) {
					convertView = inflater.inflate(R.layout.form_group_cell, null);
				} else if (fieldType == FormField.FieldType.CHECK.getId()) {
					convertView = inflater.inflate(R.layout.form_check_cell, null);
				} else if (fieldType == FormField.FieldType.DOUBLE.getId()
						|| fieldType == FormField.FieldType.INTEGER.getId()
						|| fieldType == FormField.FieldType.STRING.getId()) {
					convertView = inflater.inflate(R.layout.form_text_cell, null);
				} else if (fieldType == FormField.FieldType.CHECK_AND_STRING.getId()) {
					convertView = inflater.inflate(R.layout.form_check_string_cell, null);
				} else {//DATETIME ó TIME
					convertView = inflater.inflate(R.layout.form_datetime_cell, null);
				}
			}

			convertView.setTag(fieldType);
			TextView theLabel = convertView.findViewById(R.id.formCellLabel);
			theLabel.setText(field.getDescription());

			if (fieldType == FormField.FieldType.CHECK.getId()) {
				CheckBox check = convertView.findViewById(R.id.formCellValue);
				// The tag is set before setChecked. So if a listener left from an earlier bind
				// fires on this recycled box, it writes the current field with the value that
				// field already holds.
				check.setTag(field);
				check.setChecked(field.getValueBoolean(0, false));
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						FormField formField = (FormField) compoundButton.getTag();
						formField.setValue(String.valueOf(isChecked));
					}
				});
			} else if (fieldType == FormField.FieldType.CHECK_AND_STRING.getId()) {
				CheckBox check = convertView.findViewById(R.id.formCellCheck);
				check.setTag(field);
				check.setChecked(field.getValueBoolean(0, false));
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
						FormField formField = (FormField) compoundButton.getTag();
						// Updates the check state at index 0 and keeps the text at index 1.
						formField.setValue(String.valueOf(isChecked), formField.getValue(1, ""));
					}
				});

				EditText et = convertView.findViewById(R.id.formCellValue);
				String value = field.getValue(1, "");
				// The watcher is registered before setText, so setText writes the field's own text
				// back into it.
				TextWatcherHandler.sharedInstance().addSoleTextChangedListener(et, new FormFieldTextWatcher(field));
				et.setText(value);
				// showKeyboard may focus this editor. setNext sets its keyboard action according
				// to the row below.
				showKeyboard(field, et, position);
				setNext(et, position);
			} else if (fieldType == FormField.FieldType.DOUBLE.getId()
					|| fieldType == FormField.FieldType.INTEGER.getId()
					|| fieldType == FormField.FieldType.STRING.getId()) {
				EditText et = convertView.findViewById(R.id.formCellValue);
				String value = field.getValue(0, "");

				if (fieldType == FormField.FieldType.DOUBLE.getId()) {
					// DOUBLE gets a number keypad with a decimal point, INTEGER whole numbers
					// only, and STRING plain text.
					et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				} else if (fieldType == FormField.FieldType.STRING.getId()) {
					et.setInputType(InputType.TYPE_CLASS_TEXT);
				} else {
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				TextWatcherHandler.sharedInstance().addSoleTextChangedListener(et, new FormFieldTextWatcher(field));
				et.setText(value);
				showKeyboard(field, et, position);
				setNext(et, position);
			} else if (fieldType == FormField.FieldType.DATETIME.getId()) {
				final EditText formCellValue = convertView.findViewById(R.id.formCellValue);
				String value = field.getValue(0, "");
				// An empty or unparsable stored value gives null, and the server time is used in
				// its place.
				Long valueDate = getValueDate(value, false);
				if (valueDate == null && _form.getServerDate() != null) { //usar fecha hora servidor
					// The server date is in seconds and Date takes milliseconds, so 1,000 becomes
					// 1,000,000.
					valueDate = _form.getServerDate() * 1000L;
				}
				Date date = valueDate == null ? null : new Date(valueDate);
				formCellValue.setTag(field);
				if (date != null) {
					String txt = dateTimeFormat.format(date);
					formCellValue.setText(txt);
					// Writing the formatted text back into the field means a default taken from
					// the server time also counts as filled in.
					field.setValue(txt);
				}

				// The touch opens the overlay with the date picker showing. Returning true
				// consumes it, so the field does not take focus or show a keyboard.
				formCellValue.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						final FormField formField = (FormField) view.getTag();
						_selectedEditText = formCellValue;
						_selectedField = formField;
						_selectedFieldIndex = 0;

						final Animator animation = ObjectAnimator.ofFloat(formDialogPickersLL, "alpha", 0f, 1f);
						animation.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animator) {
								showingDates = true;
								final Button positive = getButton(AlertDialog.BUTTON_POSITIVE);
								positive.setText(R.string.select);
								formDialogPickersLL.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}
						});
						animation.start();

						final View datePicker = formDialogPickersLL.findViewById(R.id.formDialogDatePicker);
						datePicker.setVisibility(View.VISIBLE);
						return true;
					}
				});
			} else if (fieldType == FormField.FieldType.TIME.getId()) {
				final EditText formCellValue = convertView.findViewById(R.id.formCellValue);
				String value = field.getValue(0, "");
				Long valueDate = getValueDate(value, true);
				if (valueDate == null && _form.getServerDate() != null) { //usar fecha hora servidor
					// Keeps the seconds past midnight UTC: 90,061 gives 3,661, which is one hour,
					// one minute and one second. timeFormat then renders this in the JVM default
					// time zone.
					valueDate = _form.getServerDate() % 86400;
					// The field is written only when falling back to the server time; a parsed
					// stored value is kept as it is.
					field.setValue(timeFormat.format(new Date(valueDate * 1000L)));
					valueDate *= 1000L;
				}
				Date date = valueDate == null ? null : new Date(valueDate);
				formCellValue.setTag(field);
				if (date != null) {
					formCellValue.setText(timeFormat.format(date));
				}

				formCellValue.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						final FormField formField = (FormField) view.getTag();
						_selectedEditText = formCellValue;
						_selectedField = formField;
						_selectedFieldIndex = 0;

						final Animator animation = ObjectAnimator.ofFloat(formDialogPickersLL, "alpha", 0f, 1f);
						animation.addListener(new Animator.AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animator) {
								showingDates = true;
								final Button positive = getButton(AlertDialog.BUTTON_POSITIVE);
								positive.setText(R.string.select);
								formDialogPickersLL.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animator) {
							}

							@Override
							public void onAnimationEnd(Animator animator) {
							}

							@Override
							public void onAnimationCancel(Animator animator) {
							}
						});
						animation.start();

						final View datePicker = formDialogPickersLL.findViewById(R.id.formDialogDatePicker);
						// Hiding the date picker leaves only the time picker, and
						// positiveDateClick then produces an HH:mm value.
						datePicker.setVisibility(View.GONE);
						return true;
					}
				});
			}

			return convertView;
		}

		/**
		 * Parses with the shared format that matches the row type and returns epoch milliseconds,
		 * or null when the text does not parse, as with an empty value.
		 */
		private Long getValueDate(String value, boolean isTime) {
			Date date;
			SimpleDateFormat sdf = isTime ? timeFormat : dateTimeFormat;
			try {
				date = sdf.parse(value);
				return date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Does nothing for the last row. If the next row is a typed field, the keyboard's Next
		 * action selects that row, and rebinding it brings up its keyboard through showKeyboard.
		 * Otherwise the action becomes Done, which hides the keyboard.
		 */
		private void setNext(EditText et, final int position) {
			if (getCount() > position + 1) {
				final FormField nextField = getItem(position + 1);
				final int nextFieldType = nextField.getFieldType();
				boolean goToNext = nextFieldType == FormField.FieldType.DOUBLE.getId() ||
						nextFieldType == FormField.FieldType.INTEGER.getId() ||
						nextFieldType == FormField.FieldType.STRING.getId() ||
						nextFieldType == FormField.FieldType.CHECK_AND_STRING.getId();
				if (goToNext) {
					et.setImeActionLabel(getString(R.string.next), EditorInfo.IME_ACTION_NEXT);
					et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_NEXT) {
								selectPosition(position + 1);
								return true;
							}
							return false;
						}
					});
				} else {
					selectPosition(-1);
					et.setImeActionLabel(getString(R.string.ok), EditorInfo.IME_ACTION_DONE);
					et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE) {
								Keyboard.hideKeyboard(getActivity());
								return true;
							}
							return false;
						}
					});
				}
			}
		}

		/**
		 * notifyDataSetChanged rebinds the visible rows, so getView runs again and showKeyboard
		 * sees the new selection.
		 */
		private void selectPosition(int position) {
			selected = position;
			notifyDataSetChanged();
		}

		/**
		 * Delaying by 500 ms lets the bound row settle before it takes focus. Clearing firstField
		 * means the first field grabs the keyboard only once.
		 */
		private void showKeyboard(final FormField field, final EditText formCellValue, final int position) {
			if (field.equals(firstField) || position == selected) {
				formCellValue.postDelayed(new Runnable() {
					@Override
					public void run() {
						Log.e("", "Showing keyboard");
						formCellValue.requestFocus();
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(formCellValue, InputMethodManager.SHOW_IMPLICIT);
						firstField = null;
					}
				}, 500);
			}
		}
	}

	/**
	 * Copies an editor's text into its field on every change, keeping only a weak reference to the
	 * field.
	 */
	private class FormFieldTextWatcher implements TextWatcher {

		private final WeakReference<FormField> formField;

		FormFieldTextWatcher(FormField formField) {
			this.formField = new WeakReference<>(formField);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence str, int start, int before, int count) {
			FormField f = formField.get();
			int fieldType = f.getFieldType();

			if (fieldType == FormField.FieldType.CHECK_AND_STRING.getId()) {
				// Keeps the check state at index 0, defaulting to "false", and stores the new text
				// at index 1.
				f.setValue(f.getValue(0, "false"), str.toString());
			} else if (fieldType == FormField.FieldType.DOUBLE.getId() ||
					fieldType == FormField.FieldType.INTEGER.getId() ||
					fieldType == FormField.FieldType.STRING.getId()) {
				f.setValue(str.toString());
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}
	}

	/**
	 * Shared by every FormDialog and set once in the static block. getView and positiveDateClick
	 * both use it, so written and read text always match.
	 */
	private static final SimpleDateFormat dateTimeFormat;
	private static final SimpleDateFormat timeFormat;
}
