/*
 * Shows and edits either a thermometer's alarm levels or a thermostat's temperatures, depending on
 * the mode passed to newInstance. onActivityCreated starts the loader for that mode.
 * onLoadFinished then builds preference rows from the first cursor row. Each editable row opens a
 * number picker dialog. Its Done button writes the chosen value into the shared settings object
 * and the row summary, and sets the change flag. getChanges later turns the edited object into a
 * JSON array, passes the object to the meta class's update method, and wraps the array with
 * prepareMap into a service/serviceId/data envelope read from the attached activity's device.
 */
package cz.talsazo.myjablotron.fragments.settings.gd02;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.SettingsThermometer;
import cz.talsazo.myjablotron.model.SettingsThermostat;
import cz.talsazo.myjablotron.provider.SegmentMeta;
import cz.talsazo.myjablotron.provider.SettingsThermometerMeta;
import cz.talsazo.myjablotron.provider.SettingsThermostatMeta;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceThermoSettingsFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Only the object matching the selected mode is filled by onLoadFinished; the other stays
     * null, so the dialog and getChanges must only touch the one for the current mode.
     */
    private SettingsThermometer mSettingsThermometer;
    private SettingsThermostat mSettingsThermostat;

    /**
     * Integer picker range, inclusive: 99 down to -30 gives 130 entries.
     */
    private static final int PICKER_MAX_VALUE = 99;
    private static final int PICKER_MIN_VALUE = -30;

    /**
     * Tells showNumberPickerDialog which field and which row summary its Done button updates.
     */
    private static final int PICKER_THERMO_TC = 0;
    private static final int PICKER_THERMO_EC = 1;
    private static final int PICKER_THERMO_UPPER = 2;
    private static final int PICKER_THERMO_LOWER = 3;
    private static final int PICKER_THERMO_HYSTERESIS = 4;

    /**
     * Preference keys, used by the Done handler to find the row whose summary it rewrites.
     */
    private static final String MAX_VALUE = "max_value";
    private static final String MIN_VALUE = "min_value";
    private static final String HYSTERESIS = "hysteresis";
    private static final String COMFORTABLE_VALUE = "comfortable_value";
    private static final String ECONOMIC_VALUE = "economic_value";

    private DeviceInterface mDeviceInterface;
    private DeviceSettingsFragment.SettingsInterface mSettingsChangeInterface;

    /**
     * These mode values double as loader ids, so onCreateLoader and onLoadFinished switch on the
     * same constants.
     */
    private static final int THERMOMETER = 0;
    private static final int THERMOSTAT = 1;
    private static final String MODE = "mode";

    /**
     * Set on every confirmed pick and never cleared here; hasChanges reports it.
     */
    private boolean mIsPreferenceChanged;

    private int selectedMode;

    /**
     * The mode goes into the arguments bundle, which onCreate reads back, rather than into a
     * field.
     */
    public static DeviceThermoSettingsFragment newInstance(int mode) {
        DeviceThermoSettingsFragment instance = new DeviceThermoSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(MODE, mode);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both casts throw ClassCastException unless the host activity implements both interfaces;
        // prepareMap depends on mDeviceInterface being set here.
        mDeviceInterface = (DeviceInterface) activity;
        mSettingsChangeInterface = (DeviceSettingsFragment.SettingsInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments selectedMode keeps its default 0, which is THERMOMETER.
        if (bundle == null) {
            return;
        }

        selectedMode = bundle.getInt(MODE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Padding and divider are applied only when the parent class returned a view; the padding
        // values are in pixels.
        View v = super.onCreateView(inflater, container, savedInstanceState);
        if (v != null) {
            ListView lv = (ListView) v.findViewById(android.R.id.list);
            lv.setPadding(10, 10, 10, 10);
            lv.setDivider(new ColorDrawable(Color.TRANSPARENT));
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Any other mode sets no title and starts no loader, leaving the screen empty.
        switch (selectedMode) {
            case THERMOMETER:
                actionBar.setTitle(SegmentMeta.getFirstSegmentName(Segment.SegmentType.thermometer));
                getLoaderManager().initLoader(THERMOMETER, null, this);
                break;
            case THERMOSTAT:
                actionBar.setTitle(SegmentMeta.getFirstSegmentName(Segment.SegmentType.thermostat));
                getLoaderManager().initLoader(THERMOSTAT, null, this);
                break;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A fresh screen replaces any earlier rows before the cursor is checked, so an empty
        // cursor shows a blank screen.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(preferenceScreen);

        // Only the first cursor row is used.
        if (data.moveToFirst() == false) {
            return;
        }

        switch (loader.getId()) {
            case THERMOMETER:

                mSettingsThermometer = SettingsThermometerMeta.makeSettingsThermometer(data);
                if (mSettingsThermometer == null) {
                    return;
                }

                PreferenceCategory hysteresisCfg = new PreferenceCategory(getActivity());
                hysteresisCfg.setTitle(R.string.sets_device_gd02_thermometer_levels);
                preferenceScreen.addPreference(hysteresisCfg);

                Preference maxValuePref = new Preference(getActivity());
                maxValuePref.setTitle(R.string.sets_device_gd02_thermometer_levels_upper);
                // The cast truncates the float, so 21.7 is shown as 21.
                maxValuePref.setSummary((int) mSettingsThermometer.maxValue + getString(R.string.app_value_unit_temperature_celsius));
                maxValuePref.setKey(MAX_VALUE);
                maxValuePref.setPersistent(false);
                maxValuePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showNumberPickerDialog(PICKER_THERMO_UPPER, mSettingsThermometer.maxValue, getString(R.string.sets_device_gd02_thermometer_levels_upper));
                        return true;
                    }
                });
                preferenceScreen.addPreference(maxValuePref);

                // read-only row showing the hysteresis below the upper level
                Preference hysteresisPrefUpper = new Preference(getActivity());
                // Read-only row: no click listener. The hysteresis is cast to int, prefixed with
                // "-" and put into the format string, then the unit is appended; 2.0 yields "-2",
                // and 0.5 would yield "-0".
                hysteresisPrefUpper.setSummary(
                        String.format(getString(R.string.sets_device_gd02_thermometer_levels_upper_hysteresis), "-" + (int) mSettingsThermometer.hysteresis) + getString(R.string.app_value_unit_temperature_celsius)
                );
                hysteresisPrefUpper.setKey(HYSTERESIS);
                hysteresisPrefUpper.setPersistent(false);
                preferenceScreen.addPreference(hysteresisPrefUpper);

                Preference minValuePref = new Preference(getActivity());
                minValuePref.setTitle(R.string.sets_device_gd02_thermometer_levels_lower);
                minValuePref.setSummary((int) mSettingsThermometer.minValue + getString(R.string.app_value_unit_temperature_celsius));
                minValuePref.setKey(MIN_VALUE);
                minValuePref.setPersistent(false);
                minValuePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        showNumberPickerDialog(PICKER_THERMO_LOWER, mSettingsThermometer.minValue, getString(R.string.sets_device_gd02_thermometer_levels_lower));
                        return true;
                    }
                });
                preferenceScreen.addPreference(minValuePref);

                // read-only row showing the hysteresis above the lower level
                Preference hysteresisPrefLower = new Preference(getActivity());
                hysteresisPrefLower.setSummary(
                        String.format(getString(R.string.sets_device_gd02_thermometer_levels_lower_hysteresis), "+" + (int) mSettingsThermometer.hysteresis) + getString(R.string.app_value_unit_temperature_celsius)
                );
                hysteresisPrefLower.setKey(HYSTERESIS);
                hysteresisPrefLower.setPersistent(false);
                preferenceScreen.addPreference(hysteresisPrefLower);

                // Removing the loader once the rows exist stops later cursor deliveries from
                // rebuilding the screen over unsaved edits; getLoaderManager is only used while
                // the fragment is attached.
                if (isAdded()) {
                    getLoaderManager().destroyLoader(THERMOMETER);
                }
                break;
            case THERMOSTAT:
                // Thermostat rows are added directly to the screen without a category.
                mSettingsThermostat = SettingsThermostatMeta.makeSettingsThermostat(data);
                if (mSettingsThermostat == null) {
                    return;
                }

                Preference comfortValuePref = new Preference(getActivity());
                comfortValuePref.setTitle(R.string.sets_device_gd02_thermostat_temperature_comfort);
                comfortValuePref.setSummary((int) mSettingsThermostat.comfortableValue + getString(R.string.app_value_unit_temperature_celsius));
                comfortValuePref.setKey(COMFORTABLE_VALUE);
                comfortValuePref.setPersistent(false);
                comfortValuePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        showNumberPickerDialog(PICKER_THERMO_TC, mSettingsThermostat.comfortableValue, getString(R.string.sets_device_gd02_thermostat_temperature_comfort));
                        return true;
                    }
                });
                preferenceScreen.addPreference(comfortValuePref);

                Preference economicValuePref = new Preference(getActivity());
                economicValuePref.setTitle(R.string.sets_device_gd02_thermostat_temperature_economy);
                economicValuePref.setSummary((int) mSettingsThermostat.economicValue + getString(R.string.app_value_unit_temperature_celsius));
                economicValuePref.setKey(ECONOMIC_VALUE);
                economicValuePref.setPersistent(false);
                economicValuePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        showNumberPickerDialog(PICKER_THERMO_EC, mSettingsThermostat.economicValue, getString(R.string.sets_device_gd02_thermostat_temperature_economy));
                        return true;
                    }
                });
                preferenceScreen.addPreference(economicValuePref);

                Preference hysteresisPref = new Preference(getActivity());
                hysteresisPref.setTitle(R.string.sets_device_gd02_thermostat_temperature_hysteresis);
                // Unlike the temperatures, the hysteresis is not cast, so 0.5 shows as "0.5".
                hysteresisPref.setSummary(mSettingsThermostat.hysteresis + getString(R.string.app_value_unit_temperature_celsius));
                hysteresisPref.setKey(HYSTERESIS);
                hysteresisPref.setPersistent(false);
                hysteresisPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {

                        showNumberPickerDialog(PICKER_THERMO_HYSTERESIS, mSettingsThermostat.hysteresis, getString(R.string.sets_device_gd02_thermostat_temperature_hysteresis));
                        return true;
                    }
                });
                preferenceScreen.addPreference(hysteresisPref);

                if (isAdded()) {
                    getLoaderManager().destroyLoader(THERMOSTAT);
                }
                break;
        }
    }

    /**
     * Builds a picker over the allowed values for whatIsSet and preselects the entry equal to
     * defaultValue, or the first entry if none matches. It then shows it in a dialog whose Done
     * button parses the chosen label back into a number.
     */
    private void showNumberPickerDialog(final int whatIsSet, final float defaultValue, final String title) {

        final NumberPicker picker = new NumberPicker(getActivity());
        // Without wrapping, scrolling past the end does not jump from the lowest entry to the
        // highest one.
        picker.setWrapSelectorWheel(false);

        if (whatIsSet == PICKER_THERMO_HYSTERESIS) {
            // values and valuesString are parallel arrays: index i holds the same number in each.
            // The label is what Done parses back.
            final float[] values = {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 1.0f, 2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f, 8.0f, 9.0f};
            final String[] valuesString = {"0.1" + getString(R.string.app_value_unit_temperature_celsius), "0.2" + getString(R.string.app_value_unit_temperature_celsius), "0.3" + getString(R.string.app_value_unit_temperature_celsius), "0.4" + getString(R.string.app_value_unit_temperature_celsius), "0.5" + getString(R.string.app_value_unit_temperature_celsius), "1" + getString(R.string.app_value_unit_temperature_celsius), "2" + getString(R.string.app_value_unit_temperature_celsius), "3" + getString(R.string.app_value_unit_temperature_celsius), "4" + getString(R.string.app_value_unit_temperature_celsius), "5" + getString(R.string.app_value_unit_temperature_celsius), "6" + getString(R.string.app_value_unit_temperature_celsius), "7" + getString(R.string.app_value_unit_temperature_celsius), "8" + getString(R.string.app_value_unit_temperature_celsius), "9" + getString(R.string.app_value_unit_temperature_celsius)};

            int index = 0;
            for (int i = 0; i < valuesString.length; i++) {
                // Exact float comparison; a stored 0.3 matches index 2, while a value not in the
                // list, such as 1.5, leaves index 0 (0.1).
                if (values[i] == defaultValue) {
                    index = i;
                    break;
                }
            }

            picker.setMinValue(0);
            picker.setMaxValue(valuesString.length - 1);
            picker.setDisplayedValues(valuesString);
            picker.setValue(index);
        } else {

            List<String> items = new ArrayList<>();
            List<Integer> values = new ArrayList<>();

            // temperatures listed from highest to lowest
            for (int index = PICKER_MAX_VALUE; index >= PICKER_MIN_VALUE; index--) {
                items.add(String.valueOf(index) + getString(R.string.app_value_unit_temperature_celsius));
                values.add(index);
            }

            Integer[] intValues = values.toArray(new Integer[values.size()]);
            String[] stringValues = items.toArray(new String[items.size()]);

            picker.setDisplayedValues(stringValues);
            picker.setMinValue(0);
            picker.setMaxValue(stringValues.length - 1);

            int defaultIndex = 0;

            for (int index = 0; index < stringValues.length; index++) {
                // The Integer is unboxed and widened to float. 21.0 matches index 78. A fractional
                // value such as 21.5 matches nothing and leaves index 0, which preselects 99.
                if (intValues[index] == defaultValue) {
                    defaultIndex = index;
                    break;
                }
            }

            picker.setValue(defaultIndex);

        }

        // show the picker in a dialog
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setView(picker)
                .setPositiveButton(R.string.devices_detail_history_date_done, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The number comes from the label text, not the index. Removing the unit
                        // string leaves e.g. "-5" (-5.0) or "0.5", which Float.parseFloat reads.
                        Float newValue = Float.parseFloat(picker.getDisplayedValues()[picker.getValue()].replace(getString(R.string.app_value_unit_temperature_celsius), ""));
                        // Rounding is used only for the integer fields; the hysteresis case uses
                        // newValue directly, so 0.5 is not rounded up to 1.
                        int selectedTemperature = Math.round(newValue);

                        switch (whatIsSet) {
                            case PICKER_THERMO_TC:
                                mSettingsThermostat.comfortableValue = selectedTemperature;
                                // Only the in-memory object and the row summary change here;
                                // nothing is saved until getChanges.
                                getPreferenceManager().findPreference(COMFORTABLE_VALUE).setSummary(selectedTemperature + getString(R.string.app_value_unit_temperature_celsius));
                                break;

                            case PICKER_THERMO_EC:
                                mSettingsThermostat.economicValue = selectedTemperature;
                                getPreferenceManager().findPreference(ECONOMIC_VALUE).setSummary(selectedTemperature + getString(R.string.app_value_unit_temperature_celsius));
                                break;

                            case PICKER_THERMO_UPPER:
                                mSettingsThermometer.maxValue = selectedTemperature;
                                getPreferenceManager().findPreference(MAX_VALUE).setSummary(selectedTemperature + getString(R.string.app_value_unit_temperature_celsius));
                                break;

                            case PICKER_THERMO_LOWER:
                                mSettingsThermometer.minValue = selectedTemperature;
                                getPreferenceManager().findPreference(MIN_VALUE).setSummary(selectedTemperature + getString(R.string.app_value_unit_temperature_celsius));
                                break;

                            case PICKER_THERMO_HYSTERESIS:
                                mSettingsThermostat.hysteresis = newValue;
                                // String.format uses the default locale, so the decimal separator
                                // in the summary may be a comma.
                                getPreferenceManager().findPreference(HYSTERESIS).setSummary(String.format("%.1f", newValue) + getString(R.string.app_value_unit_temperature_celsius));
                                break;
                        }

                        // Set even when the same value is confirmed again.
                        mIsPreferenceChanged = true;
                    }
                })
                .setNegativeButton(R.string.devices_detail_history_date_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader ids are the mode constants passed to initLoader in onActivityCreated.
        switch (id) {
            case THERMOMETER:
                return SettingsThermometerMeta.getLoader(getActivity());
            case THERMOSTAT:
                return SettingsThermostatMeta.getLoader(getActivity());
        }

        // Any unknown id falls back to the thermometer loader.
        return SettingsThermometerMeta.getLoader(getActivity());
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }

    @Override
    public boolean hasChanges() {
        return mIsPreferenceChanged;
    }

    @Override
    public Map.Entry<Object, String> getChanges() {

        JSONArray servicesArray;

        switch (selectedMode) {
            case THERMOMETER:
                servicesArray = SettingsThermometerMeta.makeJsonFromSettingsThermometerObject(mSettingsThermometer);
                if (servicesArray != null) {
                    // The object is handed to the update method only when serialization produced
                    // an array; prepareMap is called either way.
                    SettingsThermometerMeta.updateSettingsThermometer(mSettingsThermometer);
                }

                String json = prepareMap(servicesArray, THERMOMETER);
                return new AbstractMap.SimpleEntry<Object, String>("thermometerSettings " + mSettingsThermometer.id, json);
            case THERMOSTAT:
                servicesArray = SettingsThermostatMeta.makeJsonFromSettingsThermostatObject(mSettingsThermostat);
                if (servicesArray != null) {
                    SettingsThermostatMeta.updateSettingsThermostat(mSettingsThermostat);
                }

                json = prepareMap(servicesArray, THERMOSTAT);

                return new AbstractMap.SimpleEntry<Object, String>("thermostatSettings " + mSettingsThermostat.id, json);
        }

        return null;
    }

    /**
     * Produces {"service": device type, "serviceId": server id, "data": {"settings_thermometer" or
     * "settings_thermostat": array}} as a string, or null if a JSONException is thrown.
     */
    public String prepareMap(JSONArray servicesArray, int what) {
        JSONObject topObject = new JSONObject();

        try {
            topObject.put("service", mDeviceInterface.getDevice().type.toString());
            topObject.put("serviceId", mDeviceInterface.getDevice().serverId);

            JSONObject data = new JSONObject();
            // The nested object is attached before it is filled; it is held by reference, so the
            // settings array added below still appears in the output.
            topObject.put("data", data);

            switch (what) {
                case THERMOMETER:
                    data.put("settings_thermometer", servicesArray);
                    break;
                case THERMOSTAT:
                    data.put("settings_thermostat", servicesArray);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return topObject.toString();
    }
}
