/*
 * Edits one report contact of a GD02 or GD04K device on a preference screen built in code, then
 * hands the result to the host activity as a pending change. The fragment arguments supply the
 * contact object and a new-contact flag. onAttach casts the activity to DeviceInterface and
 * SettingsInterface, and every later step relies on those casts. After the activity exists, a
 * loader fetches the device's input and output names. Only when they arrive does onLoadFinished
 * build the screen for the device type, so titles can use those names. Each listener writes into
 * the contact object, and confirm or delete updates the provider and stores a "reports" JSON entry
 * in the activity's change map.
 */
package cz.talsazo.myjablotron.fragments.settings.gd02;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.SettingsName;
import cz.talsazo.myjablotron.model.SettingsUserGd02;
import cz.talsazo.myjablotron.model.SettingsUserGd04;
import cz.talsazo.myjablotron.provider.Gd02SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.Gd04SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.SettingsNameMeta;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail of a single report contact of a GD02 or GD04K device.
 */
public class UserSettingsDetailFragment extends ConfirmationFragment implements Preference.OnPreferenceChangeListener,
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Preference keys that onPreferenceChange compares against. A preference reaches the matching
	 * branch there only if it was given the same key with setKey and this fragment as its
	 * listener.
	 */
	private static final String USER_PHONE_NUMBER = "user_phone_number";
	private static final String USER_PHONE_AFTER_SEND = "user_phone_after_send";
	private static final String USER_SERVICE_SMS_SEND = "user_service_sms_send";
	private static final String USER_AUTO_SMS_SEND = "user_auto_sms_send";
	private static final String USER_OUTPUT_0_PHONE = "user_output_0_phone";
	private static final String USER_OUTPUT_0_SMS = "user_output_0_sms";
	private static final String USER_OUTPUT_0_CALL = "user_output_0_call";
	private static final String USER_OUTPUT_0_LIMIT = "user_output_0_limit";
	private static final String USER_OUTPUT_1_CALL = "user_output_1_call";
	private static final String USER_OUTPUT_1_LIMIT = "user_output_1_limit";
	private static final String USER_OUTPUT_1_PHONE = "user_output_1_phone";
	private static final String USER_OUTPUT_1_SMS = "user_output_1_sms";
	private static final String USER_NAME = "user_name";
	private static final String USER_INPUT_0_OFF = "user_output_0_off";
	private static final String USER_INPUT_0_ON = "user_output_0_on";
	private static final String USER_INPUT_0_REPORT = "user_input_0_report";
	private static final String USER_INPUT_1_OFF = "user_output_1_off";
	private static final String USER_INPUT_1_ON = "user_output_1_on";
	private static final String USER_INPUT_1_REPORT = "user_input_1_report";
	private static final String USER_INPUT_2_ON = "user_output_2_on";
	private static final String USER_INPUT_2_OFF = "user_output_2_off";
	private static final String USER_INPUT_3_ON = "user_output_3_on";
	private static final String USER_INPUT_3_OFF = "user_output_3_off";
	/**
	 * Assigned in onAttach; getDevice().type chooses between the GD02 and GD04K branch in nearly
	 * every method below.
	 */
	private DeviceInterface mDeviceInterface;
	private DeviceSettingsFragment.SettingsInterface mSettingsInterface;
	/**
	 * Only the field that matches the device type is filled in onCreate and the other stays null,
	 * so GD02 paths must touch only mSettingsUserGd02 and GD04K paths only mSettingsUserGd04.
	 */
	private SettingsUserGd02 mSettingsUserGd02;
	private SettingsUserGd04 mSettingsUserGd04;
	/**
	 * Taken from the "isNew" argument; when true, onCreateOptionsMenu removes the delete item.
	 */
	private boolean mIsNew;
	/**
	 * Set to true by every change listener in this fragment, whichever preference changed.
	 */
	private boolean mIsPreferenceChanged;
	/**
	 * Input and output display names, filled in cursor order by onLoadFinished and used as
	 * preference titles. A slot stays null when the loader returns fewer rows of that type.
	 */
	private String mInput1Name;
	private String mInput2Name;
	private String mInput3Name;
	private String mInput4Name;
	private String mOutput1Name;
	private String mOutput2Name;
	/**
	 * Set by the delete action before getChanges runs, so getChanges does not write the removed
	 * contact back to the provider.
	 */
	private boolean mIsDeleted;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// The arguments must hold "isNew" and "setting"; Bundle.getBoolean yields false when the
		// key is absent.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		mIsNew = getArguments().getBoolean("isNew");
		// mDeviceInterface is already set because the fragment lifecycle calls onAttach before
		// onCreate. A device type other than GD02 or GD04K leaves both settings fields null.
		switch (mDeviceInterface.getDevice().type) {
			case GD02:
				mSettingsUserGd02 = (SettingsUserGd02) getArguments().getSerializable("setting");
				break;
			case GD04K:
				mSettingsUserGd04 = (SettingsUserGd04) getArguments().getSerializable("setting");
				break;
		}
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		mDeviceInterface = (DeviceInterface) activity;
		mSettingsInterface = (DeviceSettingsFragment.SettingsInterface) activity;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		// The screen is not built here; initLoader with id 0 starts the name query, and
		// onLoadFinished builds the screen once the names are known.
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.sets_device_gd02_reports);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// The base class may return no view, so the list padding of 10 pixels per side is applied
		// only when a view exists.
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (view != null) {
			ListView listView = (ListView) view.findViewById(android.R.id.list);
			listView.setPadding(10, 10, 10, 10);
		}
		return view;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		// The shared menu resource is trimmed: copy is always removed, and delete is removed for a
		// contact that is not yet stored.
		inflater.inflate(R.menu.device_service_notification_detail_menu, menu);
		if (mIsNew) {
			menu.removeItem(R.id.delete_menu);
		}
		menu.removeItem(R.id.copy_menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int itemId = item.getItemId();
		// Confirm path: validate, write the contact to the provider, put the rebuilt JSON under
		// the change key, then leave. After the switch it falls through and returns the base class
		// result, unlike delete, which returns true.
		if (itemId == R.id.confirm_menu) {
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					// On an invalid phone the toast is shown and true is returned, so the fragment
					// stays open and nothing is written.
					if (!Utils.validatePhone(mSettingsUserGd02.userPhone)) {
						Toast.makeText(getActivity(), R.string.sets_device_gd02_reports_contacts_save_error_phone_format_invalid, Toast.LENGTH_SHORT).show();
						return true;
					}
					Gd02SettingsUsersMeta.updateSetting(mSettingsUserGd02);
					// getChanges calls updateSetting again and rebuilds the JSON of all stored
					// users from the provider, so the write above is already part of that JSON.
					final Map.Entry<Object, String> changes = getChanges();
					((HashMap) mSettingsInterface.getAllChanges()).put(changes.getKey(), changes.getValue());
					getActivity().onBackPressed();
					break;
				case GD04K:
					// GD04K needs a non-empty name before the phone is checked, so a contact with
					// both fields missing reports the name error first.
					if (mSettingsUserGd04.userName == null || mSettingsUserGd04.userName.isEmpty()) {
						Toast.makeText(getActivity(), R.string.sets_device_gd04_reports_contacts_save_error_missing_name, Toast.LENGTH_SHORT).show();
						return true;
					}
					if (!Utils.validatePhone(mSettingsUserGd04.userPhone)) {
						Toast.makeText(getActivity(), R.string.sets_device_gd02_reports_contacts_save_error_phone_format_invalid, Toast.LENGTH_SHORT).show();
						return true;
					}
					Gd04SettingsUsersMeta.updateSetting(mSettingsUserGd04);
					final Map.Entry<Object, String> changesGd04 = getChanges();
					((HashMap) mSettingsInterface.getAllChanges()).put(changesGd04.getKey(), changesGd04.getValue());
					getActivity().onBackPressed();
					break;
			}
		} else if (itemId == R.id.delete_menu) {
			// Delete path: remove the row from the provider and mark the fragment deleted before
			// getChanges, so the JSON built from the provider no longer contains this contact.
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					Gd02SettingsUsersMeta.deleteSetting(mSettingsUserGd02);
					break;
				case GD04K:
					Gd04SettingsUsersMeta.deleteSetting(mSettingsUserGd04);
					break;
			}
			mIsDeleted = true;
			final Map.Entry<Object, String> changes = getChanges();
			((HashMap) mSettingsInterface.getAllChanges()).put(changes.getKey(), changes.getValue());
			getActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds the GD02 screen from the flags in mSettingsUserGd02. The *Visible flags decide which
	 * rows exist, and the value flags decide what each row shows first.
	 */
	private void setupPreferenceScreenGd02() {
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen prefScreen = prefMgr.createPreferenceScreen(getActivity());
		Preference preference = new Preference(getActivity());

		final SummaryEditTextPreference summaryEditText = new SummaryEditTextPreference(getActivity());
		// The text is set only for a non-null phone, so a new contact opens with an empty editor.
		if (mSettingsUserGd02.userPhone != null) {
			summaryEditText.setText(mSettingsUserGd02.userPhone);
		}
		summaryEditText.setKey(USER_PHONE_NUMBER);
		// Non-persistent, so nothing is written to SharedPreferences; the contact object is the
		// only place the value lives.
		summaryEditText.setPersistent(false);
		summaryEditText.setTitle(R.string.sets_device_gd02_reports_phone);
		summaryEditText.setDialogTitle(R.string.sets_device_gd02_reports_phone);
		summaryEditText.setOnPreferenceChangeListener(this);
		// Raw input type gives a phone keypad without changing how the entered text is handled.
		summaryEditText.getEditText().setRawInputType(InputType.TYPE_CLASS_PHONE);
		prefScreen.addPreference(summaryEditText);

		// A read-only row under the phone field that shows only a description summary.
		preference = new Preference(getActivity());
		preference.setSelectable(false);
		preference.setSummary(getString(R.string.sets_device_gd02_reports_phone_desc));
		prefScreen.addPreference(preference);

		// The output header is added only when at least one output has a visible call or text
		// option.
		boolean isOutputVisible = mSettingsUserGd02.userOutput0PhoneVisible || mSettingsUserGd02.userOutput0SmsVisible
				|| mSettingsUserGd02.userOutput1PhoneVisible || mSettingsUserGd02.userOutput1SmsVisible;
		if (isOutputVisible) {
			preference = new Preference(getActivity());
			preference.setLayoutResource(R.layout.gd02_output_category);
			preference.setSelectable(false);
			prefScreen.addPreference(preference);
		}
		if (mSettingsUserGd02.userOutput0PhoneVisible || mSettingsUserGd02.userOutput0SmsVisible) {
			// Options start with "none"; ringout and text message are added when visible, and
			// "all" only when both were added (size 3). Example: phone visible only gives [none,
			// ringout], and both visible gives [none, ringout, text, all].
			ArrayList<String> arrayList = new ArrayList<>();
			arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_none));
			if (mSettingsUserGd02.userOutput0PhoneVisible) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_ringout));
			}
			if (mSettingsUserGd02.userOutput0SmsVisible) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_text_message));
			}
			if (arrayList.size() > 2) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_all));
			}
			final CharSequence[] arrayOfStrings = arrayList.toArray(new CharSequence[arrayList.size()]);
			final ListPreference ddl_out_1_options = new ListPreference(getActivity());
			ddl_out_1_options.setTitle(mOutput1Name);
			ddl_out_1_options.setPersistent(false);
			ddl_out_1_options.setEntries(arrayOfStrings);
			// Entry values equal the localized labels, so the listener below recognizes a choice
			// by comparing against getString results.
			ddl_out_1_options.setEntryValues(arrayOfStrings);
			// The current label is derived from the two output 0 flags and used as both default
			// and summary, because a non-persistent list has no stored value to show.
			final String defaultValueGd02 = getDefaultValueGd02(0);
			ddl_out_1_options.setDefaultValue(defaultValueGd02);
			ddl_out_1_options.setSummary(defaultValueGd02);
			ddl_out_1_options.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					// Turns the chosen label back into the phone/SMS flag pair. Any label not
					// matched, including "none", clears both flags.
					String val = (String) obj;
					if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_text_message))) {
						mSettingsUserGd02.userOutput0Phone = false;
						mSettingsUserGd02.userOutput0Sms = true;
					} else if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_ringout))) {
						mSettingsUserGd02.userOutput0Phone = true;
						mSettingsUserGd02.userOutput0Sms = false;
					} else if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_all))) {
						mSettingsUserGd02.userOutput0Phone = true;
						mSettingsUserGd02.userOutput0Sms = true;
					} else {
						mSettingsUserGd02.userOutput0Phone = false;
						mSettingsUserGd02.userOutput0Sms = false;
					}
					mIsPreferenceChanged = true;
					// The summary is set by hand to the chosen label, since the list does not show
					// its value on its own.
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_out_1_options);
		}
		// Same construction as output 0, but for output 1, titled with mOutput2Name and reading
		// and writing the userOutput1 flags.
		if (mSettingsUserGd02.userOutput1PhoneVisible || mSettingsUserGd02.userOutput1SmsVisible) {
			ArrayList<String> arrayList = new ArrayList<>();
			arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_none));
			if (mSettingsUserGd02.userOutput1PhoneVisible) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_ringout));
			}
			if (mSettingsUserGd02.userOutput1SmsVisible) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_text_message));
			}
			if (arrayList.size() > 2) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_all));
			}
			final CharSequence[] arrayOfStrings = arrayList.toArray(new CharSequence[arrayList.size()]);
			final ListPreference ddl_out_2_options = new ListPreference(getActivity());
			ddl_out_2_options.setTitle(mOutput2Name);
			ddl_out_2_options.setPersistent(false);
			ddl_out_2_options.setEntries(arrayOfStrings);
			ddl_out_2_options.setEntryValues(arrayOfStrings);
			final String defaultValueGd02 = getDefaultValueGd02(1);
			ddl_out_2_options.setDefaultValue(defaultValueGd02);
			ddl_out_2_options.setSummary(defaultValueGd02);
			ddl_out_2_options.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_text_message))) {
						mSettingsUserGd02.userOutput1Phone = false;
						mSettingsUserGd02.userOutput1Sms = true;
					} else if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_ringout))) {
						mSettingsUserGd02.userOutput1Phone = true;
						mSettingsUserGd02.userOutput1Sms = false;
					} else if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_all))) {
						mSettingsUserGd02.userOutput1Phone = true;
						mSettingsUserGd02.userOutput1Sms = true;
					} else {
						mSettingsUserGd02.userOutput1Phone = false;
						mSettingsUserGd02.userOutput1Sms = false;
					}
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_out_2_options);
		}

		// The input header appears when either input report or the ring-after-send option is
		// visible.
		boolean isInputVisible = mSettingsUserGd02.userInput0ReportVisible || mSettingsUserGd02.userInput1ReportVisible || mSettingsUserGd02.userPhoneAfterSendVisible;
		if (isInputVisible) {
			preference = new Preference(getActivity());
			preference.setLayoutResource(R.layout.gd02_input_category);
			preference.setSelectable(false);
			prefScreen.addPreference(preference);
		}
		if (mSettingsUserGd02.userInput0ReportVisible) {
			ListPreference ddl_in_0_report = new ListPreference(getActivity());
			ddl_in_0_report.setTitle(mInput1Name);
			// Labels come from the gd02_reports_input_options array. The listener maps only the
			// text-message label to true.
			ddl_in_0_report.setEntryValues(R.array.gd02_reports_input_options);
			ddl_in_0_report.setEntries(R.array.gd02_reports_input_options);
			String defaultValue;
			if (mSettingsUserGd02.userInput0Report) {
				defaultValue = getString(R.string.sets_device_gd02_reports_in_option_text_message);
			} else {
				defaultValue = getString(R.string.sets_device_gd02_reports_in_option_none);
			}
			ddl_in_0_report.setDefaultValue(defaultValue);
			ddl_in_0_report.setSummary(defaultValue);
			ddl_in_0_report.setPersistent(false);
			ddl_in_0_report.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					// Any choice other than the text-message label, including "none", stores
					// false.
					mSettingsUserGd02.userInput0Report = val.equals(getString(R.string.sets_device_gd02_reports_in_option_text_message));
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_in_0_report);
		}
		if (mSettingsUserGd02.userInput1ReportVisible) {
			ListPreference ddl_in_1_report = new ListPreference(getActivity());
			ddl_in_1_report.setTitle(mInput2Name);
			ddl_in_1_report.setEntryValues(R.array.gd02_reports_input_options);
			ddl_in_1_report.setEntries(R.array.gd02_reports_input_options);
			String defaultValue;
			if (mSettingsUserGd02.userInput1Report) {
				defaultValue = getString(R.string.sets_device_gd02_reports_in_option_text_message);
			} else {
				defaultValue = getString(R.string.sets_device_gd02_reports_in_option_none);
			}
			ddl_in_1_report.setDefaultValue(defaultValue);
			ddl_in_1_report.setSummary(defaultValue);
			ddl_in_1_report.setPersistent(false);
			ddl_in_1_report.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					// Same rule as input 0: only the text-message label turns reporting on for
					// input 1.
					mSettingsUserGd02.userInput1Report = val.equals(getString(R.string.sets_device_gd02_reports_in_option_text_message));
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_in_1_report);
		}
		if (mSettingsUserGd02.userPhoneAfterSendVisible) {
			// The checkbox carries USER_PHONE_AFTER_SEND and this fragment as listener, so the
			// shared onPreferenceChange stores its Boolean.
			CheckBoxPreference chb_in_ring_on= new CheckBoxPreference(getActivity());
			chb_in_ring_on.setTitle(R.string.sets_device_gd02_reports_in_ringout);
			chb_in_ring_on.setKey(USER_PHONE_AFTER_SEND);
			chb_in_ring_on.setChecked(mSettingsUserGd02.userPhoneAfterSend);
			chb_in_ring_on.setOnPreferenceChangeListener(this);
			chb_in_ring_on.setPersistent(false);
			prefScreen.addPreference(chb_in_ring_on);
		}
		// The additional-options header is added unconditionally, even when neither checkbox below
		// is visible.
		preference = new Preference(getActivity());
		preference.setLayoutResource(R.layout.gd02_additional_category);
		preference.setSelectable(false);
		prefScreen.addPreference(preference);
		// Status and maintenance checkboxes go through the shared onPreferenceChange through their
		// keys, like the ring-after-send checkbox.
		if (mSettingsUserGd02.userAutoSmsSendVisible) {
			CheckBoxPreference ddl_out_3_sms = new CheckBoxPreference(getActivity());
			ddl_out_3_sms.setTitle(R.string.sets_device_gd02_reports_additional_options_status);
			ddl_out_3_sms.setKey(USER_AUTO_SMS_SEND);
			ddl_out_3_sms.setChecked(mSettingsUserGd02.userAutoSmsSend);
			ddl_out_3_sms.setOnPreferenceChangeListener(this);
			ddl_out_3_sms.setPersistent(false);
			prefScreen.addPreference(ddl_out_3_sms);
		}
		if (mSettingsUserGd02.userServiceSmsSendVisible) {
			CheckBoxPreference ddl_out_4_sms = new CheckBoxPreference(getActivity());
			ddl_out_4_sms.setTitle(R.string.sets_device_gd02_reports_additional_options_maintenance);
			ddl_out_4_sms.setKey(USER_SERVICE_SMS_SEND);
			ddl_out_4_sms.setChecked(mSettingsUserGd02.userServiceSmsSend);
			ddl_out_4_sms.setOnPreferenceChangeListener(this);
			ddl_out_4_sms.setPersistent(false);
			prefScreen.addPreference(ddl_out_4_sms);
		}
		// The screen is installed only after all rows are added.
		setPreferenceScreen(prefScreen);
	}

	/**
	 * Maps a GD02 output's phone/SMS pair to its option label. Id 0 reads output 0, and any other
	 * id reads output 1. Example: phone true and SMS false gives the ringout label; both true
	 * gives "all".
	 */
	public String getDefaultValueGd02(final int id) {
		String result;
		if (id == 0) {
			if (mSettingsUserGd02.userOutput0Phone && mSettingsUserGd02.userOutput0Sms) {
				result = getString(R.string.sets_device_gd02_reports_out_option_all);
			} else if (mSettingsUserGd02.userOutput0Phone) {
				result = getString(R.string.sets_device_gd02_reports_out_option_ringout);
			} else if (mSettingsUserGd02.userOutput0Sms) {
				result = getString(R.string.sets_device_gd02_reports_out_option_text_message);
			} else {
				result = getString(R.string.sets_device_gd02_reports_out_option_none);
			}
		} else {
			if (mSettingsUserGd02.userOutput1Phone && mSettingsUserGd02.userOutput1Sms) {
				result = getString(R.string.sets_device_gd02_reports_out_option_all);
			} else if (mSettingsUserGd02.userOutput1Phone) {
				result = getString(R.string.sets_device_gd02_reports_out_option_ringout);
			} else if (mSettingsUserGd02.userOutput1Sms) {
				result = getString(R.string.sets_device_gd02_reports_out_option_text_message);
			} else {
				result = getString(R.string.sets_device_gd02_reports_out_option_none);
			}
		}
		return result;
	}

	/**
	 * GD04K variant of the label lookup; a null Boolean counts as false. Example: call null and
	 * SMS true gives the text-message label.
	 */
	public String getDefaultOutputValueGd04(final int id) {
		String result;
		if (id == 0) {
			if (mSettingsUserGd04.output0Call != null && mSettingsUserGd04.output0Call
					&& (mSettingsUserGd04.output0Sms != null && mSettingsUserGd04.output0Sms)) {
				result = getString(R.string.sets_device_gd02_reports_out_option_all);
			} else if (mSettingsUserGd04.output0Call != null && mSettingsUserGd04.output0Call) {
				result = getString(R.string.sets_device_gd02_reports_out_option_ringout);
			} else if (mSettingsUserGd04.output0Sms != null && mSettingsUserGd04.output0Sms) {
				result = getString(R.string.sets_device_gd02_reports_out_option_text_message);
			} else {
				result = getString(R.string.sets_device_gd02_reports_out_option_none);
			}
		} else {
			if (mSettingsUserGd04.output1Call != null && mSettingsUserGd04.output1Call
					&& (mSettingsUserGd04.output1Sms != null && mSettingsUserGd04.output1Sms)) {
				result = getString(R.string.sets_device_gd02_reports_out_option_all);
			} else if (mSettingsUserGd04.output1Call != null && mSettingsUserGd04.output1Call) {
				result = getString(R.string.sets_device_gd02_reports_out_option_ringout);
			} else if (mSettingsUserGd04.output1Sms != null && mSettingsUserGd04.output1Sms) {
				result = getString(R.string.sets_device_gd02_reports_out_option_text_message);
			} else {
				result = getString(R.string.sets_device_gd02_reports_out_option_none);
			}
		}
		return result;
	}

	/**
	 * Turns a GD04K input label into an on/off pair and stores it for input 0 to 3. "all" sets
	 * both, "on" and "off" set one each, and any other label clears both. After a call both fields
	 * of that input are non-null Booleans. A type outside 0 to 3 changes nothing.
	 */
	public void getChangedGd04InputValue(final String val, final int type) {
		boolean input_on = false;
		boolean input_off = false;

		if (val.equals(getString(R.string.sets_device_gd04_reports_input_ddl_all))) {
			input_on = true;
			input_off = true;
		} else if (val.equals(getString(R.string.sets_device_gd04_reports_input_ddl_on))) {
			input_on = true;
		} else if (val.equals(getString(R.string.sets_device_gd04_reports_input_ddl_off))) {
			input_off = true;
		}
		switch (type) {
			case 0:
				mSettingsUserGd04.input0On = input_on;
				mSettingsUserGd04.input0Off = input_off;
				break;
			case 1:
				mSettingsUserGd04.input1On = input_on;
				mSettingsUserGd04.input1Off = input_off;
				break;
			case 2:
				mSettingsUserGd04.input2On = input_on;
				mSettingsUserGd04.input2Off = input_off;
				break;
			case 3:
				mSettingsUserGd04.input3On = input_on;
				mSettingsUserGd04.input3Off = input_off;
				break;
		}

	}

	/**
	 * Inverse of getChangedGd04InputValue. Null counts as false. Example: on true and off null
	 * gives the "on" label. A type outside 0 to 3 gives the "none" label.
	 */
	public String getDefaultValueInputGd04(final int type) {
		boolean input_on = false;
		boolean input_off = false;
		switch (type) {
			case 0:
				input_on = mSettingsUserGd04.input0On != null && mSettingsUserGd04.input0On;
				input_off = mSettingsUserGd04.input0Off != null && mSettingsUserGd04.input0Off;
				break;
			case 1:
				input_on = mSettingsUserGd04.input1On != null && mSettingsUserGd04.input1On;
				input_off = mSettingsUserGd04.input1Off != null && mSettingsUserGd04.input1Off;
				break;
			case 2:
				input_on = mSettingsUserGd04.input2On != null && mSettingsUserGd04.input2On;
				input_off = mSettingsUserGd04.input2Off != null && mSettingsUserGd04.input2Off;
				break;
			case 3:
				input_on = mSettingsUserGd04.input3On != null && mSettingsUserGd04.input3On;
				input_off = mSettingsUserGd04.input3Off != null && mSettingsUserGd04.input3Off;
				break;
		}
		if (input_on && input_off) {
			return getString(R.string.sets_device_gd04_reports_input_ddl_all);
		} else if (input_on) {
			return getString(R.string.sets_device_gd04_reports_input_ddl_on);
		} else if (input_off) {
			return getString(R.string.sets_device_gd04_reports_input_ddl_off);
		} else {
			return getString(R.string.sets_device_gd04_reports_input_ddl_none);
		}
	}

	/**
	 * Builds {"service": device type name, "serviceId": server id, "data": {"settings_users":
	 * users array}}. The users array is read from the provider through the content resolver. A
	 * JSONException gives null, and that null becomes the change entry's value.
	 */
	public String prepareMap() {
		JSONObject data = new JSONObject();
		try {
			data.put("service", mDeviceInterface.getDevice().type.toString());
			data.put("serviceId", mDeviceInterface.getDevice().serverId);
			JSONObject dataObject = new JSONObject();
			// The inner object is attached before it is filled. JSONObject keeps the reference, so
			// the later settings_users put still appears in the output.
			data.put("data", dataObject);
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					dataObject.put("settings_users", Gd02SettingsUsersMeta.makeUserJSONArray(getActivity().getContentResolver()));
					break;
				case GD04K:
					dataObject.put("settings_users", Gd04SettingsUsersMeta.makeUserJSONArray(getActivity().getContentResolver()));
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return data.toString();
	}

	@Override
	public Map.Entry<Object, String> getChanges() {
		if (!mIsDeleted) {
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					Gd02SettingsUsersMeta.updateSetting(mSettingsUserGd02);
					break;
				case GD04K:
					Gd04SettingsUsersMeta.updateSetting(mSettingsUserGd04);
					break;
			}
		}
		return new AbstractMap.SimpleEntry<Object, String>("reports", prepareMap());
	}

	@Override
	public boolean shouldPresentConfirmationDialog() {
		return false;
	}

	@Override
	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		// The phone key is used on both device screens, so this branch switches on the device
		// type; the other branches touch only one of the two settings objects.
		if (preference.getKey().equals(USER_PHONE_NUMBER)) {
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					mSettingsUserGd02.userPhone = String.valueOf(newValue);
					preference.setSummary(mSettingsUserGd02.userPhone);
					break;
				case GD04K:
					mSettingsUserGd04.userPhone = String.valueOf(newValue);
					preference.setSummary(mSettingsUserGd04.userPhone);
					break;
			}
		} else if (preference.getKey().equals(USER_OUTPUT_0_PHONE)) {
			mSettingsUserGd02.userOutput0Phone = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_OUTPUT_0_SMS)) {
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					mSettingsUserGd02.userOutput0Sms = (Boolean) newValue;
					break;
				case GD04K:
					mSettingsUserGd04.output0Sms = (Boolean) newValue;
					break;
			}
		} else if (preference.getKey().equals(USER_OUTPUT_1_PHONE)) {
			mSettingsUserGd02.userOutput1Phone = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_OUTPUT_1_SMS)) {
			switch (mDeviceInterface.getDevice().type) {
				case GD02:
					mSettingsUserGd02.userOutput1Sms = (Boolean) newValue;
					break;
				case GD04K:
					mSettingsUserGd04.output1Sms = (Boolean) newValue;
					break;
			}
		} else if (preference.getKey().equals(USER_INPUT_0_REPORT)) {
			mSettingsUserGd02.userInput0Report = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_1_REPORT)) {
			mSettingsUserGd02.userInput1Report = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_PHONE_AFTER_SEND)) {
			mSettingsUserGd02.userPhoneAfterSend = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_SERVICE_SMS_SEND)) {
			mSettingsUserGd02.userServiceSmsSend = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_AUTO_SMS_SEND)) {
			mSettingsUserGd02.userAutoSmsSend = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_OUTPUT_0_CALL)) {
			mSettingsUserGd04.output0Call = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_OUTPUT_0_LIMIT)) {
			// The "unlimited" label maps to 0, and any other value is parsed as an integer, e.g.
			// "25" gives 25. A non-numeric string would make parseInt throw NumberFormatException.
			String limit = (String) newValue;
			if (limit.equals(getString(R.string.sets_device_eye02_limits_value_unlimited))) {
				mSettingsUserGd04.output0Limit = 0;
			} else {
				mSettingsUserGd04.output0Limit = Integer.parseInt(limit);
			}
		} else if (preference.getKey().equals(USER_OUTPUT_1_CALL)) {
			mSettingsUserGd04.output1Call = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_OUTPUT_1_LIMIT)) {
			String limit = (String) newValue;
			if (limit.equals(getString(R.string.sets_device_eye02_limits_value_unlimited))) {
				mSettingsUserGd04.output1Limit = 0;
			} else {
				mSettingsUserGd04.output1Limit = Integer.parseInt(limit);
			}
		} else if (preference.getKey().equals(USER_INPUT_0_ON)) {
			mSettingsUserGd04.input0On = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_0_OFF)) {
			mSettingsUserGd04.input0Off = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_1_ON)) {
			mSettingsUserGd04.input1On = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_1_OFF)) {
			mSettingsUserGd04.input1Off = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_2_ON)) {
			mSettingsUserGd04.input2On = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_2_OFF)) {
			mSettingsUserGd04.input2Off = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_3_ON)) {
			mSettingsUserGd04.input3On = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_INPUT_3_OFF)) {
			mSettingsUserGd04.input3Off = (Boolean) newValue;
		} else if (preference.getKey().equals(USER_NAME)) {
			mSettingsUserGd04.userName = (String) newValue;
			preference.setSummary(mSettingsUserGd04.userName);
		}
		// Marked changed for every key, including keys that match no branch.
		mIsPreferenceChanged = true;
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
		// Queries the names of both input and output segments for this device's server id.
		return SettingsNameMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId, SettingsName.SettingsNameType.input, SettingsName.SettingsNameType.output);
	}

	@Override
	public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {
		// A null cursor returns early, so no preference screen is built.
		if (data == null) {
			return;
		}
		// Each name fills the first empty slot of its type in cursor order; a fifth input or third
		// output is ignored. Example: rows input A, output X, input B give mInput1Name A,
		// mInput2Name B, mOutput1Name X. The slots are never cleared, so a second delivery keeps
		// the earlier names.
		if (data.moveToFirst()) {
			do {
				SettingsName settingsName = SettingsNameMeta.make(data);
				if (settingsName.segmentType == SettingsName.SettingsNameType.input) {
					if (mInput1Name == null) {
						mInput1Name = settingsName.nameValue;
					} else if (mInput2Name == null) {
						mInput2Name = settingsName.nameValue;
					} else if (mInput3Name == null) {
						mInput3Name = settingsName.nameValue;
					} else if (mInput4Name == null) {
						mInput4Name = settingsName.nameValue;
					}
				} else if (settingsName.segmentType == SettingsName.SettingsNameType.output) {
					if (mOutput1Name == null) {
						mOutput1Name = settingsName.nameValue;
					} else if (mOutput2Name == null) {
						mOutput2Name = settingsName.nameValue;
					}
				}
			} while (data.moveToNext());
		}
		// The screen is rebuilt on each delivery from the current contact object, so edits made
		// before a reload are kept in the new rows.
		switch (mDeviceInterface.getDevice().type) {
			case GD02:
				setupPreferenceScreenGd02();
				break;
			case GD04K:
				setupPreferenceScreenGd04();
				break;
		}
	}

	/**
	 * Builds the GD04K screen. Here a null Boolean means the option is absent on the device, and a
	 * limit of -1 means no limit value. Rows are added only for options that are present.
	 */
	private void setupPreferenceScreenGd04() {
		PreferenceManager prefMgr = getPreferenceManager();
		PreferenceScreen prefScreen = prefMgr.createPreferenceScreen(getActivity());
		Preference preference = new Preference(getActivity());

		final SummaryEditTextPreference nameEditText = new SummaryEditTextPreference(getActivity());
		if (mSettingsUserGd04.userName != null) {
			nameEditText.setText(mSettingsUserGd04.userName);
		}
		nameEditText.setKey(USER_NAME);
		nameEditText.setPersistent(false);
		nameEditText.setTitle(R.string.sets_device_gd04_reports_contacts_name);
		nameEditText.setDialogTitle(R.string.sets_device_gd04_reports_contacts_name);
		nameEditText.setOnPreferenceChangeListener(this);
		prefScreen.addPreference(nameEditText);

		final SummaryEditTextPreference numberEditText = new SummaryEditTextPreference(getActivity());
		if (mSettingsUserGd04.userPhone != null) {
			numberEditText.setText(mSettingsUserGd04.userPhone);
		}
		numberEditText.setKey(USER_PHONE_NUMBER);
		numberEditText.setPersistent(false);
		numberEditText.setTitle(R.string.sets_device_gd02_reports_phone);
		numberEditText.setDialogTitle(R.string.sets_device_gd02_reports_phone);
		numberEditText.setOnPreferenceChangeListener(this);
		numberEditText.getEditText().setRawInputType(InputType.TYPE_CLASS_PHONE);
		prefScreen.addPreference(numberEditText);
		// The screen is installed before the remaining rows are added; they still appear because
		// they are added to the same PreferenceScreen object.
		setPreferenceScreen(prefScreen);

		// The output header appears if any output flag is non-null or either limit differs from
		// -1.
		boolean isOutputVisible = mSettingsUserGd04.output0Call != null || mSettingsUserGd04.output0Sms != null
				|| mSettingsUserGd04.output0Limit != -1 || mSettingsUserGd04.output1Call != null
				|| mSettingsUserGd04.output1Sms != null || mSettingsUserGd04.output1Limit != -1;
		if (isOutputVisible) {
			preference = new Preference(getActivity());
			preference.setLayoutResource(R.layout.gd04_output_category);
			preference.setSelectable(false);
			prefScreen.addPreference(preference);
		}
		// Limit choices are the strings "0" through "99", used as both labels and values.
		final String[] limitOptions = new String[100];
		for (int i = 0; i < limitOptions.length; i++) {
			limitOptions[i] = String.valueOf(i);
		}
		if (mSettingsUserGd04.output0Call != null || mSettingsUserGd04.output0Sms != null) {
			// Each output gets its own category titled with its loaded name. Under it are a
			// control-mode list and a limit list.
			final PreferenceCategory category = new PreferenceCategory(getActivity());
			category.setTitle(mOutput1Name);
			prefScreen.addPreference(category);
			final ArrayList<String> arrayList = new ArrayList<>();
			// Options come from which flags are non-null rather than their values: "none", then
			// ringout if call exists, text if SMS exists, and "all" only when both were added.
			arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_none));
			if (mSettingsUserGd04.output0Call != null) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_ringout));
			}
			if (mSettingsUserGd04.output0Sms != null) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_text_message));
			}
			if (arrayList.size() > 2) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_all));
			}
			final CharSequence[] arrayOfStrings = arrayList.toArray(new CharSequence[arrayList.size()]);
			final ListPreference ddl_out_1_options = new ListPreference(getActivity());
			ddl_out_1_options.setTitle(R.string.sets_device_gd04_reports_output_control_mode);
			ddl_out_1_options.setDialogTitle(R.string.sets_device_gd04_reports_output_control_mode);
			ddl_out_1_options.setPersistent(false);
			ddl_out_1_options.setEntries(arrayOfStrings);
			ddl_out_1_options.setEntryValues(arrayOfStrings);
			final String defaultOutputValueGd04 = getDefaultOutputValueGd04(0);
			ddl_out_1_options.setDefaultValue(defaultOutputValueGd04);
			ddl_out_1_options.setSummary(defaultOutputValueGd04);
			ddl_out_1_options.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					// Writes only the flags that already exist, so a missing option stays null and
					// hidden on the next rebuild.
					getChangedGd04OutputValue(0, val);
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			category.addPreference(ddl_out_1_options);
			final SummaryListPreference ddl_out_1_limit;
			// The limit list is keyed USER_OUTPUT_0_LIMIT, the key onPreferenceChange parses into
			// output0Limit. It receives this fragment in its constructor.
			ddl_out_1_limit = new SummaryListPreference(getActivity(), this);
			ddl_out_1_limit.setKey(USER_OUTPUT_0_LIMIT);
			ddl_out_1_limit.setTitle(R.string.sets_device_gd04_reports_output_limit);
			ddl_out_1_limit.setPersistent(false);
			ddl_out_1_limit.setDialogTitle(R.string.sets_device_gd04_reports_output_limit);
			ddl_out_1_limit.setEntries(limitOptions);
			ddl_out_1_limit.setEntryValues(limitOptions);
			// The default is the current limit as a decimal string, e.g. 5 gives "5", which
			// matches an entry when the limit is 0 to 99.
			ddl_out_1_limit.setDefaultValue(setGd04LimitValue(mSettingsUserGd04.output0Limit));
			category.addPreference(ddl_out_1_limit);
		}
		// Same construction for output 1, titled with mOutput2Name and keyed USER_OUTPUT_1_LIMIT.
		if (mSettingsUserGd04.output1Call != null || mSettingsUserGd04.output1Sms != null) {
			final PreferenceCategory category = new PreferenceCategory(getActivity());
			category.setTitle(mOutput2Name);
			prefScreen.addPreference(category);
			final ArrayList<String> arrayList = new ArrayList<>();
			arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_none));
			if (mSettingsUserGd04.output1Call != null) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_ringout));
			}
			if (mSettingsUserGd04.output1Sms != null) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_text_message));
			}
			if (arrayList.size() > 2) {
				arrayList.add(getString(R.string.sets_device_gd02_reports_out_option_all));
			}
			final CharSequence[] arrayOfStrings = arrayList.toArray(new CharSequence[arrayList.size()]);
			final ListPreference ddl_out_2_options = new ListPreference(getActivity());
			ddl_out_2_options.setTitle(R.string.sets_device_gd04_reports_output_control_mode);
			ddl_out_2_options.setDialogTitle(R.string.sets_device_gd04_reports_output_control_mode);
			ddl_out_2_options.setPersistent(false);
			ddl_out_2_options.setEntries(arrayOfStrings);
			ddl_out_2_options.setEntryValues(arrayOfStrings);
			final String defaultOutputValueGd04 = getDefaultOutputValueGd04(1);
			ddl_out_2_options.setDefaultValue(defaultOutputValueGd04);
			ddl_out_2_options.setSummary(defaultOutputValueGd04);
			ddl_out_2_options.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					getChangedGd04OutputValue(1, val);
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			category.addPreference(ddl_out_2_options);
			final SummaryListPreference ddl_out_2_limit;
			ddl_out_2_limit = new SummaryListPreference(getActivity(), this);
			ddl_out_2_limit.setKey(USER_OUTPUT_1_LIMIT);
			ddl_out_2_limit.setTitle(R.string.sets_device_gd04_reports_output_limit);
			ddl_out_2_limit.setPersistent(false);
			ddl_out_2_limit.setDialogTitle(R.string.sets_device_gd04_reports_output_limit);
			ddl_out_2_limit.setEntries(limitOptions);
			ddl_out_2_limit.setEntryValues(limitOptions);
			ddl_out_2_limit.setDefaultValue(setGd04LimitValue(mSettingsUserGd04.output1Limit));
			category.addPreference(ddl_out_2_limit);
		}
		// The input header appears if any of the eight on/off fields is non-null. It reuses the
		// GD02 input header layout.
		boolean isInputVisible = mSettingsUserGd04.input0Off != null || mSettingsUserGd04.input0On != null
				|| mSettingsUserGd04.input1Off != null || mSettingsUserGd04.input1On != null
				|| mSettingsUserGd04.input2Off != null || mSettingsUserGd04.input2On != null
				|| mSettingsUserGd04.input3Off != null || mSettingsUserGd04.input3On != null;
		if (isInputVisible) {
			preference = new Preference(getActivity());
			preference.setLayoutResource(R.layout.gd02_input_category);
			preference.setSelectable(false);
			prefScreen.addPreference(preference);
		}

		// An input row appears when at least one of its on/off fields exists. Its list uses
		// gd04_reports_input_options, and its starting label comes from getDefaultValueInputGd04.
		if (mSettingsUserGd04.input0Off != null || mSettingsUserGd04.input0On != null) {
			final ListPreference ddl_in_1_report = new ListPreference(getActivity());
			ddl_in_1_report.setTitle(mInput1Name);
			ddl_in_1_report.setDialogTitle(mInput1Name);
			ddl_in_1_report.setEntryValues(R.array.gd04_reports_input_options);
			ddl_in_1_report.setEntries(R.array.gd04_reports_input_options);
			final String defaultValueInputGd04 = getDefaultValueInputGd04(0);
			ddl_in_1_report.setDefaultValue(defaultValueInputGd04);
			ddl_in_1_report.setSummary(defaultValueInputGd04);
			ddl_in_1_report.setPersistent(false);
			ddl_in_1_report.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					// Stores both on and off for input 0 through getChangedGd04InputValue, then
					// shows the chosen label.
					getChangedGd04InputValue(val, 0);
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_in_1_report);
		}
		// Rows for inputs 2 to 4 repeat the input 1 construction with the next input's name and
		// index.
		if (mSettingsUserGd04.input1Off != null || mSettingsUserGd04.input1On != null) {
			final ListPreference ddl_in_2_report = new ListPreference(getActivity());
			ddl_in_2_report.setTitle(mInput2Name);
			ddl_in_2_report.setDialogTitle(mInput2Name);
			ddl_in_2_report.setEntryValues(R.array.gd04_reports_input_options);
			ddl_in_2_report.setEntries(R.array.gd04_reports_input_options);
			final String defaultValueInputGd04 = getDefaultValueInputGd04(1);
			ddl_in_2_report.setDefaultValue(defaultValueInputGd04);
			ddl_in_2_report.setSummary(defaultValueInputGd04);
			ddl_in_2_report.setPersistent(false);
			ddl_in_2_report.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					getChangedGd04InputValue(val, 1);
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_in_2_report);
		}
		if (mSettingsUserGd04.input2Off != null || mSettingsUserGd04.input2On != null) {
			final ListPreference ddl_in_3_report = new ListPreference(getActivity());
			ddl_in_3_report.setTitle(mInput3Name);
			ddl_in_3_report.setDialogTitle(mInput3Name);
			ddl_in_3_report.setEntryValues(R.array.gd04_reports_input_options);
			ddl_in_3_report.setEntries(R.array.gd04_reports_input_options);
			final String defaultValueInputGd04 = getDefaultValueInputGd04(2);
			ddl_in_3_report.setDefaultValue(defaultValueInputGd04);
			ddl_in_3_report.setSummary(defaultValueInputGd04);
			ddl_in_3_report.setPersistent(false);
			ddl_in_3_report.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					getChangedGd04InputValue(val, 2);
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_in_3_report);
		}
		if (mSettingsUserGd04.input3Off != null || mSettingsUserGd04.input3On != null) {
			final ListPreference ddl_in_4_report = new ListPreference(getActivity());
			ddl_in_4_report.setTitle(mInput4Name);
			ddl_in_4_report.setDialogTitle(mInput4Name);
			ddl_in_4_report.setEntryValues(R.array.gd04_reports_input_options);
			ddl_in_4_report.setEntries(R.array.gd04_reports_input_options);
			final String defaultValueInputGd04 = getDefaultValueInputGd04(3);
			ddl_in_4_report.setDefaultValue(defaultValueInputGd04);
			ddl_in_4_report.setSummary(defaultValueInputGd04);
			ddl_in_4_report.setPersistent(false);
			ddl_in_4_report.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

				@Override
				public boolean onPreferenceChange(final Preference preference, final Object obj) {
					String val = (String) obj;
					getChangedGd04InputValue(val, 3);
					mIsPreferenceChanged = true;
					preference.setSummary(val);
					return true;
				}
			});
			prefScreen.addPreference(ddl_in_4_report);
		}
	}

	/**
	 * Turns a GD04K output label into call/SMS flags. Text sets SMS, ringout sets call, "all" sets
	 * both, and anything else clears both. Example: ringout on output 0 with both flags present
	 * gives call true and SMS false. A type other than 0 or 1 changes nothing.
	 */
	private void getChangedGd04OutputValue(final int type, final String val) {
		boolean output_call = false;
		boolean output_sms = false;

		if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_text_message))) {
			output_sms = true;
		} else if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_ringout))) {
			output_call = true;
		} else if (val.equals(getString(R.string.sets_device_gd02_reports_out_option_all))) {
			output_call = true;
			output_sms = true;
		}

		switch (type) {
			case 0:
				// A flag is overwritten only when it is non-null, keeping "absent" distinct from
				// "off".
				if (mSettingsUserGd04.output0Call != null) {
					mSettingsUserGd04.output0Call = output_call;
				}
				if (mSettingsUserGd04.output0Sms != null) {
					mSettingsUserGd04.output0Sms = output_sms;
				}
				break;
			case 1:
				if (mSettingsUserGd04.output1Call != null) {
					mSettingsUserGd04.output1Call = output_call;
				}
				if (mSettingsUserGd04.output1Sms != null) {
					mSettingsUserGd04.output1Sms = output_sms;
				}
				break;
		}
	}

	@Override
	public void onLoaderReset(final Loader<Cursor> loader) {
	}

	/**
	 * Returns the limit as a decimal string for use as a list default. Both branches produce
	 * String.valueOf of the value, e.g. 0 gives "0" and 42 gives "42".
	 */
	public String setGd04LimitValue(final int limit) {
		String newLimit;
		if (limit == 0) {
			newLimit = String.valueOf(0);
		} else {
			newLimit = String.valueOf(limit);
		}
		return newLimit;
	}

	@Override
	public boolean shouldStopBack() {
		return false;
	}

	@Override
	public boolean hasChanges() {
		return false;
	}
}
