/*
 * Edits the settings of one electrometer segment of a device: currency, unit, pulse count, and the
 * start values and prices for the standard and lowered rates. The segment id comes from the
 * arguments set by newInstance, and the loader query pairs it with the device's serverId.
 * onLoadFinished builds the preferences and records each loaded value in mEditingMap, which
 * onPreferenceChange compares edits against to set the edited flag. getChanges reads the
 * preferences back into a JSON request and also updates the local store. The Done item then adds
 * that request to the activity's shared change map and triggers sending. The hosting context must
 * implement both DeviceInterface and DeviceSettingsFragment.SettingsInterface.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.SettingsElectrometer;
import cz.talsazo.myjablotron.provider.SettingsElectrometerMeta;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingsElectroDetailFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, Preference.OnPreferenceChangeListener {

    /**
     * Keys used both to find preferences in prepareJSONObject and to look up original values in
     * mEditingMap.
     */
    private static final String CURRENCY_KEY = "CURRENCY_KEY";
    private static final String UNIT_KEY = "UNIT_KEY";
    private static final String PULS_KEY = "PULS_KEY ";
    private static final String HIGH_TARIF_STATE_KEY = "HIGH_TARIF_STATE_KEY";
    private static final String HIGH_TARIF_PRICE_KEY = "HIGH_TARIF_PRICE_KEY";
    private static final String LOW_TARIF_STATE_KEY = "LOW_TARIF_STATE_KEY";
    private static final String LOW_TARIF_PRICE_KEY = "LOW_TARIF_PRICE_KEY";

    private String mSegmentId;

    private DeviceSettingsFragment.SettingsInterface mSettingsInterface;
    private DeviceInterface mDeviceInterface;
    /**
     * Set once an edit differs from the loaded value; nothing here resets it.
     */
    private boolean isSomethingEdited;
    private SettingsElectrometer mElectrometer;
    /**
     * Original values as strings, keyed by preference key, filled in onLoadFinished and read by
     * onPreferenceChange. A key with no entry, such as the unit when the electrometer lists no
     * units, gets no change tracking.
     */
    private HashMap<String, String> mEditingMap;


    public static Fragment newInstance(String id) {
        Fragment fragment = new DeviceSettingsElectroDetailFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        mDeviceInterface = (DeviceInterface) context;
        mSettingsInterface = (DeviceSettingsFragment.SettingsInterface) context;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Without arguments the id is the empty string, which is then used in the query and in the
        // request.
        mSegmentId = arguments == null ? "" : arguments.getString("id");
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getLoaderManager().initLoader(0, null, this);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(R.string.devices_detail_menu_item_settings);
            }
        }
    }

    /**
     * The Done menu appears only after setHasOptionsMenu(true), which onPreferenceChange calls
     * after the first real edit while embedded.
     */
    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_done) {
            // getChanges builds the request and updates the local store. Its entry is added under
            // the segment id to the activity's shared map before sendData runs.
            Map.Entry changes = getChanges();
            ((HashMap) mSettingsInterface.getAllChanges()).put(changes.getKey(), changes.getValue());
            mSettingsInterface.sendData();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds {"service", "serviceId", "data": {"settings_electrometer": [obj]}}. obj goes into the
     * array before its fields are filled, which works because the array holds that same object.
     * The values are read from the current preferences, so onLoadFinished must already have built
     * the screen and set mElectrometer.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("service", mDeviceInterface.getDevice().type.toString());
        jsonObject.put("serviceId", mDeviceInterface.getDevice().serverId);
        JSONObject data = new JSONObject();
        jsonObject.put("data", data);
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        data.put("settings_electrometer", array);
        array.put(obj);

        // lowPrice holds the lowered-rate start value text, and highPrice below holds the
        // lowered-rate price text.
        Preference aLowPrice = getPreferenceScreen().findPreference(LOW_TARIF_STATE_KEY);
        String lowPrice = aLowPrice == null ? null : ((SummaryEditTextPreference) aLowPrice).getText();

        Preference aHighPrice = getPreferenceScreen().findPreference(LOW_TARIF_PRICE_KEY);
        String highPrice = aHighPrice == null ? null : ((SummaryEditTextPreference) aHighPrice).getText();

        // The currency, pulse and standard-rate preferences are always added in onLoadFinished, so
        // these lookups are cast without null checks.
        String currency = ((SummaryListPreference) getPreferenceScreen().findPreference(CURRENCY_KEY)).getValue();
        // the unit preference exists only when the electrometer offers units
        Preference aUnit = getPreferenceScreen().findPreference(UNIT_KEY);
        String unit = aUnit == null ? null : ((SummaryListPreference) aUnit).getValue();

        String pulsCount = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(PULS_KEY)).getText();
        String highTarifDefault = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(HIGH_TARIF_STATE_KEY)).getText();
        String highTarifPrice = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(HIGH_TARIF_PRICE_KEY)).getText();

        obj.put("electrometer_id", mSegmentId);
        // Empty or unparsable pulse text is sent as 0.
        obj.put("electrometer_pulse_count", isInteger(pulsCount) ? Integer.valueOf(pulsCount) : 0);
        // Each numeric text falls back to 0 when it does not parse. For example, "12.5" is sent as
        // 12.5, while "12,5", an empty field or a null text is sent as 0.
        obj.put("electrometer_low_default", isDouble(lowPrice) ? Double.valueOf(lowPrice) : 0);
        obj.put("electrometer_high_default", isDouble(highTarifDefault) ? Double.valueOf(highTarifDefault) : 0);
        obj.put("electrometer_low_price", isDouble(highPrice) ? Double.valueOf(highPrice) : 0);
        obj.put("electrometer_high_price", isDouble(highTarifPrice) ? Double.valueOf(highTarifPrice) : 0);
        obj.put("electrometer_currency", currency);
        obj.put("electrometer_available_units", mElectrometer.availableUnits);
        // With no unit preference, unit is null, and org.json's put with a null value removes the
        // key, so electrometer_unit is left out.
        obj.put("electrometer_unit", unit);
        return jsonObject;
    }

    /**
     * Catches every exception, so a null string also counts as not a number instead of propagating
     * a NullPointerException.
     */
    private boolean isDouble(String s) {
        try {
            Double.valueOf(s);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Integer.valueOf rejects decimals and values outside the int range; for example, "2.5" and
     * "3000000000" both give false.
     */
    private boolean isInteger(String s) {
        try {
            Integer.valueOf(s);
            return true;
        } catch (Exception ex) {
        }
        return false;
    }

    @NonNull
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return SettingsElectrometerMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId, mSegmentId);
    }

    @Override public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        // With no row for this segment the screen is left. Posting to a Handler moves the
        // navigation out of the loader callback to a later turn of the main loop. The guard skips
        // it if the fragment is detached or the activity is finishing. When this is the only
        // fragment the activity finishes; otherwise the back stack is popped.
        if (!data.moveToFirst()) {
            new Handler().post(new Runnable() {
                @Override public void run() {
                    if (getActivity() == null || getActivity().isFinishing() || getFragmentManager() == null) return;
                    if (getFragmentManager().getFragments().size() == 1) {
                        getActivity().finish();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            });
            return;
        }

        mElectrometer = SettingsElectrometerMeta.make(data);
        PreferenceScreen prefScreen = createPrefScreen();

        // A fresh map on every load keeps the original values matched to the last delivered row.
        mEditingMap = new HashMap<>();

        SummaryListPreference currency = new SummaryListPreference(getActivity(), this);
        currency.setTitle(R.string.sets_electrometer_currency);
        currency.setValue(mElectrometer.currency);
        currency.setDialogTitle(R.string.sets_electrometer_currency);
        currency.setEntryValues(R.array.device_settings_electrometer_currency);
        currency.setEntries(R.array.device_settings_electrometer_currency);
        currency.setPersistent(false);
        currency.setKey(CURRENCY_KEY);
        prefScreen.addPreference(currency);
        mEditingMap.put(CURRENCY_KEY, mElectrometer.currency);

        // The unit preference is added only when the electrometer lists at least one unit, and its
        // entries and values are the same strings.
        if (mElectrometer.availableUnits != null && mElectrometer.availableUnits.size() > 0) {
            SummaryListPreference unit = new SummaryListPreference(getActivity(), this);
            unit.setTitle(R.string.sets_electrometer_unit);
            unit.setValue(mElectrometer.unit);
            unit.setDialogTitle(R.string.sets_electrometer_unit);
            String[] entries = mElectrometer.availableUnits.toArray(new String[mElectrometer.availableUnits.size()]);
            unit.setEntries(entries);
            unit.setEntryValues(entries);
            unit.setPersistent(false);
            unit.setKey(UNIT_KEY);
            prefScreen.addPreference(unit);
            mEditingMap.put(UNIT_KEY, mElectrometer.unit);
        }

        SummaryEditTextPreference pulses = new SummaryEditTextPreference(getActivity(), this);
        pulses.setTitle(R.string.sets_electrometer_pulses);
        pulses.setText(String.valueOf(mElectrometer.pulseCount));
        pulses.getEditText().setBackgroundResource(0);
        pulses.setDialogTitle(R.string.sets_electrometer_pulses);
        pulses.setPersistent(false);
        pulses.setKey(PULS_KEY);
        pulses.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        prefScreen.addPreference(pulses);
        // The stored original is the same String.valueOf text the field shows, so leaving the
        // field unchanged compares as equal.
        mEditingMap.put(PULS_KEY, String.valueOf(mElectrometer.pulseCount));

        JAPreferenceCategory highTerrif = new JAPreferenceCategory(getActivity());
        highTerrif.setTitle(R.string.sets_electrometer_rate_standard);
        prefScreen.addPreference(highTerrif);

        SummaryEditTextPreference highTarifDefault = new SummaryEditTextPreference(getActivity(), this);
        highTarifDefault.setText(String.valueOf(mElectrometer.highDefault));
        highTarifDefault.setTitle(R.string.sets_electrometer_start);
        highTarifDefault.getEditText().setBackgroundResource(0);
        highTarifDefault.setDialogTitle(R.string.sets_electrometer_start);
        highTarifDefault.setPersistent(false);
        highTarifDefault.setKey(HIGH_TARIF_STATE_KEY);
        highTarifDefault.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        highTerrif.addPreference(highTarifDefault);
        mEditingMap.put(HIGH_TARIF_STATE_KEY, String.valueOf(mElectrometer.highDefault));

        SummaryEditTextPreference highTarifPrice = new SummaryEditTextPreference(getActivity(), this);
        highTarifPrice.setText(String.valueOf(mElectrometer.highPrice));
        highTarifPrice.setTitle(R.string.sets_electrometer_price);
        highTarifPrice.getEditText().setBackgroundResource(0);
        highTarifPrice.setDialogTitle(R.string.sets_electrometer_price);
        highTarifPrice.setPersistent(false);
        highTarifPrice.setKey(HIGH_TARIF_PRICE_KEY);
        highTarifPrice.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        highTerrif.addPreference(highTarifPrice);
        mEditingMap.put(HIGH_TARIF_PRICE_KEY, String.valueOf(mElectrometer.highPrice));

        JAPreferenceCategory lowTerrif = new JAPreferenceCategory(getActivity());
        lowTerrif.setTitle(R.string.sets_electrometer_rate_lowered);
        prefScreen.addPreference(lowTerrif);

        SummaryEditTextPreference lowTarifDefault = new SummaryEditTextPreference(getActivity(), this);
        lowTarifDefault.setText(String.valueOf(mElectrometer.lowDefault));
        lowTarifDefault.setTitle(R.string.sets_electrometer_start);
        lowTarifDefault.getEditText().setBackgroundResource(0);
        lowTarifDefault.setDialogTitle(R.string.sets_electrometer_start);
        lowTarifDefault.setPersistent(false);
        lowTarifDefault.setKey(LOW_TARIF_STATE_KEY);
        lowTarifDefault.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lowTerrif.addPreference(lowTarifDefault);
        mEditingMap.put(LOW_TARIF_STATE_KEY, String.valueOf(mElectrometer.lowDefault));

        SummaryEditTextPreference lowTarifPrice = new SummaryEditTextPreference(getActivity(), this);
        lowTarifPrice.setText(String.valueOf(mElectrometer.lowPrice));
        lowTarifPrice.setTitle(R.string.sets_electrometer_price);
        lowTarifPrice.getEditText().setBackgroundResource(0);
        lowTarifPrice.setDialogTitle(R.string.sets_electrometer_price);
        lowTarifPrice.setPersistent(false);
        lowTarifPrice.setKey(LOW_TARIF_PRICE_KEY);
        lowTarifPrice.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        lowTerrif.addPreference(lowTarifPrice);
        mEditingMap.put(LOW_TARIF_PRICE_KEY, String.valueOf(mElectrometer.lowPrice));

        // The screen is installed only after every preference and category has been added.
        setPreferenceScreen(prefScreen);

    }

    @Override public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override public boolean hasChanges() {
        return isSomethingEdited;
    }

    /**
     * isEmbedded decides both whether back is blocked and whether a confirmation dialog is shown.
     */
    @Override public boolean shouldStopBack() {
        return isEmbedded();
    }

    @Override public boolean shouldPresentConfirmationDialog() {
        return isEmbedded();
    }

    /**
     * Writes the built object to the local store for this segment before returning, so calling it
     * has that side effect even if the request is never sent. Returns null when JSON building
     * fails.
     */
    @Override public Map.Entry<Object, String> getChanges() {
        JSONObject jsonObject = null;
        try {
            jsonObject = prepareJSONObject();
            //update it to the DB
            int serverId = mDeviceInterface.getDevice().serverId;
            SettingsElectrometerMeta.update(jsonObject.getJSONObject("data").getJSONArray("settings_electrometer").getJSONObject(0), serverId, mSegmentId);
            return new AbstractMap.SimpleEntry<Object, String>(mSegmentId, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compares the new value with the loaded one. With pulses loaded as "100", entering "100"
     * leaves the flag unchanged while "120" sets it. Keys without an original value are ignored,
     * and every path returns false.
     */
    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        //compare with the origin value
        String s = mEditingMap.get(preference.getKey());
        if (s == null) {
            return false;
        }

        if (!newValue.equals(s)) {
            //if it is edited, then change the flag and refresh the menu
            isSomethingEdited = true;
            // The Done menu is enabled only when the fragment is embedded.
            if (isEmbedded()) {
                setHasOptionsMenu(true);
            }
        }
        return false;
    }

    /**
     * Embedded means a fragment manager exists and holds fewer than two back stack entries, that
     * is zero or one. A detached fragment is never embedded.
     */
    private boolean isEmbedded() {
        FragmentManager fm = getFragmentManager();
        return fm != null && fm.getBackStackEntryCount() < 2;
    }
}
