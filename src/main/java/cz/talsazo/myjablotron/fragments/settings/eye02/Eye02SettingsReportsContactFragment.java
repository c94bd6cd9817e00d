/*
 * Edits one report contact of a device's settings and merges it back into the stored contact list.
 * onCreate takes the contact and its list position from the arguments and starts a loader that
 * reads the device's settings row by server id. onLoadFinished parses the stored users into mUsers
 * and builds the preference screen from mUser. Toggling phone or email copies the screen into
 * mUser through refreshData, then rebuilds the screen so that channel's fields appear or vanish.
 * Confirm validates through refreshData, and getChanges then writes mUser (or the deletion) into
 * the list, updates the local provider row and returns the API JSON keyed by server id.
 */
package cz.talsazo.myjablotron.fragments.settings.eye02;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Eye02Settings;
import cz.talsazo.myjablotron.provider.Eye02SettingsMeta;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Eye02SettingsReportsContactFragment extends Eye02SettingsFragment implements LoaderManager.LoaderCallbacks<Cursor>, Preference.OnPreferenceChangeListener {

	/**
	 * Whole settings record of the device, loaded from the provider; getChanges pushes the updated
	 * contact list back into it.
	 */
	private Eye02Settings mSettings;
	/**
	 * The contact being edited; refreshData copies the screen into it and makeView rebuilds the
	 * screen from it.
	 */
	private Eye02Settings.User mUser;
	/**
	 * All contacts parsed from mSettings; null until the load finishes, and set back to null if
	 * parsing fails.
	 */
	private ArrayList<Eye02Settings.User> mUsers;
	/**
	 * Set by any preference change or by deleting an existing contact; it gates confirm and makes
	 * shouldStopBack hold the back press.
	 */
	private boolean hasChanges = false;
	/**
	 * Together with confirmClicked, marks that the screen is closing with a result: hasChanges()
	 * then reports true and shouldStopBack lets back through.
	 */
	private boolean userDeleted = false;
	private boolean confirmClicked;
	/**
	 * Position of mUser in mUsers, or -1 for a contact not yet in the list, which hides delete and
	 * makes getChanges append instead of replace.
	 */
	private int index;

	SummaryEditTextPreference title;
	/**
	 * notifyEmail and notifyPhone point at the two enable checkboxes of the current screen and are
	 * reassigned on every rebuild.
	 */
	private CheckBoxPreference notifyEmail;
	private CheckBoxPreference notifyPhone;


	/**
	 * Packs the contact and its index into the arguments bundle that onCreate reads back; pass -1
	 * for a new contact.
	 */
	public static Eye02SettingsReportsContactFragment newInstance(Eye02Settings.User user, int index) {
		Eye02SettingsReportsContactFragment f = new Eye02SettingsReportsContactFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user", user);
		bundle.putInt("index", index);
		f.setArguments(bundle);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUser = (Eye02Settings.User) getArguments().getSerializable("user");
		index = getArguments().getInt("index");
		setHasOptionsMenu(true);
		// Loader id 0 with no args; onCreateLoader builds the query for the current device.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.eye_report_contact_settings, menu);
		// A new contact is not in the list yet, so there is nothing to delete.
		if (index == -1) {
			MenuItem item = menu.findItem(R.id.delete_menu);
			item.setVisible(false);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.delete_menu) {
			// Only an existing contact is removed from mUsers; for a new one the deletion just
			// discards the edit. userDeleted then makes getChanges skip inserting mUser.
			if (index != -1) {
				mUsers.remove(index);
				hasChanges = true;
			}
			userDeleted = true;
			getActivity().onBackPressed();
		} else if (id == R.id.confirm_menu) {
			// Confirm needs at least one edit and valid fields; refreshData(true) also copies the
			// screen into mUser. With no edits and at least one channel enabled, the tap does
			// nothing.
			if (hasChanges && refreshData(true)) {
				// A contact must keep phone or email enabled to be saved.
				if (notifyPhone.isChecked() || notifyEmail.isChecked()) {
					userDeleted = false;
					confirmClicked = true;
					getActivity().onBackPressed();
				} else {
					Toast.makeText(getActivity(), R.string.sets_device_eye02_reports_contacts_save_error_no_contact_selected, Toast.LENGTH_SHORT).show();
				}
			} else if (!notifyPhone.isChecked() && !notifyEmail.isChecked()) {
				Toast.makeText(getActivity(), R.string.sets_device_eye02_reports_contacts_save_error_no_contact_selected, Toast.LENGTH_SHORT).show();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Selects the settings row of the current device, with its server id passed as a string
		// argument.
		return new CursorLoader(getActivity(), Eye02SettingsMeta.CONTENT_URI, null, "service_id=?", new String[]{mDeviceInterface.getDevice().serverId + ""}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is used; an empty cursor leaves the screen unbuilt.
		if (data.moveToFirst()) {
			mSettings = Eye02SettingsMeta.make(data);
			try {
				// A JSONException leaves the screen unbuilt and mUsers null, as with an empty
				// cursor.
				mUsers = new ArrayList<Eye02Settings.User>(mSettings.users.length());
				for (int i = 0; i < mSettings.users.length(); i++) {
					JSONObject obj = mSettings.users.getJSONObject(i);
					mUsers.add(new Eye02Settings.User(obj));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				mUsers = null;
				return;
			}

			makeView();
		}
	}

	/**
	 * Preference keys of this screen; refreshData and onPreferenceChange look preferences up by
	 * them, so each must stay unique.
	 */
	private static final String KEY_USER_NAME = "0";
	private static final String KEY_PHONE_ENABLED = "1";
	private static final String KEY_PHONE_NUMBER = "2";
	private static final String KEY_NOTIFICATION_GROUP = "3";
	private static final String KEY_NOTIFICATION_CALL = "4";
	private static final String KEY_NOTIFICATION_MMS = "5";
	private static final String KEY_EMAIL_ENABLED = "6";
	private static final String KEY_EMAIL = "7";
	private static final String KEY_EMAIL_NOTIFICATION_GROUP = "8";

	/**
	 * Builds a fresh screen from mUser on every call, so a rebuild drops any screen value that
	 * refreshData has not first copied into mUser. A channel's detail fields exist only while its
	 * flag in mUser is set, and refreshData looks them up only when that channel's checkbox is
	 * ticked.
	 */
	private void makeView() {
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(getActivity());
		SummaryEditTextPreference editTextPreference;
		JACheckBoxPreference enabledCheckPreference;
		SummaryListPreference listPreference;

		setPreferenceScreen(ps);

		title = new SummaryEditTextPreference(getActivity(), this);
		title.setTitle(R.string.sets_device_eye02_reports_contacts_title);
		title.setText(mUser.name != null ? mUser.name : "");
		title.setDialogTitle(R.string.sets_device_eye02_reports_contacts_title);
		title.getEditText().setBackgroundResource(0);
		// Not persisted to shared preferences; values live only in mUser and reach storage through
		// getChanges.
		title.setPersistent(false);
		title.setKey(KEY_USER_NAME);
		ps.addPreference(title);

		JAPreferenceCategory phoneCategory = new JAPreferenceCategory(getActivity());
		phoneCategory.setLayoutResource(R.layout.empty_preference);
		ps.addPreference(phoneCategory);


		enabledCheckPreference = new JACheckBoxPreference(getActivity());
		enabledCheckPreference.setTitle(R.string.sets_device_eye02_reports_contacts_phone_enabled);
		// The field keeps this enable checkbox; confirm checks it to require at least one channel.
		notifyPhone = enabledCheckPreference;
		enabledCheckPreference.setPersistent(false);
		enabledCheckPreference.setKey(KEY_PHONE_ENABLED);
		enabledCheckPreference.setChecked(mUser.notifyByPhone);
		// onPreferenceChange rebuilds the screen when this checkbox is toggled.
		enabledCheckPreference.setOnPreferenceChangeListener(this);
		phoneCategory.addPreference(enabledCheckPreference);


		if (mUser.notifyByPhone) {
			editTextPreference = new SummaryEditTextPreference(getActivity(), this);
			editTextPreference.setTitle(R.string.sets_device_eye02_reports_contacts_phone);
			editTextPreference.setDialogTitle(R.string.sets_device_eye02_reports_contacts_phone);
			editTextPreference.setText(mUser.phone != null ? mUser.phone : "");
			editTextPreference.getEditText().setBackgroundResource(0);
			editTextPreference.setPersistent(false);
			editTextPreference.setKey(KEY_PHONE_NUMBER);
			editTextPreference.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			phoneCategory.addPreference(editTextPreference);

			listPreference = new SummaryListPreference(getActivity(), this);
			listPreference.setTitle(R.string.sets_device_eye02_reports_contacts_notification_group);
			listPreference.setPersistent(false);
			listPreference.setDialogTitle(R.string.sets_device_eye02_reports_contacts_notification_group);
			listPreference.setKey(KEY_NOTIFICATION_GROUP);
			listPreference.setEntries(R.array.eye02_settings_contact_notification_group_entries);
			listPreference.setEntryValues(R.array.eye02_settings_contact_notification_group_entry_values);
			// The enum ordinal is used as the list index, so the enum's order must match the entry
			// arrays.
			listPreference.setValueIndex(Eye02Settings.User.NotificationType.getNotificationType(mUser.phoneNotificationType).ordinal());
			phoneCategory.addPreference(listPreference);

			// This local shadows the field of the same name; the field keeps pointing at the phone
			// enable checkbox.
			JACheckBoxPreference notifyPhone = new JACheckBoxPreference(getActivity());
			notifyPhone.setTitle(R.string.sets_device_eye02_reports_contacts_notification_phone_call_enable);
			notifyPhone.setPersistent(false);
			notifyPhone.setKey(KEY_NOTIFICATION_CALL);
			notifyPhone.setChecked(mUser.ringOnReport);
			notifyPhone.setOnPreferenceChangeListener(this);
			phoneCategory.addPreference(notifyPhone);

			// The same local is reused for the MMS checkbox.
			notifyPhone = new JACheckBoxPreference(getActivity());
			notifyPhone.setTitle(R.string.sets_device_eye02_reports_contacts_notification_phone_mms_enable);
			notifyPhone.setPersistent(false);
			notifyPhone.setKey(KEY_NOTIFICATION_MMS);
			notifyPhone.setChecked(mUser.sendMmsOnReport);
			notifyPhone.setOnPreferenceChangeListener(this);
			phoneCategory.addPreference(notifyPhone);

		}


		JAPreferenceCategory emailCategory = new JAPreferenceCategory(getActivity());
		emailCategory.setLayoutResource(R.layout.empty_preference);
		ps.addPreference(emailCategory);

		enabledCheckPreference = new JACheckBoxPreference(getActivity());
		enabledCheckPreference.setTitle(R.string.sets_device_eye02_reports_contacts_email_enabled);
		enabledCheckPreference.setPersistent(false);
		enabledCheckPreference.setKey(KEY_EMAIL_ENABLED);
		notifyEmail = enabledCheckPreference;
		enabledCheckPreference.setChecked(mUser.notifyByEmail);
		enabledCheckPreference.setOnPreferenceChangeListener(this);
		emailCategory.addPreference(enabledCheckPreference);

		// Email address and group exist only while email notification is on.
		if (mUser.notifyByEmail) {
			editTextPreference = new SummaryEditTextPreference(getActivity(), this);
			editTextPreference.setTitle(R.string.sets_device_eye02_reports_contacts_email);
			editTextPreference.setText(mUser.email != null ? mUser.email : "");
			editTextPreference.getEditText().setBackgroundResource(0);
			editTextPreference.setDialogTitle(R.string.sets_device_eye02_reports_contacts_email);
			editTextPreference.setPersistent(false);
			editTextPreference.setKey(KEY_EMAIL);
			editTextPreference.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			emailCategory.addPreference(editTextPreference);

			listPreference = new SummaryListPreference(getActivity(), this);
			listPreference.setTitle(R.string.sets_device_eye02_reports_contacts_notification_group);
			listPreference.setPersistent(false);
			listPreference.setDialogTitle(R.string.sets_device_eye02_reports_contacts_notification_group);
			listPreference.setKey(KEY_EMAIL_NOTIFICATION_GROUP);
			listPreference.setEntries(R.array.eye02_settings_contact_notification_group_entries);
			listPreference.setEntryValues(R.array.eye02_settings_contact_notification_group_entry_values);
			listPreference.setValueIndex(Eye02Settings.User.NotificationType.getNotificationType(mUser.emailNotificationType).ordinal());
			emailCategory.addPreference(listPreference);
		}


		setPreferenceScreen(ps);


	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	@Override
	public boolean hasChanges() {
		// Reports a result only once the user confirmed or deleted; edits alone do not count.
		return userDeleted || confirmClicked;
	}

	@Override
	public Map.Entry<Object, String> getChanges() {
		try {
			// A deleted contact is not put back; an existing one is replaced in place and a new
			// one appended. Deleting a new contact saves the list unchanged.
			if (!userDeleted) {
				if (index > -1) {
					mUsers.set(index, mUser);
				} else {
					mUsers.add(mUser);
				}
			}
			// The list goes into mSettings, its API form becomes the returned JSON through
			// prepareJSON, and its internal form is written to the local provider row for this
			// server id.
			mSettings.updateUsers(mUsers);
			JSONObject res = prepareJSON(mSettings.serializeToApi());
			Eye02SettingsMeta.update(mSettings.serialize(), mDeviceInterface.getDevice().serverId);
			return new AbstractMap.SimpleEntry<Object, String>(mDeviceInterface.getDevice().serverId, res.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException ends here with no result entry.
		return null;
	}

	/**
	 * Copies the screen into mUser one channel at a time. With displayNotifications true it stops
	 * at the first invalid field (empty name, bad phone, bad email), clears confirmClicked and
	 * returns false, leaving mUser partly updated. With false it skips validation and always
	 * returns true.
	 */
	private boolean refreshData(boolean displayNotifications) {
		title = (SummaryEditTextPreference) getPreferenceScreen().findPreference(KEY_USER_NAME);
		mUser.name = title.getText();
		// An empty name fails without a toast of its own.
		if (TextUtils.isEmpty(mUser.name) && displayNotifications) {
			confirmClicked = false;
			return false;
		}
		JACheckBoxPreference notifyPhone = (JACheckBoxPreference) getPreferenceScreen().findPreference(KEY_PHONE_ENABLED);
		// When called from onPreferenceChange, this still reads the checkbox's previous state,
		// because the change listener runs before the checkbox changes.
		mUser.notifyByPhone = notifyPhone.isChecked();
		if (mUser.notifyByPhone) {

			mUser.phone = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(KEY_PHONE_NUMBER)).getText();
			if (!Utils.validatePhone(mUser.phone) && displayNotifications) {
				Toast.makeText(getActivity(), R.string.sets_device_eye02_reports_contacts_save_error_phone_format_invalid, Toast.LENGTH_SHORT).show();
				confirmClicked = false;
				return false;
			}
			mUser.phoneNotificationType = ((SummaryListPreference) getPreferenceScreen().findPreference(KEY_NOTIFICATION_GROUP)).getValue();
			mUser.ringOnReport = ((JACheckBoxPreference) getPreferenceScreen().findPreference(KEY_NOTIFICATION_CALL)).isChecked();
			mUser.sendMmsOnReport = ((JACheckBoxPreference) getPreferenceScreen().findPreference(KEY_NOTIFICATION_MMS)).isChecked();
		} else {
			// Disabling phone drops the number and group; the call and MMS flags keep their last
			// values.
			mUser.phone = null;
			mUser.phoneNotificationType = null;
		}
		JACheckBoxPreference notifyEmail = (JACheckBoxPreference) getPreferenceScreen().findPreference(KEY_EMAIL_ENABLED);
		mUser.notifyByEmail = notifyEmail.isChecked();
		if (mUser.notifyByEmail) {
			mUser.email = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(KEY_EMAIL)).getText();
			if (!Utils.validateEmailAddress(mUser.email) && displayNotifications) {
				Toast.makeText(getActivity(), R.string.sets_device_eye02_reports_contacts_save_error_email_format_invalid, Toast.LENGTH_SHORT).show();
				confirmClicked = false;
				return false;
			}
			mUser.emailNotificationType = ((SummaryListPreference) getPreferenceScreen().findPreference(KEY_EMAIL_NOTIFICATION_GROUP)).getValue();
		} else {
			// Disabling email drops the address and group so they are not saved.
			mUser.email = null;
			mUser.emailNotificationType = null;
		}
		return true;
	}

	@Override
	public boolean shouldStopBack() {
		// Once confirmed or deleted, back closes freely; otherwise it is held only when something
		// was edited.
		if (userDeleted || confirmClicked) return false;
		return hasChanges;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String key = preference.getKey();
		// The enable checkbox still shows its old state here, so refreshData records the old state
		// and the flag is then flipped by hand before the rebuild. Example: phone on, user
		// unticks; refreshData reads true and saves the number, the flip sets notifyByPhone false,
		// and makeView omits the phone fields.
		if (key.equals(KEY_PHONE_ENABLED)) {
			refreshData(false);
			mUser.notifyByPhone = !mUser.notifyByPhone;
			makeView();
		} else if (key.equals(KEY_EMAIL_ENABLED)) {
			refreshData(false);
			mUser.notifyByEmail = !mUser.notifyByEmail;
			makeView();
		}
		// Every change, including text and list edits, marks the screen dirty; returning true
		// accepts the new value.
		hasChanges = true;
		return true;
	}
}
