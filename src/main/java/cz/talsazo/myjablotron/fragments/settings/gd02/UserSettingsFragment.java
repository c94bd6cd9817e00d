/*
 * Shows the contact slots of a GD02 or GD04K device as a list of swipe-to-delete preferences built
 * from a loader's cursor, and records deletions as a change for the host activity. The loader is
 * restarted in onResume and destroyed in onPause. Each result in onLoadFinished rebuilds the whole
 * screen, keeps the open cursor in mData and remembers the first empty slot as the template the
 * add button opens. Deleting a row moves that cursor to the row's position, removes the row
 * through the device's meta class, and stores a JSON snapshot of all remaining users in the
 * activity's change map under "reports". The entry count saved across pauses lets a reload with
 * fewer rows count as a deletion.
 */
package cz.talsazo.myjablotron.fragments.settings.gd02;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.SettingsUserGd02;
import cz.talsazo.myjablotron.model.SettingsUserGd04;
import cz.talsazo.myjablotron.provider.Gd02SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.Gd04SettingsUsersMeta;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingsFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, TouchToSwipeListener {

    /**
     * Template for a new GD02 contact: the first row of the last load with neither phone nor
     * email, or null when every slot is used. Each load sets at most one of the two template
     * fields, matching the device type.
     */
    private SettingsUserGd02 mNewSettingGd02;
    private SettingsUserGd04 mNewSettingGd04;
    private SwipeToDeletePreference userSettingScreen;
    private DeviceInterface mDeviceInterface;
    private DeviceSettingsFragment.SettingsInterface mSettingsInterface;
    /**
     * Set once a row is deleted, or when a reload has fewer rows than count. It is reported by
     * hasChanges and is never reset here.
     */
    private boolean mIsSettingDeleted;
    /**
     * Cursor of the latest load. deleteContact reads rows from it by position, so it must still be
     * open when a delete is tapped; onPause closes it.
     */
    private Cursor mData;
    /**
     * Cursor position of the row being acted on, parsed from that row's preference key.
     */
    private int mPosition;
    /**
     * Row whose swipe layout was remembered last, so that closeOld can close it when another row
     * is touched.
     */
    private SwipeToDeletePreference mSelectedSwipePreference;

    /**
     * Number of list entries at the last pause, kept in the instance state. It is 0 on a fresh
     * start, so the first load is never counted as a deletion.
     */
    private int count;

    private MenuItem mAddUserMenuItem;

    @Override
    public boolean hasChanges() {
        return mIsSettingDeleted;
    }

    public void onCreate(Bundle b) {
        super.onCreate(b);
        setHasOptionsMenu(true);
        if (b != null) {
            // Restores count so that the comparison in onLoadFinished still works after the
            // fragment is recreated.
            count = b.getInt("count");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View root = super.onCreateView(inflater, container, b);
        // super may return no view. The list lookup assumes the layout contains android.R.id.list.
        if (root != null) {
            ListView lv = ((ListView) root.findViewById(android.R.id.list));
            lv.setDivider(getResources().getDrawable(R.drawable.custom_divider));
            lv.setDividerHeight(1);
            lv.setPadding(0, 0, 0, 0);
        }

        return root;
    }

    @Override
    public void onAttach(Activity parent) {
        super.onAttach(parent);
        // The host activity must implement both DeviceInterface and SettingsInterface, or these
        // casts throw ClassCastException.
        mDeviceInterface = (DeviceInterface) parent;
        mSettingsInterface = (DeviceSettingsFragment.SettingsInterface) parent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.sets_device_gd02_reports);
    }

    @Override
    public void onResume() {
        super.onResume();

        // restartLoader drops any earlier loader 0 and starts a fresh query. initLoader then finds
        // loader 0 already present and reuses it.
        getLoaderManager().restartLoader(0, null, this);
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Taken before the list is refreshed, so the next load can compare its entry count with
        // this one.
        count = getListView().getCount();
        // After this close, deleteContact must not run until onLoadFinished supplies a new cursor.
        if (mData != null) mData.close();
        getLoaderManager().destroyLoader(0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("count", count);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.device_settings_add, menu);

        mAddUserMenuItem = menu.findItem(R.id.device_add);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.device_add) {
            // The GD02 template is checked first. After a load, only the template matching the
            // device type can be non-null.
            if (mNewSettingGd02 != null) {
                startActivity(new Intent(getActivity().getPackageName() + ".action.USER_SETTINGS_DETAIL")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("setting", mNewSettingGd02)
                        .putExtra("isNew", true));
            } else if (mNewSettingGd04 != null) {
                startActivity(new Intent(getActivity().getPackageName() + ".action.USER_SETTINGS_DETAIL")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("setting", mNewSettingGd04)
                        .putExtra("isNew", true));
            } else {
                // no empty slot left for a new contact
                Toast.makeText(getActivity(), R.string.sets_device_gd02_reports_contacts_error_max_exceeded, Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /******** > LOADER ********/
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // Only GD04K uses the GD04 loader; every other device type, not only GD02, gets the GD02
        // one.
        if (mDeviceInterface.getDevice().type == Device.DeviceType.GD04K) {
            return Gd04SettingsUsersMeta.getLoader(getActivity());
        } else {
            return Gd02SettingsUsersMeta.getLoader(getActivity());
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty cursor, too, replaces the screen, cursor and free-slot fields: the previous
        // cursor is closed by now (onPause, or the loader on a new result).
        mData = data;

        // Both templates are cleared because the add loops set one only while it is still null.
        mNewSettingGd02 = null;
        mNewSettingGd04 = null;
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
        // i counts the rows added to the screen, empty slots excluded, and is compared with count
        // below.
        int i = 0;
        switch (mDeviceInterface.getDevice().type) {
            case GD02:
                i = addGd02UserPrefs(data, root, i);
                break;
            case GD04K:
                i = addGd04UserPrefs(data, root, i);
                break;

            // Any other device type gets an empty screen.
            default:
                break;
        }

        // fewer entries than before means a contact was removed
        if (i < count) {
            mIsSettingDeleted = true;
        }
        setPreferenceScreen(root);


        // The long-click listener needs the list view, which is absent once the fragment's view is
        // gone.
        if (getView() == null || getListView() == null) return;
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Keys are cursor positions written as strings, so parsing one gives the row that
                // deleteContact will move to.
                SwipeToDeletePreference pref = (SwipeToDeletePreference) parent.getItemAtPosition(position);
                    String index = pref.getKey();
                    mPosition = Integer.parseInt(index);
                    pref.openSwipeLayout();
                return true;
            }
        });



    }

    /**
     * Adds one preference per GD02 row that has a phone or an email, titled with the phone when
     * present and otherwise the email, and returns i plus the number added. For example, rows 0
     * (phone), 1 (empty), 2 (email) and 3 (empty) give keys "0" and "2", return i + 2, and make
     * row 1 the template.
     */
    private int addGd02UserPrefs(Cursor data, PreferenceScreen root, int i) {
        while (data.moveToNext()) {
            final Intent intent;
            intent = new Intent(getActivity().getPackageName() + ".action.USER_SETTINGS_DETAIL")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final SettingsUserGd02 s = Gd02SettingsUsersMeta.make(data);
            intent.putExtra("setting", s);
            intent.putExtra("isNew", false);
            boolean phonePresent = (s.userPhone != null && !s.userPhone.isEmpty());
            boolean emailPresent = (s.userEmail != null && !s.userEmail.isEmpty());
            String name;
            if (!phonePresent && !emailPresent) {
                // the first empty slot is kept for adding a new contact
                if (mNewSettingGd02 == null) {
                    mNewSettingGd02 = s;
                }
                continue;
            } else {
                name = phonePresent ? s.userPhone : s.userEmail;
            }
            // The key is the cursor position, not the index on screen, because skipped empty rows
            // make the two differ. deleteContact moves the cursor by this key.
            final String key = "" + data.getPosition();
            userSettingScreen = new SwipeToDeletePreference(name, key, getActivity());

            userSettingScreen.setKey(key);
            userSettingScreen.setIntent(intent);
            userSettingScreen.setOnTouchToSwipeListener(this);
            // The listener captures this row's key, so a delete always targets the row it was
            // built for.
            userSettingScreen.setOnDeleteListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          mPosition = Integer.parseInt(key);
                                                          deleteContact();
                                                      }
                                                  }
            );

            root.addPreference(userSettingScreen);
            i++;

        }
        return i;
    }

    /**
     * Remembers the preference with the given key. findPreference gives null for an unknown key,
     * and closeOld tolerates that.
     */
    public void setOldTouchPreference(String key) {
        mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
    }

    /**
     * Closes the remembered row's swipe layout unless it is the row with the given key. Calling
     * this before setOldTouchPreference leaves at most one row open.
     */
    public void closeOld(String key) {
        if (mSelectedSwipePreference != null) {
            if (!mSelectedSwipePreference.getKey().equals(key)) {
                mSelectedSwipePreference.closeSwipeLayout();
            }
        }
    }

    /**
     * Same as addGd02UserPrefs but for GD04K rows. A row counts as empty when both phone and name
     * are missing, and its preference shows both name and phone.
     */
    private int addGd04UserPrefs(Cursor data, PreferenceScreen root, int i) {
        while (data.moveToNext()) {
            final Intent intent;
            intent = new Intent(getActivity().getPackageName() + ".action.USER_SETTINGS_DETAIL")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            final SettingsUserGd04 s = Gd04SettingsUsersMeta.make(data);
            intent.putExtra("setting", s);
            intent.putExtra("isNew", false);
            boolean phonePresent = (s.userPhone != null && !s.userPhone.isEmpty());
            boolean namePresent = (s.userName != null && !s.userName.isEmpty());
            if (!phonePresent && !namePresent) {
                // the first empty slot is kept for adding a new contact
                if (mNewSettingGd04 == null) {
                    mNewSettingGd04 = s;
                }
                continue;
            }
            final String key = "" + data.getPosition();
            userSettingScreen = new SwipeToDeletePreference(s.userName, s.userPhone, key, getActivity());

            userSettingScreen.setKey(key);
            userSettingScreen.setIntent(intent);
            userSettingScreen.setOnTouchToSwipeListener(this);
            userSettingScreen.setOnDeleteListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View view) {
                                                          mPosition = Integer.parseInt(key);
                                                          deleteContact();
                                                      }
                                                  }
            );
            root.addPreference(userSettingScreen);
            i++;

        }
        return i;
    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Deletes the row at mPosition in the last load's cursor, then marks the fragment changed and
     * stores the resulting change in the activity's shared map.
     */
    private void deleteContact() {
        mData.moveToPosition(mPosition);

        switch (mDeviceInterface.getDevice().type) {
            case GD02:
                Gd02SettingsUsersMeta.deleteSetting(Gd02SettingsUsersMeta.make(mData));
                break;
            case GD04K:
                Gd04SettingsUsersMeta.deleteSetting(Gd04SettingsUsersMeta.make(mData));
                break;
            default:
                break;
        }

        mIsSettingDeleted = true;
        // The snapshot is built after the delete, so it lists the remaining users. put replaces
        // any earlier "reports" entry, and the map from getAllChanges must be a HashMap for this
        // cast.
        Map.Entry<Object, String> changes = getChanges();
        ((HashMap) mSettingsInterface.getAllChanges()).put(changes.getKey(), changes.getValue());
    }

    @Override
    public Map.Entry<Object, String> getChanges() {
        // The value is null when the JSON build fails.
        return new AbstractMap.SimpleEntry<>("reports", prepareMap());
    }

    /**
     * Builds {"service": type, "serviceId": serverId, "data": {"settings_users": [...]}} from the
     * users currently stored through the content resolver, not from the screen.
     */
    public String prepareMap() {
        JSONObject o = new JSONObject();
        try {
            o.put("service", mDeviceInterface.getDevice().type.toString());
            o.put("serviceId", mDeviceInterface.getDevice().serverId);
            JSONObject data = new JSONObject();

            // data is attached before it is filled. JSONObject keeps the reference, so the later
            // put still shows in o. For device types other than GD02 and GD04K, data stays empty.
            o.put("data", data);
            switch (mDeviceInterface.getDevice().type) {
                case GD02:
                    data.put("settings_users", Gd02SettingsUsersMeta.makeUserJSONArray(getActivity().getContentResolver()));
                    break;

                case GD04K:
                    data.put("settings_users", Gd04SettingsUsersMeta.makeUserJSONArray(getActivity().getContentResolver()));
                    break;

                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A JSON failure yields null instead of a partial object.
            return null;
        }

        return o.toString();
    }

    @Override
    public boolean shouldStopBack() {
        // Back is never blocked and no confirmation dialog is shown; deletions are already
        // recorded in deleteContact.
        return false;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }
}
