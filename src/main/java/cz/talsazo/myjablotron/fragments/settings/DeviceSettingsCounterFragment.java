/*
 * Shows and edits a counter device's settings: an initial counter value and a unit. A loader reads
 * the stored row once, and onLoadFinished builds the preference screen and seeds the pending
 * values. onPreferenceChange updates those values as the user edits, and getChanges turns them
 * into a JSON request through prepareMap and saveChanges. Building that request also writes any
 * changed values to the local store. The hosting activity must implement DeviceInterface, which
 * supplies the device whose serverId keys both the query and the updates.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.EnergyConsumptionUnit;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.SettingsCounter;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.talsazo.myjablotron.provider.SettingsCounterMeta;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;

import java.util.AbstractMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsCounterFragment extends ConfirmationFragment implements Preference.OnPreferenceChangeListener,
        LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Keys that onPreferenceChange uses to tell the two preferences apart.
     */
    private static final String NEW_STATE = "NEW_STATE";
    private static final String UNIT = "UNIT";

    /**
     * Row loaded in onLoadFinished, kept as the baseline that saveChanges compares against; null
     * until the load delivers a row.
     */
    private SettingsCounter mSetting;
    /**
     * Set by any accepted edit and never cleared, so hasChanges stays true even if the user types
     * the original value back.
     */
    private boolean mIsPreferenceChanged;
    private DeviceInterface mDeviceInterface;

    /**
     * Pending values, seeded from mSetting on load; an initial state of -1 means no value and is
     * shown as an empty field.
     */
    private int mNewInitialState;
    private String mNewUnit;


    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the activity does not implement DeviceInterface.
        mDeviceInterface = (DeviceInterface) activity;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        String firstSegmentName = SegmentMeta.getFirstSegmentName(Segment.SegmentType.counter);
        // The title is the name of the first counter segment rather than a fixed string.
        activity.getSupportActionBar().setTitle(firstSegmentName);

        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Puts only the fields that differ from the loaded row into a single object and writes each
     * differing value to the local store at the same time. Example: loaded state 500 and unit kwh,
     * user enters 750, so the object is {"counter_initial_state":750} and updateState(750,
     * serverId) runs. With no differences the array holds one empty object. Returns null when JSON
     * building fails.
     */
    private JSONArray saveChanges() {
        JSONArray array = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            if (mNewInitialState != mSetting.initialState) {
                jsonObj.put("counter_initial_state", mNewInitialState);
                SettingsCounterMeta.updateState(mNewInitialState, mDeviceInterface.getDevice().serverId);
            }
            // Units are compared as strings because the unit preference delivers its value as
            // text.
            if (!mNewUnit.equals(String.valueOf(mSetting.units))) {
                jsonObj.put("counter_units", mNewUnit);
                SettingsCounterMeta.updateUnits(mNewUnit, mDeviceInterface.getDevice().serverId);
            }
            array.put(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return array;
    }

    /**
     * Unparsable counter text such as "12a" makes Integer.valueOf throw, and returning false
     * rejects the edit, leaving the summary, the pending value and the change flag as they were.
     * The unit branch stores the chosen string directly.
     */
    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (preference.getKey().equals(NEW_STATE)) {
            try {
                mNewInitialState = newValue == null ? -1 : Integer.valueOf((String) newValue);
            } catch (Exception e) {
                return false;
            }
        } else if (preference.getKey().equals(UNIT)) {
            mNewUnit = (String) newValue;
        }
        preference.setSummary((String) newValue);
        mIsPreferenceChanged = true;
        return true;
    }

    @Override public boolean hasChanges() {
        return mIsPreferenceChanged;
    }

    @Override public Map.Entry<Object, String> getChanges() {
        return new AbstractMap.SimpleEntry<Object, String>("settingsCounter", prepareMap());
    }

    /**
     * Each call runs saveChanges, so the local updates happen whenever the request is built. Call
     * it only after onLoadFinished has set mSetting and mNewUnit.
     */
    public String prepareMap() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("service", mDeviceInterface.getDevice().type.toString());
            jsonObject.put("serviceId", mDeviceInterface.getDevice().serverId);
            JSONObject data = new JSONObject();
            jsonObject.put("data", data);
            JSONArray jsonArray = saveChanges();
            data.put("settings_counter", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObject.toString();
    }


    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SettingsCounterMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // An empty result leaves the fragment without a preference screen.
        if (!data.moveToFirst()) return;
        mSetting = SettingsCounterMeta.make(data);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);

        mNewUnit = String.valueOf(mSetting.units);
        mNewInitialState = mSetting.initialState;

        SummaryEditTextPreference summaryEditTextPreference = new SummaryEditTextPreference(getActivity());
        summaryEditTextPreference.setTitle(R.string.sets_device_gd02_counter_value);
        summaryEditTextPreference.setDialogTitle(R.string.sets_device_gd02_counter_value);
        summaryEditTextPreference.getEditText().setRawInputType(InputType.TYPE_CLASS_NUMBER);
        summaryEditTextPreference.setText(mNewInitialState != -1 ? "" + mNewInitialState : "");
        summaryEditTextPreference.setKey(NEW_STATE);
        summaryEditTextPreference.setEnabled(true);
        summaryEditTextPreference.setPersistent(false);
        summaryEditTextPreference.setOnPreferenceChangeListener(this);
        screen.addPreference(summaryEditTextPreference);

        ListPreference summaryListPreference = new ListPreference(getActivity());
        summaryListPreference.setTitle(R.string.sets_electrometer_unit);
        summaryListPreference.setSummary(EnergyConsumptionUnit.getEnergyConsumptionUnitName(mSetting.units, getActivity()));
        // Only kwh is offered, so the list has a single entry, and its value string is the one
        // saveChanges compares against.
        summaryListPreference.setEntryValues(new String[]{EnergyConsumptionUnit.kwh.toString()});
        summaryListPreference.setDefaultValue(EnergyConsumptionUnit.kwh.toString());
        summaryListPreference.setEntries(new String[]{getString(R.string.app_value_unit_consumption_energy_kilowatts_per_hour)});
        summaryListPreference.setKey(UNIT);
        summaryListPreference.setEnabled(true);
        summaryListPreference.setPersistent(false);
        summaryListPreference.setOnPreferenceChangeListener(this);
        screen.addPreference(summaryListPreference);

        // Destroying the loader stops further deliveries, so a later change in the stored data
        // cannot rebuild the screen and reset the pending edits. isAdded keeps getLoaderManager
        // from being called on a detached fragment.
        if (isAdded()) {
            getLoaderManager().destroyLoader(0);
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * This screen neither blocks back navigation nor asks for confirmation.
     */
    @Override public boolean shouldStopBack() {
        return false;
    }

    @Override public boolean shouldPresentConfirmationDialog() {
        return false;
    }


}
