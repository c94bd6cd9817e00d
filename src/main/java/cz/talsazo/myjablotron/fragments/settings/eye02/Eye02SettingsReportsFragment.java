/*
 * Lists a device's report group types and its report contacts, and lets the user add, open and
 * swipe-delete contacts. A loader reads the device's settings row by server id, and onLoadFinished
 * builds the screen from it, parsing the stored users into mUsers. Each contact row carries its
 * user and list position in an intent to the contact editor. A delete updates mSettings and the
 * local provider row at once and sets hasChanges, after which getChanges returns the API JSON of
 * the whole settings. The swipe callbacks and the long-click handler close the remembered open row
 * when another row is used.
 */
package cz.talsazo.myjablotron.fragments.settings.eye02;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.model.Eye02Settings;
import cz.talsazo.myjablotron.provider.Eye02SettingsMeta;
import cz.talsazo.myjablotron.view.preferences.CustomPreferenceScreenWithPadding;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Eye02SettingsReportsFragment extends Eye02SettingsFragment implements LoaderManager.LoaderCallbacks<Cursor>, TouchToSwipeListener {

	private Eye02Settings mSettings;
	private List<Eye02Settings.User> mUsers;
	/**
	 * Row whose swipe layout was last touched, set through setOldTouchPreference and closed when
	 * another row is used.
	 */
	private SwipeToDeletePreference mSelectedSwipePreference;
	/**
	 * Contact picked by long press or by a delete tap; deleteUser removes it.
	 */
	private Eye02Settings.User mSelectedUser;
	/**
	 * Set only by deleteUser.
	 */
	private boolean hasChanges;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The base view may be null; otherwise its list gets a one-pixel custom divider and no
		// padding.
		if (v != null) {
			ListView lv = (ListView) v.findViewById(android.R.id.list);
			lv.setDivider(getResources().getDrawable(R.drawable.custom_divider));
			lv.setDividerHeight(1);
			lv.setPadding(0, 0, 0, 0);
		}

		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.device_settings_add, menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.device_add) {
			// Contacts are not loaded yet, so the tap is consumed with no action.
			if (mUsers == null) {
				return true;
			}
			// Allows at most 10 contacts. The editor opens with an empty user and index -1, which
			// it treats as a new contact to append.
			if (mUsers.size() < 10) {
				startActivity(new Intent(getActivity().getPackageName() + ".action.eye02.reports.contact")
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("user", new Eye02Settings.User())
						.putExtra("index", -1));
			} else {
				Toast.makeText(getActivity(), R.string.sets_device_eye02_reports_contacts_error_max_exceeded, Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean hasChanges() {
		return hasChanges;
	}

	@Override
	public Map.Entry<Object, String> getChanges() {
		try {
			// Serializes the whole settings, already updated by deleteUser; returns null on a
			// JSONException.
			JSONObject res = prepareJSON(mSettings.serializeToApi());
			return new AbstractMap.SimpleEntry<Object, String>(mDeviceInterface.getDevice().serverId, res.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean shouldStopBack() {
		// Back is never held, because deletions are stored as they happen.
		return false;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return new CursorLoader(getActivity(), Eye02SettingsMeta.CONTENT_URI, null, "service_id=?", new String[]{mDeviceInterface.getDevice().serverId + ""}, null);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Only the first row is used; an empty cursor leaves the screen unbuilt.
		if (data.moveToFirst()) {
			mSettings = Eye02SettingsMeta.make(data);
			makeView();
		}
	}

	/**
	 * Rebuilds the whole screen on each call, so each row's key and index are its current position
	 * in mUsers.
	 */
	private void makeView() {
		Eye02Settings.GroupType types[] = mSettings.getGroupTypes();
		Preference preference;
		PreferenceScreen ps = getPreferenceManager().createPreferenceScreen(getActivity());
		// A null type list skips the group section; each type opens the report screen with the
		// type as an extra.
		if (types != null) {
			PreferenceCategory cat = new PreferenceCategory(getActivity());
			cat.setTitle(getString(R.string.sets_device_eye02_reports_group_all).toUpperCase());
			cat.setLayoutResource(R.layout.eye02_reports_all_category);
			ps.addPreference(cat);
			for (Eye02Settings.GroupType t : types) {
				preference = new CustomPreferenceScreenWithPadding(getActivity());
				preference.setIntent(new Intent(getActivity().getPackageName() + ".action.eye02.report")
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("type", t));
				preference.setTitle(t.toText());
				cat.addPreference(preference);
			}
		}


		// Empty-titled category placed between the group and contact sections.
		PreferenceCategory cat = new PreferenceCategory(getActivity());
		cat.setTitle("");
		ps.addPreference(cat);


		cat = new PreferenceCategory(getActivity());
		cat.setTitle(getString(R.string.sets_device_eye02_reports_contacts).toUpperCase());
		cat.setLayoutResource(R.layout.eye02_reports_contacts_category);
		ps.addPreference(cat);

		// On a JSONException, mUsers keeps the users parsed before the failure.
		try {
			int length = mSettings.users.length();
			mUsers = new ArrayList<Eye02Settings.User>(length);
			for (int i = 0; i < length; i++) {
				JSONObject obj = mSettings.users.getJSONObject(i);
				mUsers.add(new Eye02Settings.User(obj));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (mUsers != null) {
			int i = 0;
			for (final Eye02Settings.User u : mUsers) {
				final String title = u.name;
				// Key and index are the position in mUsers, matching the index the contact editor
				// uses to replace the entry.
				final String key = String.valueOf(i);
				final SwipeToDeletePreference p = new SwipeToDeletePreference(title, key, getActivity());
				p.setTitle(title);
				p.setIntent(new Intent(getActivity().getPackageName() + ".action.eye02.reports.contact")
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
						.putExtra("user", u)
						.putExtra("index", i));
				p.setKey(key);
				p.setOnTouchToSwipeListener(this);
				p.setOnDeleteListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks the row up by key at tap time and removes the user stored in its
						// intent.
						Preference pref = getPreferenceScreen().findPreference(key);
						if (pref != null) {
							mSelectedUser = (Eye02Settings.User) pref.getIntent().getSerializableExtra("user");
							deleteUser();
						}
					}
				});
				cat.addPreference(p);
				i++;
			}
		}

		setPreferenceScreen(ps);

		// The long-click listener needs the list view, which exists only once the fragment's view
		// has been created.
		if (getView() != null && getListView() != null) {
			getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter item at this row is the preference itself. Only contact rows
					// are SwipeToDeletePreference.
					Object item = parent.getItemAtPosition(position);
					SwipeToDeletePreference preference = item instanceof SwipeToDeletePreference ? (SwipeToDeletePreference) item : null;
					if (preference != null) {
						mSelectedUser = (Eye02Settings.User) preference.getIntent().getSerializableExtra("user");
						if (mSelectedSwipePreference != null) {
							mSelectedSwipePreference.closeSwipeLayout();
						}
						preference.openSwipeLayout();
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}

	private void deleteUser() {
		// List.remove(Object) matches by equals(); if nothing matches, the list is unchanged but
		// is still saved.
		mUsers.remove(mSelectedUser);
		try {
			mSettings.updateUsers(mUsers);
			hasChanges = true;
			// The local provider row is rewritten right away, not when getChanges runs.
			Eye02SettingsMeta.update(mSettings.serialize(), mDeviceInterface.getDevice().serverId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setOldTouchPreference(String key) {
		// Remembers, by key, the row whose swipe layout was last touched.
		mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
	}

	@Override
	public void closeOld(String key) {
		// Closes the remembered row unless it is the row now being touched.
		if (mSelectedSwipePreference != null && !mSelectedSwipePreference.getKey().equals(key)) {
			mSelectedSwipePreference.closeSwipeLayout();
		}
	}
}
