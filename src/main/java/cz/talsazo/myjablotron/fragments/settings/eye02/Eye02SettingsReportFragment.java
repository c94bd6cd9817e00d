/*
 * Shows, for one report group chosen by type, which actions fire for each kind of event, as four
 * categories (alarm, status change, error, other) of four checkboxes each (call, text, multimedia
 * message, email). newInstance passes the group type in through the arguments. A cursor loader
 * then reads the device's stored settings, and the first group whose group_type matches becomes
 * mGroup and is built into the screen. Checkbox keys "0" to "15" run category by category, and
 * refreshGroup uses that layout to copy the boxes back. getChanges writes the updated group into
 * the groups array, saves it locally and returns the API envelope.
 */
package cz.talsazo.myjablotron.fragments.settings.eye02;

import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Eye02Settings;
import cz.talsazo.myjablotron.provider.Eye02SettingsMeta;
import cz.talsazo.myjablotron.view.preferences.JACheckBoxPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;

import java.util.AbstractMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class Eye02SettingsReportFragment extends Eye02SettingsFragment implements LoaderManager.LoaderCallbacks<Cursor>, Preference.OnPreferenceChangeListener {

    private Eye02Settings mSettings;
    /**
     * The group type taken from the arguments, compared with the text of each group's group_type.
     */
    private Eye02Settings.GroupType mType;
    /**
     * The working copy of the matching group, filled by refreshGroup and serialized back in
     * getChanges.
     */
    private Eye02Settings.Group mGroup;
    /**
     * Set on any checkbox change and never cleared here.
     */
    private boolean hasChanges = false;
    
    public static Eye02SettingsReportFragment newInstance(Eye02Settings.GroupType type)
    {
        Eye02SettingsReportFragment fragment = new Eye02SettingsReportFragment();
        Bundle args = new Bundle();
        // Stored as a Serializable under "type", the key that onCreate reads back.
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must be read before the loader starts, since onLoadFinished compares each group against
        // mType.
        mType = (Eye02Settings.GroupType) getArguments().getSerializable("type");
        getLoaderManager().initLoader(0, null, this);
    }

    private void makeView()
    {
        PreferenceScreen screen = createPrefScreen();

        // Action titles in the order call, text, multimedia, email; each category passes its
        // booleans in the same order.
        int[] types = new int[] {
                R.string.sets_device_eye02_reports_action_phone_call,
                R.string.sets_device_eye02_reports_action_phone_text,
                R.string.sets_device_eye02_reports_action_phone_mms,
                R.string.sets_device_eye02_reports_action_email,
        };

        {
            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_reports_events_alarm).toUpperCase());
            screen.addPreference(cat);
            // A box's key is 4 times the category index plus the action index; for example, error
            // email is 4*2+3 = 11.
            addCheckBoxes(cat, new boolean[] { mGroup.alarmRing, mGroup.alarmSms, mGroup.alarmMms, mGroup.alarmEmail }, new String[] { "0", "1", "2", "3" }, types);
        }

        {
            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_reports_events_status_change).toUpperCase());
            screen.addPreference(cat);
            addCheckBoxes(cat, new boolean[] { mGroup.statusRing, mGroup.statusSms, mGroup.statusMms, mGroup.statusEmail }, new String[] { "4", "5", "6", "7" }, types);
        }

        {
            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_reports_events_error).toUpperCase());
            screen.addPreference(cat);
            addCheckBoxes(cat, new boolean[] { mGroup.errorRing, mGroup.errorSms, mGroup.errorMms, mGroup.errorEmail }, new String[] { "8", "9", "10", "11" }, types);
        }

        {
            JAPreferenceCategory cat = new JAPreferenceCategory(getActivity());
            cat.setTitle(getString(R.string.sets_device_eye02_reports_events_other).toUpperCase());
            screen.addPreference(cat);
            addCheckBoxes(cat, new boolean[] { mGroup.othersRing, mGroup.othersSms, mGroup.othersMms, mGroup.othersEmail }, new String[] { "12", "13", "14", "15" }, types);
        }

        setPreferenceScreen(screen);
    }

    private void addCheckBoxes(PreferenceCategory category, boolean bools[], String keys[], int types[])
    {
        // Iterates over bools, so keys and types need at least as many entries; each box gets its
        // title, key and checked state from the same index, with this fragment as its change
        // listener.
        int i = 0;
        for (boolean b : bools) {
            CheckBoxPreference pref = new JACheckBoxPreference(getActivity());
            pref.setTitle(types[i]);
            pref.setPersistent(false);
            pref.setKey(keys[i]);
            pref.setChecked(b);
            pref.setOnPreferenceChangeListener(this);
            i++;

            category.addPreference(pref);
        }
    }

    @Override
    public boolean hasChanges()
    {
        return hasChanges;
    }

    @Override
    public Map.Entry<Object, String> getChanges()
    {
        try {
            // Copies the checkboxes into mGroup before it is serialized.
            refreshGroup();
            // Finds where the group of this type sits; if none matches, index stays 0.
            int index = 0;
            for (int i = 0; i < mSettings.groups.length(); i++) {
                JSONObject object = mSettings.groups.getJSONObject(i);
                String type = object.getString("group_type");
                if (type.equals(mType.getText())) {
                    index = i;
                    break;
                }
            }
            // After Utils.removeJSONArray runs on that index, put stores the serialized group at
            // the same position.
            Utils.removeJSONArray(mSettings.groups, index);
            mSettings.groups.put(index, mGroup.serialize());
            // Saves the whole settings locally, then wraps the API form in the envelope keyed by
            // server id; a JSONException returns null.
            Eye02SettingsMeta.update(mSettings.serialize(), mDeviceInterface.getDevice().serverId);

            JSONObject data = prepareJSON(mSettings.serializeToApi());
            return new AbstractMap.SimpleEntry<Object, String>(mDeviceInterface.getDevice().serverId, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void refreshGroup()
    {
        // Keys 0 to 15 map to fields in makeView's order; each must be a JACheckBoxPreference on
        // the current screen, so makeView must have run first.
        for (int i = 0; i <= 15; i++) {
            JACheckBoxPreference pref = (JACheckBoxPreference)getPreferenceScreen().findPreference(String.valueOf(i));
            switch (i) {
                case 0:
                    mGroup.alarmRing = pref.isChecked();
                    break;
                case 1:
                    mGroup.alarmSms = pref.isChecked();
                    break;
                case 2:
                    mGroup.alarmMms = pref.isChecked();
                    break;
                case 3:
                    mGroup.alarmEmail = pref.isChecked();
                    break;
                case 4:
                    mGroup.statusRing = pref.isChecked();
                    break;
                case 5:
                    mGroup.statusSms = pref.isChecked();
                    break;
                case 6:
                    mGroup.statusMms = pref.isChecked();
                    break;
                case 7:
                    mGroup.statusEmail = pref.isChecked();
                    break;
                case 8:
                    mGroup.errorRing = pref.isChecked();
                    break;
                case 9:
                    mGroup.errorSms = pref.isChecked();
                    break;
                case 10:
                    mGroup.errorMms = pref.isChecked();
                    break;
                case 11:
                    mGroup.errorEmail = pref.isChecked();
                    break;
                case 12:
                    mGroup.othersRing = pref.isChecked();
                    break;
                case 13:
                    mGroup.othersSms = pref.isChecked();
                    break;
                case 14:
                    mGroup.othersMms = pref.isChecked();
                    break;
                case 15:
                    mGroup.othersEmail = pref.isChecked();
                    break;
            }
        }
    }

    @Override
    public boolean shouldStopBack()
    {
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries the settings rows whose service_id equals this device's server id.
        return new CursorLoader(getActivity(),
                Eye02SettingsMeta.CONTENT_URI,
                null,
                "service_id=?",
                new String[]{String.valueOf(mDeviceInterface.getDevice().serverId)},
                null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the first row is read, and a screen is built only when a group of the requested
        // type exists.
        if (data.moveToFirst()) {
            mSettings = Eye02SettingsMeta.make(data);
            try {
                for (int i = 0; i < mSettings.groups.length(); i++) {
                    JSONObject object = mSettings.groups.getJSONObject(i);
                    String type = object.getString("group_type");
                    if (type.equals(mType.getText())) {
                        mGroup = new Eye02Settings.Group(object);
                        makeView();
                        break;
                    }
                }
            } catch (JSONException e) {
                // A malformed group entry stops the scan and is only logged, leaving no screen
                // built.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // Marks the screen as changed; returning true keeps the checkbox's new state.
        hasChanges = true;
        return true;
    }
}
