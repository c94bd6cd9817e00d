/*
 * Builds and edits the settings screen for one thermostat, whose index and name come from the
 * fragment arguments. When the loader delivers the stored settings, onLoadFinished builds a fresh
 * preference screen with comfort and economy temperature pickers, a schedule link, an optional
 * armed-section reaction list and an advanced entry. The current comfort, economy, hysteresis, min
 * and max values live in float fields and are copied to StoreHelper on every change; later resumes
 * reread hysteresis, min and max from there. Each picker change recomputes both pickers' bounds,
 * so comfort stays at least one hysteresis above economy within min..max. prepareJSONObject
 * serialises the current values, saveAndGetJson writes them through
 * SettingsJa100ThermostatMeta.update, and getChanges returns them keyed by the thermostat index.
 */
package cz.talsazo.myjablotron.fragments.settings.ja100;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewGroup;

import cz.talsazo.myjablotron.common.CustomListPreference;
import cz.talsazo.myjablotron.common.CustomPreference;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TemperatureDialogPreference;
import cz.talsazo.myjablotron.common.ValueLimit;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.SettingsJa100Thermostat;
import cz.talsazo.myjablotron.provider.SettingsJa100ThermostatMeta;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ja100ThermostatSettingsFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, Preference.OnPreferenceChangeListener
{
	/**
	 * Public StoreHelper keys for the selected values; the min and max values are stored under
	 * literal keys in the setters instead.
	 */
	public static final String SELECTED_COMFORT_TEMPERATURE = "selected_comfort_temperature";
	public static final String SELECTED_ECONOMIC_TEMPERATURE = "selected_economic_temperature";
	public static final String SELECTED_HYSTERESIS_VALUE = "selected_hysteresis_value";
	/**
	 * Preference keys; prepareJSONObject finds the pickers and the section list by these keys, so
	 * they must match the setKey calls.
	 */
	private static final String COMFORT_TEMPERATURE_KEY = "comfort_temperature";
	private static final String ECONOMIC_TEMPERATURE_KEY = "economic_temperature";
	private static final String SECTION_REACTION_KEY = "activate_economic_temperature";
	/**
	 * Default index for the section reaction list, which is the "not used" entry.
	 */
	public static final int SECTION_REACTION_DEFAULT_VALUE = 0;
	/**
	 * Hysteresis used when neither the store nor the loaded settings supply one.
	 */
	private static final float HYSTERESIS_DEFAULT_VALUE = 0.5f;
	/**
	 * Fallback comfort and economy values when the settings lack them; each is also passed to its
	 * picker as that picker's default.
	 */
	private BigDecimal COMFORT_TEMP_DEFAULT = BigDecimal.valueOf(22.0);
	private BigDecimal ECONOMIC_TEMP_DEFAULT = BigDecimal.valueOf(19.0);
	/**
	 * Thermostat index from the arguments; used as the loader parameter, in both intents and as
	 * the key of the change entry.
	 */
	private Integer mObjectId;
	private String mName;
	private SettingsJa100Thermostat settings;
	/**
	 * Only ever set to true here, by the picker and list listeners, and reported through
	 * hasChanges.
	 */
	private boolean somethingChanged;

	private DeviceInterface mDeviceInterface;

	private TemperatureDialogPreference comfortDrumSelector;
	private TemperatureDialogPreference economicDrumSelector;
	/**
	 * True until the first load with settings, which seeds the selected values; afterwards
	 * onResume rereads values from the store instead.
	 */
	private boolean firstResume;

	/**
	 * -99.0f marks a value as unset; StoreHelper reads use it as their default, and the
	 * hysteresis, min and max setters treat it like null.
	 */
	private float selectedHysteresis = -99.0f;
	private float selectedEconomicTemp = -99.0f;
	private float selectedComfortTemp = -99.0f;
	private float selectedMinTemp = -99.0f;
	private float selectedMaxTemp = -99.0f;
	/**
	 * Cached bounds. When it clamps, getMaxEconomicValue writes into minComfortValue, so
	 * getMinComfortValue must run first; both call sites keep that order.
	 */
	private ValueLimit minComfortValue;
	private ValueLimit maxEconomicValue;


	/**
	 * The index goes in as a boxed Integer and onCreate reads it back with getInt.
	 */
	public static Ja100ThermostatSettingsFragment newInstance(int thermostatIndex, String name) {
		Ja100ThermostatSettingsFragment f = new Ja100ThermostatSettingsFragment();

		Bundle args = new Bundle();
		args.putSerializable("thermostatIndex", thermostatIndex);
		args.putSerializable("name", name);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement DeviceInterface; its
		// device supplies the service type and server id for the JSON.
		mDeviceInterface = (DeviceInterface) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle m = getArguments();

		mObjectId = m.getInt("thermostatIndex");
		mName = m.getString("name");
		firstResume = true;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Requires an AppCompatActivity host that has a support action bar.
		ActionBar mActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		mActionBar.setTitle(mName);
		mActionBar.setSubtitle("");
		mActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_bar_bcg));

		// On a return to this screen, hysteresis, min and max are reread. A missing key yields
		// -99, so the setter falls back to the settings. The bounds are recomputed only if a load
		// has already created both pickers.
		if (!firstResume) {
			setSelectedHysteresisValue(StoreHelper.INSTANCE.getFloat(SELECTED_HYSTERESIS_VALUE,-99.0f));
			setSelectedMinTemp(StoreHelper.INSTANCE.getFloat("JA100_THERMOSTAT_SELECTED_MIN_TEMP",-99.0f));
			setSelectedMaxTemp(StoreHelper.INSTANCE.getFloat("JA100_THERMOSTAT_SELECTED_MAX_TEMP",-99.0f));
			if (comfortDrumSelector != null && economicDrumSelector != null) {
				updateRelatedBounds();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		getListView().setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

		// restartLoader drops any existing loader with id 0, so each activity creation queries the
		// settings afresh.
		getLoaderManager().restartLoader(0, null, this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPause() {
		super.onPause();
	}


	/*
	****************************************************************** loader **
	*/


	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		return SettingsJa100ThermostatMeta.getLoader(getActivity(), mObjectId);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// An empty cursor leaves the current screen unchanged.
		if (!cursor.moveToFirst()) {
			return;
		}

		settings = SettingsJa100ThermostatMeta.make(cursor);
		if (settings == null) {
			return;
		}
		// Values are seeded from the settings only once; on later loads the fields keep the user's
		// current picks, and the rebuilt screen shows those.
		if (firstResume) {
			setSelectedTemperatureValues();
			firstResume = false;
		}
		final JAPreferenceCategory thermostatOption = new JAPreferenceCategory(getActivity());
		thermostatOption.setTitle(R.string.peripheries_thermostat_settings_group_thermostat);
		// A new screen is built on every load and replaces the old one through setPreferenceScreen
		// at the end.
		final PreferenceScreen preferenceScreen = createPrefScreen();
		preferenceScreen.addPreference(thermostatOption);
		String unitTemp = getContext().getString(R.string.app_value_unit_temperature_celsius);


		// Both pickers need both values, since each one's bounds depend on the other. Comfort is
		// built first so that minComfortValue exists before getMaxEconomicValue may write to it.
		if (settings.realmGet$comfortableValue() != null && settings.realmGet$economicValue() != null) {
			BigDecimal selectedComfortValue = BigDecimal.valueOf(selectedComfortTemp);
			// Comfort ranges from economy plus hysteresis up to the max temperature; for example
			// economy 19, hysteresis 0.5 and max 30 give 19.5..30.
			comfortDrumSelector = createComfortDrumSelector(getMinComfortValue(), new ValueLimit(true,new BigDecimal(selectedMaxTemp)), selectedComfortValue, unitTemp);
			comfortDrumSelector.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object o) {
					somethingChanged = true;
					// The picker reports its value as a string.
					float tempValue = Float.parseFloat((String) o);
					setSelectedComfortTemp(tempValue);
					updateRelatedBounds();
					// Returning false stops the preference from storing the value itself;
					// checkTemperatureLimits pushes the adjusted value into both pickers instead.
					return false;
				}
			});
			preferenceScreen.addPreference(comfortDrumSelector);
		}
		if (settings.realmGet$economicValue() != null && settings.realmGet$comfortableValue() != null) {
			BigDecimal selectedEconomicValue = BigDecimal.valueOf(selectedEconomicTemp);
			// Economy ranges from the min temperature up to comfort minus hysteresis; for example
			// comfort 22 and hysteresis 0.5 give a ceiling of 21.5.
			economicDrumSelector = createEconomicDrumSelector(new ValueLimit(true,BigDecimal.valueOf(selectedMinTemp)), getMaxEconomicValue(), selectedEconomicValue, unitTemp);
			economicDrumSelector.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference preference, Object o) {
					somethingChanged = true;
					float tempValue = Float.parseFloat((String) o);
					setSelectedEconomicTemp(tempValue);
					updateRelatedBounds();
					return false;
				}
			});
			preferenceScreen.addPreference(economicDrumSelector);
		}
		// The schedule entry is a non-persistent subscreen that only launches its intent. Here the
		// index travels as a String extra named objectId.
		final PreferenceScreen subscreen = createPrefScreen();
		subscreen.setPersistent(false);
		Intent intent2 = new Intent(getActivity().getPackageName() + ".action.ja100.THERMOSTAT_SETTINGS_PLAN");
		intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent2.putExtra("objectId", String.valueOf(mObjectId));
		subscreen.setIntent(intent2);
		subscreen.setTitle(R.string.peripheries_thermostat_settings_schedule);

		preferenceScreen.addPreference(subscreen);

		// The section reaction list appears only when the settings carry a value for it.
		if (settings.realmGet$sectionReaction() != null) {
			final JAPreferenceCategory connectSection = new JAPreferenceCategory(getActivity());
			connectSection.setTitle(R.string.peripheries_thermostat_settings_cloud_bindings);
			preferenceScreen.addPreference(connectSection);
			// The stored number becomes the string entry value, for example 2 becomes "2", which
			// matches values[2] and names[2], the armed option.
			BigDecimal integerSectionValue = BigDecimal.valueOf(settings.realmGet$sectionReaction().intValue());
			String hint = getString(R.string.peripheries_thermostat_settings_connected_section_hint);
			final String sectionTitle = getString(R.string.peripheries_thermostat_settings_connected_section);
			final String control_not_used = getString(R.string.peripheries_thermostat_settings_not_used);
			final String control_partially_armed = getString(R.string.peripheries_thermostat_settings_connected_option_partiallyarmed);
			final String control_armed = getString(R.string.peripheries_thermostat_settings_connected_option_armed);
			final String[] names = {
				control_not_used,
				control_partially_armed,
				control_armed
			};
			// Entry values are "0", "1" and "2", each equal to the index of its label in names.
			String[] values = new String[names.length];
			for (int i = 0; i < values.length; i++) {
				values[i] = String.valueOf(i);
			}
			final CustomListPreference sectionReaction = new CustomListPreference(getActivity(), null,
				values,
				names,
				String.valueOf(integerSectionValue), SECTION_REACTION_DEFAULT_VALUE, hint);

			sectionReaction.setTitle(sectionTitle);
			sectionReaction.setDialogTitle(sectionTitle);
			sectionReaction.setPersistent(false);
			sectionReaction.setKey(SECTION_REACTION_KEY);
			sectionReaction.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				@Override
				public boolean onPreferenceChange(Preference p, Object o) {
					// The value is one of the entry strings, so it parses to an index into names
					// that gives the new summary.
					int index = Integer.parseInt(o.toString());
					sectionReaction.setValue(String.valueOf(index));
					sectionReaction.setSummary(names[index]);
					somethingChanged = true;
					// Unlike the pickers, this listener accepts the change, so the list keeps its
					// new value.
					return true;
				}
			});
			preferenceScreen.addPreference(sectionReaction);
		}
		String advancedTitle = getString(R.string.peripheries_thermostat_settings_advanced);
		String advancedHint = getString(R.string.peripheries_thermostat_settings_advanced_hint);


		// A click listener that returns false still lets the preference start its intent, so the
		// current values are saved first and the extended screen opens afterwards. A JSONException
		// is only logged, and navigation goes ahead.
		CustomPreference advancedPreference = new CustomPreference(getActivity(), null, advancedTitle, advancedHint, null);
		advancedPreference.setIntent(createIntentForExtended());
		advancedPreference.setPersistent(false);
		advancedPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					saveAndGetJson();
				} catch (JSONException e) {
					Log.e("error when saving data","error",e);
				}
				return false;
			}
		});
		// Opening the schedule screen writes the current selections first too, as the reload on return reads them.
		subscreen.setOnPreferenceClickListener(advancedPreference.getOnPreferenceClickListener());
		preferenceScreen.addPreference(advancedPreference);
		setPreferenceScreen(preferenceScreen);
	}

	@NonNull
	private Intent createIntentForExtended() {
		String action = getActivity().getPackageName() + ".action.ja100.THERMOSTAT_SETTINGS_EXTENDED";
		Intent advanced = new Intent(action);
		advanced.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		advanced.putExtra("thermostatIndex", mObjectId);
		advanced.putExtra("thermostatName", mName);
		return advanced;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursor) {


	}

	@Override
	public boolean shouldPresentConfirmationDialog() {
		return false;
	}

	@Override
	public boolean shouldStopBack() {
		return false;
	}

	@Override
	public boolean hasChanges() {
		return somethingChanged;
	}

	@Override
	public Map.Entry<Object, String> getChanges() {
		try {
			JSONObject jsonObject = saveAndGetJson();
			return new AbstractMap.SimpleEntry<Object, String>(mObjectId, jsonObject.toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@NonNull
	private JSONObject saveAndGetJson() throws JSONException {
		JSONObject json = prepareJSONObject();
		int mServerId = mDeviceInterface.getDevice().serverId;
		SettingsJa100ThermostatMeta.update(
			json.getJSONObject("data").getJSONArray("thermostats").getJSONObject(0),
			mServerId,
			mObjectId
		);
		return json;
	}

	private JSONObject prepareJSONObject() throws JSONException {

		JSONObject jsonThermostat;
		JSONArray jsonThermostats;
		JSONObject jsonData;
		JSONObject json = new JSONObject();
		json.put("service", mDeviceInterface.getDevice().type.toString());
		json.put("serviceId", mDeviceInterface.getDevice().serverId);

		jsonData = new JSONObject();
		json.put("data", jsonData);

		jsonThermostats = new JSONArray();
		jsonThermostat = new JSONObject();
		jsonData.put("thermostats", jsonThermostats);
		jsonThermostats.put(jsonThermostat);

		jsonThermostat.put("thermostat_index", settings.realmGet$thermostatIndex());
		jsonThermostat.put("thermostat_name", settings.realmGet$thermostatName());
		jsonThermostat.put("object_id", settings.realmGet$objectId());

		final JSONObject jsonSettings = new JSONObject();
		jsonThermostat.put("settings", jsonSettings);
		final JSONObject jsonPrograms = new JSONObject();
		jsonSettings.put("programs", jsonPrograms);
		// temp_turned_off is copied unchanged from the loaded settings.
		jsonPrograms.put("temp_turned_off", settings.realmGet$tempTurnedOff());
		// Economy is looked up only when comfort was found. Both pickers are created together, so
		// both values are sent or neither is.
		Preference pref = getPreferenceScreen().findPreference(COMFORT_TEMPERATURE_KEY);
		if (pref != null) {
			// Uses the picker's own selected value, not the selectedComfortTemp field.
			jsonPrograms.put("temp_comfort", ((TemperatureDialogPreference) pref).getSelectedValue());
			pref = getPreferenceScreen().findPreference(ECONOMIC_TEMPERATURE_KEY);
		}
		if (pref != null) {
			jsonPrograms.put("temp_economy", ((TemperatureDialogPreference) pref).getSelectedValue());
		}
		if (settings.realmGet$tamper() != null) {
			jsonSettings.put("tamper", settings.realmGet$tamper());
		}
		if (settings.realmGet$hysteresis() != null) {
			// Sends the current hysteresis, which checkTemperatureLimits may have lowered, but
			// only when the settings define one.
			jsonSettings.put("hysteresis", Float.valueOf(selectedHysteresis));
		}
		if (settings.realmGet$calibrationOffset() != null) {
			jsonSettings.put("calibration_offset", settings.realmGet$calibrationOffset());
		}
		// Min and max are always sent from the selected fields, whether they were seeded from the
		// settings or reread from the store.
		jsonSettings.put("temp_max", selectedMaxTemp);

		Preference sectionPref = getPreferenceScreen().findPreference(SECTION_REACTION_KEY);
		if (sectionPref != null) {
			// Sends the entry string "0", "1" or "2".
			jsonSettings.put("section_reaction", ((CustomListPreference) sectionPref).getValue());
		}
		jsonSettings.put("temp_min", selectedMinTemp);
		final JSONObject jsonTresholds = new JSONObject();
		if (settings.realmGet$tempAbove() != null) {
			jsonTresholds.put("temp_above", settings.realmGet$tempAbove());
		}
		if (settings.realmGet$tempBelow() != null) {
			jsonTresholds.put("temp_below", settings.realmGet$tempBelow());
		}
		// The warnings object is included only when at least one threshold exists.
		if (settings.realmGet$tempAbove() != null || settings.realmGet$tempBelow() != null) {
			jsonSettings.put("warnings", jsonTresholds);
		}
		return json;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object o) {
		somethingChanged = true;
		return true;
	}

	private TemperatureDialogPreference createComfortDrumSelector(ValueLimit minLimit, ValueLimit maxLimit, BigDecimal selectedValue, String units) {
		// Also assigns the field, so onLoadFinished's own assignment stores the same object.
		comfortDrumSelector = new TemperatureDialogPreference(getActivity(), minLimit, maxLimit, selectedValue, units, COMFORT_TEMP_DEFAULT, null, null);
		comfortDrumSelector.setPersistent(false);
		comfortDrumSelector.setTitle(R.string.peripheries_thermostat_settings_program_comfort);
		comfortDrumSelector.setDialogTitle(R.string.peripheries_thermostat_settings_program_comfort);
		comfortDrumSelector.setKey(COMFORT_TEMPERATURE_KEY);
		return comfortDrumSelector;
	}

	private TemperatureDialogPreference createEconomicDrumSelector(ValueLimit minLimit, ValueLimit maxLimit, BigDecimal selectedValue, String units) {
		economicDrumSelector = new TemperatureDialogPreference(getActivity(), minLimit, maxLimit, selectedValue, units, ECONOMIC_TEMP_DEFAULT, null, null);
		economicDrumSelector.setPersistent(false);
		economicDrumSelector.setTitle(R.string.peripheries_thermostat_settings_program_economy);
		economicDrumSelector.setDialogTitle(R.string.peripheries_thermostat_settings_program_economy);
		economicDrumSelector.setKey(ECONOMIC_TEMPERATURE_KEY);
		return economicDrumSelector;
	}

	private void setSelectedTemperatureValues() {
		// A null argument makes each setter take its value from the settings, or from a default.
		if (settings != null) {
			setSelectedComfortTemp(null);
			setSelectedEconomicTemp(null);
			setSelectedHysteresisValue(null);
			setSelectedMinTemp(null);
			setSelectedMaxTemp(null);
		}
	}

	private void setSelectedComfortTemp(Float experimentalValue) {
		// Unlike the min, max and hysteresis setters, -99 is not treated as unset here. Every call
		// also writes the value to the store.
		if (experimentalValue == null) {
			selectedComfortTemp = settings.realmGet$comfortableValue() != null ? settings.realmGet$comfortableValue().floatValue() : COMFORT_TEMP_DEFAULT.floatValue();
		} else {
			selectedComfortTemp = experimentalValue;
		}
		StoreHelper.INSTANCE.saveFloat(SELECTED_COMFORT_TEMPERATURE, selectedComfortTemp);
	}

	private void setSelectedEconomicTemp(Float experimentalValue) {
		if (experimentalValue == null) {
			selectedEconomicTemp = settings.realmGet$economicValue() != null ? settings.realmGet$economicValue().floatValue() : ECONOMIC_TEMP_DEFAULT.floatValue();
		} else {
			selectedEconomicTemp = experimentalValue;
		}
		StoreHelper.INSTANCE.saveFloat(SELECTED_ECONOMIC_TEMPERATURE, selectedEconomicTemp);
	}

	private void setSelectedMinTemp(Float experimentalValue) {
		// For example, a missing store key gives -99, so tempMin from the settings is used, or the
		// extended screen's default when the settings lack it.
		if (experimentalValue == null || experimentalValue == -99.0f) {
			selectedMinTemp = settings != null && settings.realmGet$tempMin() != null ? settings.realmGet$tempMin() : Ja100ExtendedThermostatSettingsFragment.TEMP_MIN_DEFAULT_VALUE.floatValue();
		} else {
			selectedMinTemp = experimentalValue;
		}
		StoreHelper.INSTANCE.saveFloat("JA100_THERMOSTAT_SELECTED_MIN_TEMP",selectedMinTemp);
	}

	private void setSelectedMaxTemp(Float experimentalValue) {
		if (experimentalValue == null || experimentalValue == -99.0f) {
			selectedMaxTemp = settings != null && settings.realmGet$tempMax() != null ? settings.realmGet$tempMax() : Ja100ExtendedThermostatSettingsFragment.TEMP_MAX_DEFAULT_VALUE.floatValue();
		} else {
			selectedMaxTemp = experimentalValue;
		}
		StoreHelper.INSTANCE.saveFloat("JA100_THERMOSTAT_SELECTED_MAX_TEMP",selectedMaxTemp);
	}

	private void setSelectedHysteresisValue(Float experimentalValue) {
		// Any explicit value is kept as is, including the reduced difference computed in
		// checkTemperatureLimits.
		if (experimentalValue == null || experimentalValue == -99.0f) {
			selectedHysteresis = settings != null && settings.realmGet$hysteresis() != null ? settings.realmGet$hysteresis() : HYSTERESIS_DEFAULT_VALUE;
		} else {
			selectedHysteresis = experimentalValue;
		}
		StoreHelper.INSTANCE.saveFloat(SELECTED_HYSTERESIS_VALUE,selectedHysteresis);

	}

	/**
	 * The lowest comfort is economic + hysteresis, e.g. 19 + 0.5 = 19.5. If that passes max (max
	 * 20, economic 19.8), comfort's floor is clamped to 20 and economic's ceiling becomes 19.5.
	 * This also sets maxEconomicValue to a new limit when clamping.
	 */
	private ValueLimit getMinComfortValue() {
		// The comfort floor is recomputed from the current fields on every call and cached in
		// minComfortValue.
		minComfortValue = new ValueLimit(true,BigDecimal.valueOf(selectedEconomicTemp + selectedHysteresis));
		if (minComfortValue.value.floatValue() > selectedMaxTemp) {
			minComfortValue.value = new BigDecimal(selectedMaxTemp);
			maxEconomicValue = new ValueLimit(true, new BigDecimal(minComfortValue.value.floatValue() - selectedHysteresis));
			// Second clamp, for example with min 19.8, max 20, hysteresis 0.5 and economy 19.8:
			// the floor of 20.3 is cut to 20, the economy ceiling 19.5 is raised to 19.8, and the
			// comfort floor goes back up to 20.3.
			if (maxEconomicValue.value.floatValue() < selectedMinTemp) {
				maxEconomicValue.value = new BigDecimal(selectedMinTemp);
				minComfortValue.value = new BigDecimal(maxEconomicValue.value.floatValue() + selectedHysteresis);
			}
		}
		return minComfortValue;
	}

	private ValueLimit getMaxEconomicValue() {
		// For example comfort 19, hysteresis 0.5 and min 19 give 18.5, which is below the min. The
		// ceiling is raised to 19 and the comfort floor to 19.5.
		maxEconomicValue = new ValueLimit(true, BigDecimal.valueOf(selectedComfortTemp - selectedHysteresis));
		if (maxEconomicValue.value.floatValue() < selectedMinTemp) {
			maxEconomicValue.value = new BigDecimal(selectedMinTemp);
			minComfortValue.value = new BigDecimal(maxEconomicValue.value.floatValue() + selectedHysteresis);
		}
		return maxEconomicValue;
	}

	private void updateRelatedBounds() {
		// Comfort bounds are set before economy bounds, so that minComfortValue exists when
		// getMaxEconomicValue may clamp it.
		comfortDrumSelector.setMinMax(getMinComfortValue(), new ValueLimit(true,new BigDecimal(selectedMaxTemp)));
		economicDrumSelector.setMinMax(new ValueLimit(true,new BigDecimal(selectedMinTemp)), getMaxEconomicValue());
		checkTemperatureLimits();
	}

	private void checkTemperatureLimits() {
		// For example economy 21.8 with hysteresis 0.5 exceeds comfort 22, so economy drops to
		// 21.5. With comfort 19.2 and min 19, economy would fall to 18.7, so it is raised to 19
		// and comfort to 19.5. If max is 19.3, comfort becomes 19.3 and the hysteresis shrinks to
		// 0.3.
		if (selectedEconomicTemp + selectedHysteresis > selectedComfortTemp) {
			setSelectedEconomicTemp(selectedComfortTemp - selectedHysteresis);
			if (selectedEconomicTemp < selectedMinTemp) {
				setSelectedEconomicTemp(selectedMinTemp);
				setSelectedComfortTemp(selectedEconomicTemp + selectedHysteresis);
				if (selectedComfortTemp > selectedMaxTemp) {
					setSelectedComfortTemp(selectedMaxTemp);
					setSelectedHysteresisValue(selectedComfortTemp - selectedEconomicTemp);
				}
			}
		}
		// Both pickers get the possibly adjusted values, since their listeners declined to store
		// values themselves.
		economicDrumSelector.setValue(new BigDecimal(selectedEconomicTemp));
		comfortDrumSelector.setValue(new BigDecimal(selectedComfortTemp));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the three values that onResume rereads; the comfort and economy keys written by
		// their setters stay in the store.
		StoreHelper.INSTANCE.delete(SELECTED_HYSTERESIS_VALUE);
		StoreHelper.INSTANCE.delete("JA100_THERMOSTAT_SELECTED_MIN_TEMP");
		StoreHelper.INSTANCE.delete("JA100_THERMOSTAT_SELECTED_MAX_TEMP");
	}
}
