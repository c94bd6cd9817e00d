/*
 * Shows and edits the advanced settings of one JA100 thermostat, and turns the edits into a JSON
 * request. The thermostat index and the economy and comfort temperatures come in as arguments. A
 * cursor loader fetches the thermostat's row, and onLoadFinished builds a preference screen from
 * it, adding only the settings the row has values for. Edits to hysteresis, minimum or maximum
 * rerun a clamp on the working economy, comfort and hysteresis temperatures and re-bound the
 * selectors; hysteresis, minimum and maximum are also mirrored in StoreHelper and reread on
 * resume. getChanges needs the row loaded and the screen set, because it reads the selected values
 * back through preference keys.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TemperatureDialogPreference;
import cz.talsazo.myjablotron.common.ValueLimit;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.SettingsJa100Thermostat;
import cz.talsazo.myjablotron.model.SettingsName;
import cz.talsazo.myjablotron.provider.SettingsJa100ThermostatMeta;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own cursor-loader callback and as the change listener for the tamper switch; the
 * hasChanges and getChanges results feed the ConfirmationFragment base.
 */
public class Ja100ExtendedThermostatSettingsFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, Preference.OnPreferenceChangeListener {
    /**
     * Log tag, used only when building the request in getChanges throws a JSONException.
     */
    private static final String TAG = "ExtThermostatSettings";

    /**
     * Preference keys for the settings; prepareJSONObject finds preferences by these keys, so a
     * setting is sent only when its preference was added to the screen.
     */
    private final String HYSTERESIS_KEY = "hysteresis";
    private final String TEMP_TURNED_OFF_KEY = "temp_turned_off";
    private final String TAMPER_KEY = "tamper";
    private final String CALIBRATION_OFFSET_KEY = "calibration_offset";
    private final String TEMP_MAX_KEY = "temp_max";
    private final String TEMP_MIN_KEY = "temp_min";
    private final String TEMP_ABOVE_KEY = "temp_above";
    private final String TEMP_BELOW_KEY = "temp_below";

    /**
     * Fixed outer bounds: -30 and 40 for the minimum and maximum limits, -10 for the low alert and
     * 70 for the high alert; the inner bound of each pair comes from the loaded row instead.
     */
    private final BigDecimal TEMP_MIN_VALUE_CONST = BigDecimal.valueOf(-30.0);
    private final BigDecimal TEMP_MAX_VALUE_CONST = BigDecimal.valueOf(40.0);
    private final BigDecimal TEMP_BELOW_MIN_VALUE_CONST = BigDecimal.valueOf(-10.0);
    private final BigDecimal TEMP_ABOVE_MAX_VALUE_CONST = BigDecimal.valueOf(70.0);
    /**
     * Calibration offset is bounded from -12.8 to 12.7 and defaults to 0.
     */
    private final BigDecimal CALIBRATION_OFFSET_DEFAULT_VALUE = BigDecimal.valueOf(0.0);
    private final BigDecimal CALIBRATION_OFFSET_MIN_VALUE = BigDecimal.valueOf(-12.8);
    private final BigDecimal CALIBRATION_OFFSET_MAX_VALUE = BigDecimal.valueOf(12.7);

    /**
     * Defaults handed to each TemperatureDialogPreference; the public minimum and maximum defaults
     * (15 and 30) are also the last fallback in setSelectedMinTemp and setSelectedMaxTemp.
     */
    public static final BigDecimal TEMP_MAX_DEFAULT_VALUE = BigDecimal.valueOf(30.0);
    private final BigDecimal TEMP_ABOVE_DEFAULT_VALUE = BigDecimal.valueOf(50.0);
    private final BigDecimal TEMP_BELLOW_DEFAULT_VALUE = BigDecimal.valueOf(3.0);
    private final BigDecimal ANTIFROST_DEFAULT_VALUE = BigDecimal.valueOf(6.0);
    public static final BigDecimal TEMP_MIN_DEFAULT_VALUE = BigDecimal.valueOf(15.0);
    private final BigDecimal HYSTERESIS_DEFAULT_VALUE = BigDecimal.valueOf(0.5);

    /**
     * Hysteresis is bounded from 0.1 to 5.0; the anti-frost temperature is bounded from -10 to 15.
     */
    private final BigDecimal HYSTERESIS_MIN_VAL = BigDecimal.valueOf(0.1);
    private final BigDecimal HYSTERESIS_MAX_VAL = BigDecimal.valueOf(5.0);

    private final BigDecimal TEMP_TURN_OFF_MIN_VALUE = BigDecimal.valueOf(-10.0);
    private final BigDecimal TEMP_TURN_OFF_MAX_VALUE = BigDecimal.valueOf(15.0);

    /**
     * Restored from and saved to the instance state under "map"; starts empty on a fresh creation.
     */
    private HashMap<String, SettingsName> mEditedFields;
    /**
     * The host activity, cast in onAttach; it supplies the device type and server id for the
     * request.
     */
    private DeviceInterface mDeviceInterface;

    /**
     * Loaded thermostat row; null until onLoadFinished gets a non-empty cursor, which is why the
     * setters below check it before using it.
     */
    private SettingsJa100Thermostat settings;
    /**
     * Kept as fields so setSelectorValues can update them after a clamp; each stays null when its
     * value is missing from the row.
     */
    private TemperatureDialogPreference hysteresisDrumSelector;
    private TemperatureDialogPreference tempMaxSelector;
    private TemperatureDialogPreference tempMinSelector;

    /**
     * StoreHelper keys for the selected minimum and maximum, written by the setters on every
     * change and read back in onResume.
     */
    public static final String SELECTED_MIN_TEMP = "JA100_THERMOSTAT_SELECTED_MIN_TEMP";
    public static final String SELECTED_MAX_TEMP = "JA100_THERMOSTAT_SELECTED_MAX_TEMP";

    private Integer mThermostatIndex;
    private String mThermostatName;

    /**
     * Working values for checkTemperatureLimits; economy and comfort start from the arguments and
     * only that method changes them.
     */
    private float mSelectedHysteresisTemp;
    private float mSelectedEconomicTemp;
    private float mSelectedComfortTemp;
    private float mSelectedMinTemp;
    private float mSelectedMaxTemp;

    /**
     * Only ever set to true here, by any preference listener, and reported by hasChanges.
     */
    private boolean somethingChanged;

    /**
     * The cast throws ClassCastException if the host activity does not implement DeviceInterface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDeviceInterface = (DeviceInterface) activity;
    }

    /**
     * The bundle keys here must match the ones onCreate reads; position is unboxed for putInt, so
     * it must not be null.
     */
    public static Ja100ExtendedThermostatSettingsFragment newInstance(Integer position, String name, float selected_eco_temp, float selected_comfort_temp) {
        Ja100ExtendedThermostatSettingsFragment f = new Ja100ExtendedThermostatSettingsFragment();
        Bundle args = new Bundle();
        args.putInt("thermostatIndex", position);
        args.putString("mName", name);
        args.putFloat("selected_economic_temperature", selected_eco_temp);
        args.putFloat("selected_comfort_temperature", selected_comfort_temp);
        f.setArguments(args);

        return f;
    }

    /**
     * Reads the arguments and styles the action bar; the host must be an AppCompatActivity that
     * has a support action bar.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mThermostatIndex = getArguments().getInt("thermostatIndex");
        mThermostatName = getArguments().getString("mName");
        mSelectedEconomicTemp = getArguments().getFloat("selected_economic_temperature");
        mSelectedComfortTemp = getArguments().getFloat("selected_comfort_temperature");

        ActionBar toolbar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        toolbar.setTitle(getString(R.string.peripheries_thermostat_settings_advanced));
        toolbar.setSubtitle(mThermostatName);
        toolbar.setBackgroundDrawable(getResources().getDrawable(R.color.color_e2001a));
    }


    /**
     * The edited-field map is recreated before the loader starts, so a restart keeps it; loader id
     * 0 sends its result to onLoadFinished.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("map"))
            mEditedFields = (HashMap<String, SettingsName>) savedInstanceState.getSerializable("map");
        else
            mEditedFields = new HashMap<>();

        getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // setStatusBarColor needs API 21, so older devices keep their status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            colorStatusBar(R.color.color_e2001a);

        // -99 marks "nothing stored", which makes each setter fall back to the loaded row or the
        // default; before the load, settings is null, so the defaults 0.5, 15 and 30 get stored.
        setSelectedHysteresisValue(StoreHelper.INSTANCE.getFloat("selected_hysteresis_value", -99f));
        setSelectedMinTemp(StoreHelper.INSTANCE.getFloat(SELECTED_MIN_TEMP, -99f));
        setSelectedMaxTemp(StoreHelper.INSTANCE.getFloat(SELECTED_MAX_TEMP, -99f));
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard(getListView());
    }

    /**
     * Clearing the translucent flag and asking the window to draw the system bar backgrounds is
     * what lets setStatusBarColor take effect.
     */
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private void colorStatusBar(int colorIdentifier) {
        FragmentActivity activity = getActivity();
        Window window = Objects.requireNonNull(activity).getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(activity, colorIdentifier));
    }

    /**
     * Puts the header color back when the fragment stops, undoing the red set in onResume.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorStatusBar(R.color.App_Header_System_Be);
        }
    }

    /**
     * Neither a confirmation dialog nor blocking of the back action is used for this screen.
     */
    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    /**
     * Keeps the edited-field map across recreation; onActivityCreated reads it back under the same
     * key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("map", mEditedFields);
    }

    /**
     * Returns early when no view exists yet; it clears the list focus and hides the soft keyboard
     * using the given view's window token.
     */
    private void hideKeyboard(View tagertView) {
        if (getView() == null || getListView() == null)
            return;

        getListView().clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm.isActive())
            imm.hideSoftInputFromWindow(tagertView.getWindowToken(), 0);
    }

    /**
     * Ignores the id and bundle; the loader is always for the thermostat index taken from the
     * arguments.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        return SettingsJa100ThermostatMeta.getLoader(getActivity(), mThermostatIndex);
    }

    /**
     * On an empty cursor nothing is built, so the screen, settings and the selector fields stay as
     * they were.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        if (!cursor.moveToFirst()) {
            return;
        }
        settings = SettingsJa100ThermostatMeta.make(cursor);
        // Starts from the loaded values of this thermostat rather than those stored for any other.
        setSelectedHysteresisValue(null);
        setSelectedMinTemp(null);
        setSelectedMaxTemp(null);

        // The screen is built in order: heating control (hysteresis), temperature settings, and
        // then a security category only when a tamper value exists.
        JAPreferenceCategory preferenceCategory = new JAPreferenceCategory(getActivity());
        preferenceCategory.setTitle(R.string.peripheries_thermostat_settings_heating_control);

        PreferenceScreen prefScreen = createPrefScreen();
        prefScreen.addPreference(preferenceCategory);

        String unitTempC = getContext().getString(R.string.app_value_unit_temperature_celsius);

        // Each preference is created only when its value in the row is non-null, so a missing
        // value leaves its key out of the request.
        if (settings.realmGet$hysteresis() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$hysteresis().floatValue());
            final ValueLimit minimum = new ValueLimit(true, HYSTERESIS_MIN_VAL);
            final ValueLimit maximum = new ValueLimit(true, HYSTERESIS_MAX_VAL);
            String description = getString(R.string.peripheries_thermostat_settings_hysteresis_hint);
            hysteresisDrumSelector = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, HYSTERESIS_DEFAULT_VALUE, description, this);
            hysteresisDrumSelector.setPersistent(false);
            hysteresisDrumSelector.setTitle(R.string.peripheries_thermostat_settings_hysteresis);
            hysteresisDrumSelector.setDialogTitle(R.string.peripheries_thermostat_settings_hysteresis);
            hysteresisDrumSelector.setKey(HYSTERESIS_KEY);
            prefScreen.addPreference(hysteresisDrumSelector);
        }

        JAPreferenceCategory temp_settingsCategory = new JAPreferenceCategory(getActivity());
        temp_settingsCategory.setTitle(R.string.peripheries_thermostat_settings_temperature_settings);
        prefScreen.addPreference(temp_settingsCategory);

        if (settings.realmGet$tempTurnedOff() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$tempTurnedOff().floatValue());
            final ValueLimit minimum = new ValueLimit(true, TEMP_TURN_OFF_MIN_VALUE);
            final ValueLimit maximum = new ValueLimit(true, TEMP_TURN_OFF_MAX_VALUE);

            TemperatureDialogPreference tempTurnOff = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, ANTIFROST_DEFAULT_VALUE, null, this);
            tempTurnOff.setPersistent(false);
            tempTurnOff.setTitle(R.string.peripheries_thermostat_settings_temp_anti_frost);
            tempTurnOff.setDialogTitle(R.string.peripheries_thermostat_settings_temp_anti_frost);
            tempTurnOff.setKey(TEMP_TURNED_OFF_KEY);
            prefScreen.addPreference(tempTurnOff);
        }

        // The minimum limit's upper bound is the loaded economy temperature; with economy 18 the
        // range is -30 to 18. The selector is built even when the limits are not editable, so
        // setSelectorValues still updates it, but it is left off the screen and temp_min is then
        // not sent.
        if (settings.realmGet$tempMin() != null && settings.realmGet$economicValue() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$tempMin().floatValue());
            final ValueLimit minimum = new ValueLimit(true, TEMP_MIN_VALUE_CONST);
            final ValueLimit maximum = new ValueLimit(true, BigDecimal.valueOf(settings.realmGet$economicValue().floatValue()));

            tempMinSelector = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, TEMP_MIN_DEFAULT_VALUE, null, this);
            tempMinSelector.setPersistent(false);
            tempMinSelector.setTitle(R.string.peripheries_thermostat_settings_temp_min);
            tempMinSelector.setDialogTitle(R.string.peripheries_thermostat_settings_temp_min);
            tempMinSelector.setKey(TEMP_MIN_KEY);

            if (settings.realmGet$temperature_limits_editable())
                prefScreen.addPreference(tempMinSelector);
        }

        // The maximum limit's lower bound is the loaded comfort temperature; with comfort 22 the
        // range is 22 to 40. It is hidden under the same editability rule.
        if (settings.realmGet$tempMax() != null && settings.realmGet$comfortableValue() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$tempMax().floatValue());
            final ValueLimit minimum = new ValueLimit(true, BigDecimal.valueOf(settings.realmGet$comfortableValue().floatValue()));
            final ValueLimit maximum = new ValueLimit(true, TEMP_MAX_VALUE_CONST);
            tempMaxSelector = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, TEMP_MAX_DEFAULT_VALUE, null, this);
            tempMaxSelector.setPersistent(false);
            tempMaxSelector.setTitle(R.string.peripheries_thermostat_settings_temp_max);
            tempMaxSelector.setDialogTitle(R.string.peripheries_thermostat_settings_temp_max);
            tempMaxSelector.setKey(TEMP_MAX_KEY);

            if (settings.realmGet$temperature_limits_editable())
                prefScreen.addPreference(tempMaxSelector);
        }

        // The low alert's upper bound is the current high alert, passed with flag false. The high
        // alert is built under the same two non-null checks, so the lookup in the listener below
        // finds it.
        if (settings.realmGet$tempBelow() != null && settings.realmGet$tempAbove() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$tempBelow().floatValue());
            final ValueLimit minimum = new ValueLimit(true, TEMP_BELOW_MIN_VALUE_CONST);
            final ValueLimit maximum = new ValueLimit(false, BigDecimal.valueOf(settings.realmGet$tempAbove().floatValue()));
            TemperatureDialogPreference tempBelow = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, TEMP_BELLOW_DEFAULT_VALUE, null, this);
            tempBelow.setPersistent(false);
            tempBelow.setTitle(R.string.peripheries_thermostat_settings_temp_alert_below);
            tempBelow.setDialogTitle(R.string.peripheries_thermostat_settings_temp_alert_below);
            tempBelow.setKey(TEMP_BELOW_KEY);
            // The listener set here is the one the preference calls; it marks a change and moves
            // the high alert's lower bound to the new low value, leaving its upper bound untouched
            // by passing null.
            tempBelow.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    somethingChanged = true;
                    TemperatureDialogPreference nextPref = (TemperatureDialogPreference) getPreferenceScreen().findPreference(TEMP_ABOVE_KEY);
                    // Values arrive as strings, so a non-numeric value would throw
                    // NumberFormatException.
                    final float val = Float.parseFloat((String) newValue);
                    nextPref.setMinMax(new ValueLimit(false, BigDecimal.valueOf(val)), null);
                    return false;
                }
            });

            prefScreen.addPreference(tempBelow);
        }

        // Mirrors the low alert: the high alert's lower bound is the current low alert, and its
        // listener moves the low alert's upper bound to each new high value.
        if (settings.realmGet$tempAbove() != null && settings.realmGet$tempBelow() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$tempAbove().floatValue());
            final ValueLimit minimum = new ValueLimit(false, BigDecimal.valueOf(settings.realmGet$tempBelow().floatValue()));
            final ValueLimit maximum = new ValueLimit(true, TEMP_ABOVE_MAX_VALUE_CONST);

            TemperatureDialogPreference tempAbove = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, TEMP_ABOVE_DEFAULT_VALUE, null, this);
            tempAbove.setPersistent(false);
            tempAbove.setTitle(R.string.peripheries_thermostat_settings_temp_alert_above);
            tempAbove.setDialogTitle(R.string.peripheries_thermostat_settings_temp_alert_above);
            tempAbove.setKey(TEMP_ABOVE_KEY);
            tempAbove.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {

                    somethingChanged = true;
                    TemperatureDialogPreference nextPref = (TemperatureDialogPreference) getPreferenceScreen().findPreference(TEMP_BELOW_KEY);
                    final float val = Float.parseFloat((String) newValue);
                    nextPref.setMinMax(null, new ValueLimit(false, BigDecimal.valueOf(val)));
                    return false;
                }
            });
            prefScreen.addPreference(tempAbove);
        }

        // Calibration offset has no dependent bounds, so its listener only marks the change.
        if (settings.realmGet$calibrationOffset() != null) {
            BigDecimal currentValue = BigDecimal.valueOf(settings.realmGet$calibrationOffset().floatValue());
            final ValueLimit minimum = new ValueLimit(true, CALIBRATION_OFFSET_MIN_VALUE);
            final ValueLimit maximum = new ValueLimit(true, CALIBRATION_OFFSET_MAX_VALUE);
            TemperatureDialogPreference temp_correction = new TemperatureDialogPreference(getActivity(), minimum, maximum, currentValue, unitTempC, CALIBRATION_OFFSET_DEFAULT_VALUE, null, this);
            temp_correction.setPersistent(false);
            temp_correction.setTitle(R.string.peripheries_thermostat_settings_temp_correction);
            temp_correction.setDialogTitle(R.string.peripheries_thermostat_settings_temp_correction);
            temp_correction.setKey(CALIBRATION_OFFSET_KEY);
            temp_correction.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    somethingChanged = true;
                    return false;
                }
            });
            prefScreen.addPreference(temp_correction);
        }

        if (settings.realmGet$tamper() != null) {
            JAPreferenceCategory securityCategory = new JAPreferenceCategory(getActivity());
            securityCategory.setTitle(R.string.peripheries_thermostat_settings_security);
            prefScreen.addPreference(securityCategory);

            SwitchPreference sensor_tamper = new SwitchPreference(getActivity());
            sensor_tamper.setTitle(R.string.peripheries_thermostat_settings_sensor_tamper);
            sensor_tamper.setKey(TAMPER_KEY);
            sensor_tamper.setPersistent(false);
            // Inside this block tamper is non-null, so the switch mirrors the stored flag.
            if (settings.realmGet$tamper() == null || settings.realmGet$tamper()) {
                sensor_tamper.setChecked(true);
            } else {
                sensor_tamper.setChecked(false);
            }

            // The switch is routed to onPreferenceChange, where no key matches, so it only sets
            // the change flag.
            sensor_tamper.setOnPreferenceChangeListener(this);
            prefScreen.addPreference(sensor_tamper);
        }

        // The screen is set only after every preference is added; the listeners and
        // prepareJSONObject reach the preferences through getPreferenceScreen.
        setPreferenceScreen(prefScreen);
    }

    /**
     * Nothing is released here; settings and the built screen keep the last loaded row.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
    }

    @Override
    public boolean hasChanges() {
        return somethingChanged;
    }

    /**
     * Builds the request and then reads its single thermostat entry back out so
     * SettingsJa100ThermostatMeta.update can store the same values for this server and index. It
     * returns the thermostat index paired with the JSON text, or null after logging if building
     * fails.
     */
    @Override
    public Map.Entry<Object, String> getChanges() {
        try {
            JSONObject jsonObject = prepareJSONObject();

            int serverId = mDeviceInterface.getDevice().serverId;

            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray thermostats = data.getJSONArray("thermostats");
            JSONObject properties = thermostats.getJSONObject(0);

            SettingsJa100ThermostatMeta.update(properties, serverId, mThermostatIndex);

            return new AbstractMap.SimpleEntry<Object, String>(mThermostatIndex, jsonObject.toString());
        } catch (JSONException e) {
            Log.e(TAG, "getChanges()", e);
            return null;
        }
    }

    /**
     * Produces {service, serviceId, data:{thermostats:[{thermostat_index, thermostat_name,
     * object_id, settings:{programs, tamper, hysteresis, calibration_offset, temp_max,
     * section_reaction, temp_min, warnings}}]}}, with each setting present only if its preference
     * exists.
     */
    private JSONObject prepareJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("service", mDeviceInterface.getDevice().type.toString());
        jsonObject.put("serviceId", mDeviceInterface.getDevice().serverId);
        JSONObject data = new JSONObject();
        jsonObject.put("data", data);

        JSONArray thermostats = new JSONArray();
        JSONObject properties = new JSONObject();
        data.put("thermostats", thermostats);
        thermostats.put(properties);

        properties.put("thermostat_index", settings.realmGet$thermostatIndex());
        properties.put("thermostat_name", settings.realmGet$thermostatName());
        properties.put("object_id", settings.realmGet$objectId());

        // This local shadows the settings field, so the loaded row is reached as this.settings
        // from here on.
        JSONObject settings = new JSONObject();
        properties.put("settings", settings);

        JSONObject programs = new JSONObject();
        settings.put("programs", programs);

        Preference tempTurnOffPreference = getPreferenceScreen().findPreference(TEMP_TURNED_OFF_KEY);
        if (tempTurnOffPreference != null) {
            programs.put("temp_turned_off", ((TemperatureDialogPreference) tempTurnOffPreference).getSelectedValue());
        }

        // Economy and comfort are taken from the loaded row, not from the working values the clamp
        // adjusts.
        if (this.settings.realmGet$economicValue() != null) {
            programs.put("temp_economy", this.settings.realmGet$economicValue());
        }

        if (this.settings.realmGet$comfortableValue() != null) {
            programs.put("temp_comfort", this.settings.realmGet$comfortableValue());
        }

        SwitchPreference tamperPreference = (SwitchPreference) getPreferenceScreen().findPreference(TAMPER_KEY);
        if (tamperPreference != null) {
            settings.put("tamper", tamperPreference.isChecked());
        }

        Preference hysteresisPreference = getPreferenceScreen().findPreference(HYSTERESIS_KEY);
        if (hysteresisPreference != null) {
            settings.put("hysteresis", ((TemperatureDialogPreference) hysteresisPreference).getSelectedValue());
        }

        Preference calibrationOffsetPreference = getPreferenceScreen().findPreference(CALIBRATION_OFFSET_KEY);
        if (calibrationOffsetPreference != null) {
            settings.put("calibration_offset", ((TemperatureDialogPreference) calibrationOffsetPreference).getSelectedValue());
        }

        Preference tempMaxPreference = getPreferenceScreen().findPreference(TEMP_MAX_KEY);
        if (tempMaxPreference != null) {
            settings.put("temp_max", ((TemperatureDialogPreference) tempMaxPreference).getSelectedValue());
        }

        // Sent unconditionally; with the org.json put used here, a null value leaves the key out.
        settings.put("section_reaction", this.settings.realmGet$sectionReaction());

        Preference tempMinPreference = getPreferenceScreen().findPreference(TEMP_MIN_KEY);
        if (tempMinPreference != null) {
            settings.put("temp_min", ((TemperatureDialogPreference) tempMinPreference).getSelectedValue());
        }

        JSONObject warnings = new JSONObject();
        Preference tempAbovePreference = getPreferenceScreen().findPreference(TEMP_ABOVE_KEY);
        if (tempAbovePreference != null) {
            warnings.put("temp_above", ((TemperatureDialogPreference) tempAbovePreference).getSelectedValue());
        }

        Preference tempBelowPreference = getPreferenceScreen().findPreference(TEMP_BELOW_KEY);
        if (tempBelowPreference != null) {
            warnings.put("temp_below", ((TemperatureDialogPreference) tempBelowPreference).getSelectedValue());
        }

        // The warnings object is attached only when at least one alert threshold is present.
        if (warnings.has("temp_above") || warnings.has("temp_below")) {
            settings.put("warnings", warnings);
        }

        return jsonObject;
    }

    /**
     * For hysteresis, minimum and maximum, it stores the new number and reruns the clamp; any
     * other key only marks the change. Returning true lets the preference take the value.
     */
    @Override
    public boolean onPreferenceChange(Preference changedPreference, Object newValue) {

        if (changedPreference.getKey().equals(HYSTERESIS_KEY)) {
            setSelectedHysteresisValue(Float.parseFloat((String) newValue));
            checkTemperatureLimits();
        } else if (changedPreference.getKey().equals(TEMP_MIN_KEY)) {
            setSelectedMinTemp(Float.parseFloat((String) newValue));
            checkTemperatureLimits();
        } else if (changedPreference.getKey().equals(TEMP_MAX_KEY)) {
            setSelectedMaxTemp(Float.parseFloat((String) newValue));
            checkTemperatureLimits();
        }

        somethingChanged = true;
        return true;
    }

    /**
     * A null value or the -99 marker falls back to the loaded minimum, then to 15; the boxed Float
     * is unboxed for the -99 comparison. The result is always written to StoreHelper, so
     * onLoadFinished passing null with a loaded minimum of 12 stores 12.
     */
    private void setSelectedMinTemp(Float tempMin) {
        if (tempMin != null && tempMin != -99f) {
            mSelectedMinTemp = tempMin;
        } else if (settings != null && settings.realmGet$tempMin() != null) {
            mSelectedMinTemp = settings.realmGet$tempMin();
        } else {
            mSelectedMinTemp = TEMP_MIN_DEFAULT_VALUE.floatValue();
        }

        StoreHelper.INSTANCE.saveFloat(SELECTED_MIN_TEMP, mSelectedMinTemp);
    }

    /**
     * Same fallback chain as the minimum: the given value, then the loaded maximum, then 30, with
     * the result always stored.
     */
    private void setSelectedMaxTemp(Float tempMax) {
        if (tempMax != null && tempMax != -99f) {
            mSelectedMaxTemp = tempMax;
        } else if (settings != null && settings.realmGet$tempMax() != null) {
            mSelectedMaxTemp = settings.realmGet$tempMax();
        } else {
            mSelectedMaxTemp = TEMP_MAX_DEFAULT_VALUE.floatValue();
        }

        StoreHelper.INSTANCE.saveFloat(SELECTED_MAX_TEMP, mSelectedMaxTemp);
    }

    /**
     * Same fallback chain: the given value, then the loaded hysteresis, then 0.5.
     * checkTemperatureLimits also calls it with a shrunken hysteresis.
     */
    private void setSelectedHysteresisValue(Float hysteresisVal) {
        if (hysteresisVal != null && hysteresisVal != -99f) {
            mSelectedHysteresisTemp = hysteresisVal;
        } else if (settings != null && settings.realmGet$hysteresis() != null){
            mSelectedHysteresisTemp = settings.realmGet$hysteresis();
        } else {
            mSelectedHysteresisTemp = HYSTERESIS_DEFAULT_VALUE.floatValue();
        }

        StoreHelper.INSTANCE.saveFloat("selected_hysteresis_value", mSelectedHysteresisTemp);
    }

    /**
     * Keeps economy plus hysteresis at most comfort by lowering economy. If that drops economy
     * under the minimum, it raises economy to the minimum and comfort to economy plus hysteresis.
     * If comfort then passes the maximum, it caps comfort and shrinks hysteresis to fit. Example:
     * economy 20, comfort 21, hysteresis 2, minimum 19.5, maximum 21 gives economy 19, then 19.5
     * with comfort 21.5, then comfort 21 and hysteresis 1.5.
     */
    private void checkTemperatureLimits() {

        if ((mSelectedEconomicTemp + mSelectedHysteresisTemp) > mSelectedComfortTemp) {

            mSelectedEconomicTemp = mSelectedComfortTemp - mSelectedHysteresisTemp;

            if (mSelectedEconomicTemp < mSelectedMinTemp) {

                mSelectedEconomicTemp = mSelectedMinTemp;
                mSelectedComfortTemp = mSelectedEconomicTemp + mSelectedHysteresisTemp;

                if (mSelectedComfortTemp > mSelectedMaxTemp) {

                    mSelectedComfortTemp = mSelectedMaxTemp;
                    setSelectedHysteresisValue(mSelectedComfortTemp - mSelectedEconomicTemp);

                }

            }

        }

        // Runs whether or not anything was clamped, so the selectors always reflect the current
        // working values.
        setSelectorValues();
    }

    /**
     * Pushes the working values into whichever selectors exist; hidden minimum and maximum
     * selectors are updated too.
     */
    private void setSelectorValues() {

        if (hysteresisDrumSelector != null)
            hysteresisDrumSelector.setValue(new BigDecimal(mSelectedHysteresisTemp));

        if (tempMinSelector != null) {
            // The minimum's upper bound follows the possibly lowered economy, and the maximum's
            // lower bound follows the possibly changed comfort, replacing the bounds set when the
            // screen was built.
            tempMinSelector.setMinMax(new ValueLimit(true, TEMP_MIN_VALUE_CONST), new ValueLimit(true, new BigDecimal(mSelectedEconomicTemp)));
            tempMinSelector.setValue(new BigDecimal(mSelectedMinTemp));
        }

        if (tempMaxSelector != null) {
            tempMaxSelector.setMinMax(new ValueLimit(true, new BigDecimal(mSelectedComfortTemp)), new ValueLimit(true, TEMP_MAX_VALUE_CONST));
            tempMaxSelector.setValue(new BigDecimal(mSelectedMaxTemp));
        }

    }
}
