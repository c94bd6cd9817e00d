/*
 * Shows a preference form for one entry of a logbook's sharing list. The entry is new when the
 * position argument is -1; otherwise it is the existing entry at that index. onCreate reads the
 * arguments, and onActivityCreated starts a loader whose first row fills the form through
 * initPreferences. onPreferenceChange mirrors each edit into the m* fields. The confirm or delete
 * menu item builds a changed copy of the shared-user list, encodes it and posts it with
 * updateSettings. Only a response with a true status replaces the provider's stored list and
 * finishes the hosting activity, while a wait dialog covers the request.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.LogbookSharedWithUser;
import cz.talsazo.myjablotron.provider.LogbookMeta;
import cz.talsazo.myjablotron.provider.LogbookSharedWithUserMeta;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LogbookSharingDetailFragment extends ConfirmationFragment implements Preference.OnPreferenceChangeListener, LoaderManager.LoaderCallbacks<Cursor>
{
	// constants
	private static final String SHARING_EMAIL = "SHARING_EMAIL";
	/**
	 * These keys and SHARING_EMAIL above must match the keys in R.xml.logbook_sharing_settings,
	 * because initPreferences and onPreferenceChange look the preferences up and dispatch on them.
	 */
	private static final String SHARING_CURRENT_LOCATION = "SHARING_CURRENT_LOCATION";
	private static final String SHARING_HISTORY_READ = "SHARING_HISTORY_READ";
	private static final String SHARING_HISTORY_MODIFY = "SHARING_HISTORY_MODIFY";
	private static final String SHARING_SETTINGS_MODIFY = "SHARING_SETTINGS_MODIFY";

	// view members
	private int mPosition;
	/**
	 * Form state kept in step with the widgets by onPreferenceChange; getListChanges builds the
	 * saved entry from these fields, not from the preferences themselves.
	 */
	private String mEmail;
	/**
	 * True only for position -1: enables the email field, hides the delete item, and makes
	 * getListChanges append instead of replace.
	 */
	private boolean mIsNewUser;
	private boolean mCanLocation;
	private boolean mCanReadHistory;
	private boolean mCanModifyHistory;
	private boolean mCanModifySettings;
	/**
	 * Set by any preference change and never cleared; reported through hasChanges.
	 */
	private boolean mIsChanged;
	/**
	 * Selects the loader row and is passed to the duplicate check and updateSharedUsers; mLogbook
	 * stays null until the loader delivers that row.
	 */
	private int mLogbookId;
	private Logbook mLogbook;

	/**
	 *
	 * @param id logbook id
	 * @param index position of the shared user in the logbook's sharing list
	 * @return new instance of sharing detail fragment, will create new record for -1 index else edit existing record with given index
	 */
	public static LogbookSharingDetailFragment newInstance(int id, int index)
	{
		LogbookSharingDetailFragment fragment = new LogbookSharingDetailFragment();

		Bundle args = new Bundle();
		// Both keys are read back in onCreate.
		args.putInt("id", id);
		args.putInt("position", index);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The form is inflated before the argument check, so it exists even without arguments;
		// then mPosition stays 0 and no options menu is enabled.
		addPreferencesFromResource(R.xml.logbook_sharing_settings);
		if (getArguments() == null) return;

		mPosition = getArguments().getInt("position");
		mLogbookId = getArguments().getInt("id");

		// For example position 2 edits the third entry, while -1 adds a new one at the end.
		if (mPosition == -1) mIsNewUser = true; // NEW = add button, EDIT under position

		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.logbook_sets_sharing);
		// Loader 0 is destroyed after its first row in onLoadFinished, so later provider changes
		// do not call initPreferences again and overwrite edits in progress.
		getLoaderManager().initLoader(0, null, this);
	}

	private void initPreferences(Cursor cursor)
	{
		// The logbook's sharedWithUsers list is the base that both getListChanges and the delete
		// branch copy.
		mLogbook = LogbookMeta.make(cursor);

		// settings values of new or existing user
		if (mPosition != -1)
		{
			// The index is the one passed by the list screen; a null element leaves the fields at
			// their defaults.
			LogbookSharedWithUser user = mLogbook.sharedWithUsers.get(mPosition);

			if(user != null)
			{
				mEmail = user.target;
				mCanLocation = user.canCurrentLocation;
				mCanModifyHistory = user.canModifyLocationHistory;
				mCanReadHistory = user.canReadLocationHistory;
				mCanModifySettings = user.canModifySettings;
			}
		}
		else
		{
			// A new entry starts with an empty email and no permissions, so confirming without
			// edits is rejected by getListChanges.
			mEmail = "";
			mCanModifyHistory = false;
			mCanModifySettings = false;
			mCanReadHistory = false;
			mCanLocation = false;
		}

		// set email
		SummaryEditTextPreference emailPref = (SummaryEditTextPreference) findPreference(SHARING_EMAIL);
		emailPref.setDefaultValue(mEmail);
		emailPref.setText(mEmail);
		// Not persistent, so values stay out of shared preferences and live only in the m* fields.
		emailPref.setPersistent(false);
		// if position == -1 new user will be added -> enable email field, else read only
		emailPref.setEnabled(mIsNewUser);
		emailPref.setOnPreferenceChangeListener(this);

		// current location access
		CheckBoxPreference currentLocationPref = (CheckBoxPreference) findPreference(SHARING_CURRENT_LOCATION);
		currentLocationPref.setOnPreferenceChangeListener(this);
		// setChecked does not go through the change listener, so filling the form leaves
		// mIsChanged false.
		currentLocationPref.setChecked(mCanLocation);
		currentLocationPref.setPersistent(false);

		// history - read access
		CheckBoxPreference readPref = (CheckBoxPreference) findPreference(SHARING_HISTORY_READ);
		readPref.setOnPreferenceChangeListener(this);
		readPref.setChecked(mCanReadHistory);
		readPref.setPersistent(false);

		// history - write access
		CheckBoxPreference modifyPref = (CheckBoxPreference) findPreference(SHARING_HISTORY_MODIFY);
		modifyPref.setOnPreferenceChangeListener(this);
		modifyPref.setChecked(mCanModifyHistory);
		modifyPref.setPersistent(false);

		// settings - write access
		CheckBoxPreference settingsPref = (CheckBoxPreference) findPreference(SHARING_SETTINGS_MODIFY);
		settingsPref.setOnPreferenceChangeListener(this);
		settingsPref.setChecked(mCanModifySettings);
		settingsPref.setPersistent(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);
		// The menu resource is shared with another screen; its copy item is always hidden here.
		inflater.inflate(R.menu.device_service_notification_detail_menu, menu);
		menu.findItem(R.id.copy_menu).setVisible(false);
		// if user is going to create new sharing contact -> disable delete option (visible only with edit)
		if (mIsNewUser) menu.findItem(R.id.delete_menu).setVisible(false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// update settings or create new sharing contact
			case R.id.confirm_menu:
				// Validation toasts come from getListChanges; a null result stops the save at the
				// check below.
				ArrayList<LogbookSharedWithUser> sharedWithUsers = getListChanges();

				// check if email address is in list of shared users
				if(mIsNewUser && !LogbookMeta.isSharingContactNew(mEmail, mLogbookId))
				{
					Toast.makeText(getActivity(), R.string.sets_sharing_detail_contact_exists, Toast.LENGTH_SHORT).show();
					return true;
				}

				if (sharedWithUsers == null) return true;;

				// shared is the string form stored locally after success, and encoded is the JSON
				// list sent as the data parameter, e.g. "serviceId=7&data=" followed by encoded.
				String shared = LogbookSharedWithUserMeta.getSharedUsersString(sharedWithUsers);
				String encoded = Utils.encode(LogbookSharedWithUserMeta.getSharedUsers(sharedWithUsers).toString());
				String dataPost = "serviceId=" + mLogbook.id + "&data=" + encoded;

				// The dialog is shown before the request and removed by the response listeners.
				showWaitFragment();
				updateSettings(encoded, dataPost, shared);
				break;
			case R.id.delete_menu:
				// The delete item is hidden for new contacts, so mPosition is a real index here.
				// The entry is dropped from a copy of the list before the request is sent.
				sharedWithUsers = new ArrayList<LogbookSharedWithUser>(mLogbook.sharedWithUsers);
				// remove(int) drops by index: with three entries and position 1, the first and
				// third are sent.
				sharedWithUsers.remove(mPosition);

				encoded = Utils.encode(LogbookSharedWithUserMeta.getSharedUsers(sharedWithUsers).toString());
				dataPost = "serviceId=" + mLogbook.id + "&data=" + encoded;
				shared = LogbookSharedWithUserMeta.getSharedUsersString(sharedWithUsers);

				showWaitFragment();
				updateSettings(encoded, dataPost, shared);
				break;
		}
		return true;
	}

	/**
	 * Posts dataPost to updateLogbookService.json. Only a true status writes shared to the
	 * provider and finishes the activity, so a rejected or failed request leaves the stored list
	 * as loaded.
	 */
	private void updateSettings(final String encoded, final String dataPost, final String shared)
	{
		Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>()
		{
			@SuppressLint("StringFormatInvalid")
			@Override
			public void onResponse(JSONObject response)
			{
				try
				{
					Log.e(null, response.toString());
					// getBoolean throws JSONException when status is missing or not boolean; that
					// case gets the same toast in the catch.
					if (response.getBoolean("status"))
					{
						LogbookMeta.updateSharedUsers(mLogbookId, shared);
						// Returns before dismissWaitFragment when the fragment is no longer
						// attached.
						if (getActivity() == null) return;
						getActivity().finish();
					}
					else
					{
						Toast.makeText(getActivity(), String.format(getString(R.string.logbook_sets_sharing_error_settings_not_saved), "Example Security Ltd."), Toast.LENGTH_LONG).show();
					}

					dismissWaitFragment();
				}
				catch (JSONException e)
				{
					Toast.makeText(getActivity(), String.format(getString(R.string.logbook_sets_sharing_error_settings_not_saved), "Example Security Ltd."), Toast.LENGTH_LONG).show();
					e.printStackTrace();
					dismissWaitFragment();
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError volleyError)
			{
				volleyError.printStackTrace();
				Toast.makeText(getActivity(), volleyError.getMessage(), Toast.LENGTH_LONG).show();
				dismissWaitFragment();
			}
		};

		// update services
		Request.INSTANCE.makeRequest("updateLogbookService.json", dataPost, responseListener, errorListener);
	}

	/**
	 * Validates the form, then writes the entry into a copy of mLogbook's list and returns that
	 * copy. Returns null after a toast if the email is invalid or no
	 * permission is chosen.
	 */
	private ArrayList<LogbookSharedWithUser> getListChanges()
	{
		// Working on a copy leaves mLogbook's list as loaded when validation or the request fails.
		ArrayList<LogbookSharedWithUser> sharedWithUsers = new ArrayList<LogbookSharedWithUser>(mLogbook.sharedWithUsers);

		if (Utils.validateEmailAddress(mEmail) == false)
		{
			Toast.makeText(getActivity(), R.string.logbook_sets_sharing_error_email_address_invalid, Toast.LENGTH_SHORT).show();
			return null;
		}
		else if(mCanLocation == false && mCanReadHistory == false && mCanModifyHistory == false && mCanModifySettings == false)
		{
			Toast.makeText(getActivity(), R.string.logbook_sets_sharing_error_no_permission_selected, Toast.LENGTH_SHORT).show();
			return null;
		}

		// construct new sharing settings
		LogbookSharedWithUser newUser = new LogbookSharedWithUser();
		// A fresh object with target type email, so the loaded entry is never altered in place.
		newUser.target = mEmail;
		newUser.targetType = LogbookSharedWithUser.TargetType.email;
		newUser.canCurrentLocation = mCanLocation;
		newUser.canReadLocationHistory = mCanReadHistory;
		newUser.canModifyLocationHistory = mCanModifyHistory;
		newUser.canModifySettings = mCanModifySettings;

		// add new sharing contact or replace the edited one
		if (mIsNewUser) sharedWithUsers.add(newUser);
		else sharedWithUsers.set(mPosition, newUser);

		// An edit keeps its index and the list size, e.g. position 0 replaces the first entry; a
		// new entry adds one at the end.
		return sharedWithUsers;
	}

	@Override
	public boolean hasChanges()
	{
		// mIsChanged is the only value that varies among these ConfirmationFragment hooks; the
		// other three return fixed values.
		return mIsChanged;
	}

	@Override
	public boolean shouldStopBack()
	{
		return true;
	}

	@Override
	public boolean shouldPresentConfirmationDialog()
	{
		return true;
	}

	@Override
	public Map.Entry<Object, String> getChanges()
	{
		return null;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		if(preference.getKey().equals(SHARING_EMAIL))
		{
			// The email is not checked here; validation waits until confirm.
			mEmail = (String) newValue;
			preference.setSummary(mEmail);
		}
		else if(preference.getKey().equals(SHARING_CURRENT_LOCATION))
		{
			mCanLocation = (boolean) newValue;
		}
		else if(preference.getKey().equals(SHARING_HISTORY_READ))
		{
			mCanReadHistory = (boolean) newValue;
		}
		else if(preference.getKey().equals(SHARING_HISTORY_MODIFY))
		{
			mCanModifyHistory = (boolean) newValue;
		}
		else if(preference.getKey().equals(SHARING_SETTINGS_MODIFY))
		{
			mCanModifySettings = (boolean) newValue;
		}

		if (newValue instanceof CheckBoxPreference) ((CheckBoxPreference) preference).setChecked((boolean) newValue);

		// Any change marks the form, even one back to the loaded value.
		mIsChanged = true;
		// Returning true lets the widget keep the new value.
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args)
	{
		// Loads the logbook row for mLogbookId.
		return LogbookMeta.getLoaderWithId(mLogbookId, getActivity());
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data)
	{
		// An empty cursor leaves the form unfilled and the loader running.
		if (data.moveToFirst())
		{
			initPreferences(data);
			// The isAdded check avoids touching the loader manager of a detached fragment.
			if (isAdded() == true) getLoaderManager().destroyLoader(0);
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {}

	public void showWaitFragment()
	{
		WaitDialog waitDialog = WaitDialog.newInstance(true);
		FragmentManager fragman = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragman.beginTransaction();
		// The tag is how dismissWaitFragment finds the dialog; commitAllowingStateLoss lets the
		// commit go through even after state has been saved.
		fragmentTransaction.add(waitDialog, "waitDialogGlobal");
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void dismissWaitFragment()
	{
		try
		{
			// dismiss wait dialog
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment waitFragment = getActivity().getSupportFragmentManager().findFragmentByTag("waitDialogGlobal");

			// Does nothing when no dialog with the tag is present, e.g. on a second dismissal.
			if (waitFragment != null)
			{
				fragmentTransaction.remove(waitFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		}
		catch (IllegalArgumentException iea)
		{
			iea.printStackTrace();
		}
	}
}
