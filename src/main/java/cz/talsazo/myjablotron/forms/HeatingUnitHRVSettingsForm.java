/*
 * Builds the JSON description of settings forms for an HRV heating unit device and turns it into a
 * ResponseForm through Gson. createForm chooses one of four layouts from the slot name: the base
 * settings form, a list of CO2 and analog sensors, a detail form for a single periphery, or an
 * error label. Each branch fills one JSONArray of items, wraps it with finalizeForm in a status
 * and form envelope, and deserializes the result in createResponseForm. Sensor buttons carry the
 * action FORM_PERIPHERY plus the periphery id, and the detail branch strips that same prefix to
 * find the periphery. The detail branch also reads edits the user has already made from the
 * activity's stored forms map.
 */
package cz.talsazo.myjablotron.forms;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.talsazo.myjablotron.activity.KSWRFormsActivity;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorAnalog;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorCO2;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsTechnicalAccess;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVData;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeripheryType;
import cz.dalmenia.dynforms.gson.EnumAdapterFactory;
import cz.dalmenia.dynforms.gson.FormDeserializer;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemAlignmentEnum;
import cz.dalmenia.dynforms.model.ResponseForm;

import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every member is static, so each createForm call builds its JSON from scratch.
 */
public class HeatingUnitHRVSettingsForm {
	public static final String FORM_BASE = "form_base";
	/**
	 * Serves as the prefix for detail slot names, button actions and the id of the returned detail
	 * form, so all three stay in step.
	 */
	public static final String FORM_PERIPHERY = "form_periphery_";
	/**
	 * Used only as a switch label to route detail slots; the detail form is returned with the id
	 * FORM_PERIPHERY plus the periphery id, not with this value.
	 */
	private static final String FORM_PERIPHERIES_BY_ID = "form_peripheries_by_id";
	private static final String FORM_CO2_SENSORS = "form_co2_sensors";

	/**
	 * The periphery id is appended directly, so periphery "12" gives the field id
	 * "text_periphery_title_12".
	 */
	public static final String PERIPHERY_TITLE = "text_periphery_title_";
	/**
	 * Also suffixed with the periphery id, with no separator in between, and the slider's two
	 * handle ids add "_value_1" and "_value_2" to that.
	 */
	public static final String PERIPHERY_MIN_MAX = "dualslider_periphery_min_max";

	public static final String BASE_DEVICE_TITLE = "text_device_title";
	public static final String BASE_TECHNICAL_ACCESS = "select_technical_access";
	public static final String BASE_RADON_PROTECTION = "checkbox_radon_protection";
	public static final String BASE_DUALSLIDER_FAN_POWER = "dualslider_fan_power";
	public static final String BASE_HEATING = "checkbox_heating";
	public static final String BASE_COOLING = "checkbox_cooling";
	public static final String BASE_DEFAULT_SENSOR_TEMP_INSIDE = "select_sensor_temerature_inside";
	public static final String BASE_DEFAULT_SENSOR_TEMP_OUTSIDE = "select_sensor_temerature_outside";
	public static final String BASE_DEFAULT_SENSOR_HUMIDITY = "select_sensor_temerature_humidity";
	public static final String BASE_DEFAULT_SENSOR_CO2 = "select_sensor_temerature_co2";
	public static final String BASE_TIMEZONE = "select_timezone";
	public static final String BASE_SETTINGS_RESET = "confirmationdialog_settings_reset";
	public static final String BASE_FILTER_CHANGE = "command_maintenance_reset_filters";
	public static final String BASE_BOOST_DURATION_LONG = "select_duration_long";
	public static final String BASE_BOOST_DURATION_SHORT = "select_duration_short";

	public static final String TIME_PLAN_SETTINGS = "time_plan_settings";

	public static final String BASE_SELECT_ID_SENSOR_MAX_VALUE = "max_value";

	/**
	 * Returns null when a JSONException is caught or when the detail slot names no known
	 * periphery. slotName and realmDevice must be non-null, because both are dereferenced before
	 * any check.
	 */
	public static ResponseForm createForm(final String slotName, final HeatingUnitDevice realmDevice, final KSWRFormsActivity activity) {
		// data provides control availability for the base form, and peripheries feeds the sensor
		// list and detail branches.
		final HeatingUnitHRVData data = HeatingUnitHRVFactory.getHeatingUnitHRV(realmDevice).data;
		final List<HeatingUnitHRVPeriphery> peripheries = HeatingUnitHRVFactory.getHeatingUnitHRV(realmDevice).peripheries;

		final JSONArray items = new JSONArray();
		String formId = slotName;
		// periphery detail slots carry the periphery id after the prefix
		if(slotName.contains(FORM_PERIPHERY)) {
			formId = FORM_PERIPHERIES_BY_ID;
		}

		switch (formId) {
			// BASE FORM HRV
			case FORM_BASE:
				try {
//---------------------- General options -----------------------------------

					JSONObject group = new JSONObject();
					group.put("id", "group_general");
					group.put("type", "group");
					JSONObject groupData = new JSONObject();
					groupData.put("title", activity.getString(R.string.devices_hrv_settings_group_general));
					JSONArray groupItems = new JSONArray();

					JSONObject text = new JSONObject();
					text.put("id", BASE_DEVICE_TITLE);
					text.put("type", "text");

					JSONObject textProps = new JSONObject();
					textProps.put("label", activity.getString(R.string.sets_device_title));

					// The value key is added only when a title exists; otherwise the field carries
					// just the placeholder.
					if (realmDevice.realmGet$title() != null)
						textProps.put("value", realmDevice.realmGet$title());

					textProps.put("placeholder", activity.getString(R.string.devices_hrv_settings_device_title_hint));
					textProps.put("required", true);

					text.put("properties", textProps);
					groupItems.put(text);

					JSONObject select = new JSONObject();
					select.put("id", BASE_TECHNICAL_ACCESS);
					select.put("type", "select");

					JSONObject selectProps = new JSONObject();
					selectProps.put("label", activity.getString(R.string.sets_device_technic_access));
					selectProps.put("show_filter", false);

					JSONArray elements = new JSONArray();
					// access_value stays null if settings are missing or no constant matches.
					// org.json removes a key that is put with a null value, so the select then has
					// no preselected entry.
					String access_value = null;
					String el_name = null;
					final HeatingUnitSettingsTechnicalAccess[] accessValues = HeatingUnitSettingsTechnicalAccess.values();
					final int accessCount = accessValues.length;
					// Adds one element per enum constant in declaration order, and marks as
					// selected the constant that equals the stored technical access.
					for (int index = 0; index < accessCount; index++) {
						final HeatingUnitSettingsTechnicalAccess enumItem = accessValues[index];
						switch (enumItem) {
							case BASIC:
								el_name = activity.getString(R.string.sets_device_technic_access_technical);
								if (realmDevice.realmGet$settings() != null && enumItem == realmDevice.realmGet$settings().getTechnicalAccess()) access_value = enumItem.toString();
								break;
							case DENY:
								el_name = activity.getString(R.string.sets_device_technic_access_none);
								if (realmDevice.realmGet$settings() != null && enumItem == realmDevice.realmGet$settings().getTechnicalAccess()) access_value = enumItem.toString();
								break;
							case FULL:
								el_name = activity.getString(R.string.sets_device_technic_access_full);
								if (realmDevice.realmGet$settings() != null && enumItem == realmDevice.realmGet$settings().getTechnicalAccess()) access_value = enumItem.toString();
								break;
							default:
								break;
						}
						JSONObject element = new JSONObject();
						element.put("id", enumItem.toString());
						// Option titles are shown upper-cased, while the id keeps the enum's
						// toString form.
						element.put("title", el_name.toUpperCase());
						elements.put(element);
					}
					selectProps.put("value", access_value);
					selectProps.put("items", elements);

					select.put("properties", selectProps);
					groupItems.put(select);

					groupData.put("items", groupItems);
					group.put("properties", groupData);
					items.put(group);

//-------------------------Additional options -----------------------------------

					JSONObject group_additional = new JSONObject();
					group_additional.put("id", "group_other_options");
					group_additional.put("type", "group");
					JSONObject groupData_additional = new JSONObject();
					groupData_additional.put("title", activity.getString(R.string.devices_hrv_settings_group_additional_options));


					JSONArray groupItems_additional = new JSONArray();

					// rp is null when settings are absent, but it is only dereferenced inside the
					// next branch, which checks settings again.
					String rp=realmDevice.realmGet$settings() != null ? realmDevice.realmGet$settings().realmGet$extended_properties().realmGet$radon_protection() : null;

					// showItem hides the radon checkbox and its hint only for NOT_AVAILABLE; every
					// other status shows them.
					if(realmDevice.realmGet$settings() != null && showItem(realmDevice.realmGet$settings().realmGet$extended_properties().getRadonProtection())) {

						JSONObject checkbox = new JSONObject();
						checkbox.put("id", BASE_RADON_PROTECTION);
						checkbox.put("type", "checkbox");
						JSONObject checkboxProps = new JSONObject();
						checkboxProps.put("label", activity.getString(R.string.devices_hrv_settings_radon_protection));
						// The comparison ignores case, so "ENABLED" checks the box and any other
						// string, such as "disabled", leaves it unchecked.
						if (rp.equalsIgnoreCase("enabled"))
							checkboxProps.put("value", true);
						else
							checkboxProps.put("value", false);
						checkbox.put("properties", checkboxProps);
						groupItems_additional.put(checkbox);

						// Despite the variable name, this label shows the radon protection hint
						// beneath the checkbox.
						JSONObject humidityHint = new JSONObject();
						humidityHint.put("id", "humidity_hint");
						humidityHint.put("type", "label");
						JSONObject humidityHintData = new JSONObject();
						humidityHintData.put("text", activity.getString(R.string.devices_hrv_settings_radon_protection_hint));
						humidityHintData.put("alignment", ItemAlignmentEnum.LEFT);
						// text_color receives a style resource id, an integer, not a colour value.
						humidityHintData.put("text_color", R.style.App_Text_Subtle_Small);
						humidityHint.put("properties", humidityHintData);
						groupItems_additional.put(humidityHint);
					}

					// Three outcomes follow from the control's status string: NOT_AVAILABLE omits
					// the button, DISABLED adds it with enabled false, and any other status adds
					// an active button.
					String filter_available = data.controls.get(HeatingUnitHRVDataControlsID.COMMAND_MAINTENANCE_RESET_FILTERS).status.toString();
					if(!filter_available.equalsIgnoreCase(HeatingUnitStatusWithNotAvailable.NOT_AVAILABLE.toString())) {

						JSONObject command_reset_filters = new JSONObject();
						command_reset_filters.put("id", BASE_FILTER_CHANGE);
						command_reset_filters.put("type", "button");
						if(filter_available.equalsIgnoreCase(HeatingUnitStatusWithNotAvailable.DISABLED.toString())) {
							command_reset_filters.put("enabled", false);
						}

						JSONObject command_reset_filters_data = new JSONObject();
						// The action name "filter_change" identifies this command, and the
						// confirmation object holds the dialog's message and its two button
						// labels.
						command_reset_filters_data.put("type", "input");
						command_reset_filters_data.put("action", "filter_change");
						command_reset_filters_data.put("label", activity.getString(R.string.devices_hrv_settings_command_filters_reset));

						JSONObject c_actionData = new JSONObject();
						c_actionData.put("button_cancel", activity.getString(R.string.devices_hrv_settings_command_filters_reset_confirmation_btn_cancel));
						c_actionData.put("button_ok", activity.getString(R.string.devices_hrv_settings_command_filters_reset_confirmation_btn_continue));
						c_actionData.put("text", activity.getString(R.string.devices_hrv_settings_command_filters_reset_confirmation_message));
						command_reset_filters_data.put("confirmation", c_actionData);

						command_reset_filters.put("properties", command_reset_filters_data);
						groupItems_additional.put(command_reset_filters);
					}

					// Follows the same three-way availability rule as the filter button, this time
					// for the device settings reset command.
					final String settings_reset_available = data.controls.get(HeatingUnitHRVDataControlsID.COMMAND_DEVICE_RESET).status.toString();
					if (!settings_reset_available.equalsIgnoreCase(HeatingUnitStatusWithNotAvailable.NOT_AVAILABLE.toString())) {
						final JSONObject command_settings = new JSONObject();
						command_settings.put("id", BASE_SETTINGS_RESET);
						command_settings.put("type", "button");
						if (settings_reset_available.equalsIgnoreCase(HeatingUnitStatusWithNotAvailable.DISABLED.toString())) command_settings.put("enabled", false);
						final JSONObject command_settings_data = new JSONObject();
						command_settings_data.put("type", "input");
						command_settings_data.put("action", "settings_reset");
						command_settings_data.put("label", activity.getString(R.string.devices_hrv_settings_command_settings_failsafe_reset));
						final JSONObject c_actionData2 = new JSONObject();
						c_actionData2.put("button_cancel", activity.getString(R.string.devices_hrv_settings_command_settings_failsafe_reset_confirmation_btn_cancel));
						c_actionData2.put("button_ok", activity.getString(R.string.devices_hrv_settings_command_settings_failsafe_reset_confirmation_btn_continue));
						c_actionData2.put("text", activity.getString(R.string.devices_hrv_settings_command_settings_failsafe_reset_confirmation_message));
						command_settings_data.put("confirmation", c_actionData2);
						command_settings.put("properties", command_settings_data);
						groupItems_additional.put(command_settings);
					}
					groupData_additional.put("items", groupItems_additional);
					group_additional.put("properties", groupData_additional);
					items.put(group_additional);

					// The returned form id is FORM_BASE, because formId was not rewritten for this
					// slot.
					return createResponseForm(finalizeForm(items, formId).toString());
				} catch (JSONException e) {
					Log.e("createForm", "Error creating form");
				}
				break;

			//-----------------------------CO2 SENSORS--------------------------------
			case FORM_CO2_SENSORS:
				try {

					// Each sensor group is added only when at least one matching periphery exists,
					// so an empty group is never emitted.
					if (hasCo2Sensor(peripheries)) {
						JSONObject group_sensors_co2 = new JSONObject();
						group_sensors_co2.put("id", "group_co2_sensors");
						group_sensors_co2.put("type", "group");
						JSONObject group_sensors_co2_data = new JSONObject();
						group_sensors_co2_data.put("title", activity.getString(R.string.devices_hrv_settings_mode_auto_sensors_co2));
						JSONArray group_sensors_co2_items = new JSONArray();
						// loop all peripheries, find all SENSOR_CO2
						for (HeatingUnitHRVPeriphery p : peripheries) {
							if (p.type == HeatingUnitHRVPeripheryType.SENSOR_CO2) {

								JSONObject button = new JSONObject();
								// For a periphery with id "12", the button id is "button_12" and
								// its action is "form_periphery_12", which is the shape of slot
								// name the detail branch accepts.
								button.put("id", "button_" + p.id);
								button.put("type", "button");
								JSONObject button_data = new JSONObject();
								button_data.put("label", p.title);
								button_data.put("type", "input");
								button_data.put("alignment", "left");
								button_data.put("action", FORM_PERIPHERY + p.id);
								button.put("properties", button_data);

								group_sensors_co2_items.put(button);
							}
						}

						group_sensors_co2_data.put("items", group_sensors_co2_items);
						group_sensors_co2.put("properties", group_sensors_co2_data);
						items.put(group_sensors_co2);
					}

					//------------Sensors analog--------------------------------

					if (hasAnalogCo2Sensor(peripheries)) {
						JSONObject group_sensors_analog = new JSONObject();
						group_sensors_analog.put("id", "group_co2_sensors_analog");
						group_sensors_analog.put("type", "group");
						JSONObject group_sensors_analog_data = new JSONObject();
						group_sensors_analog_data.put("title", activity.getString(R.string.devices_hrv_peripheries_group_senzors_analog));
						JSONArray group_sensors_analog_items = new JSONArray();
						// loop all peripheries, find all SENSOR_ANALOG
						for (HeatingUnitHRVPeriphery p : peripheries) {
							if (p.type == HeatingUnitHRVPeripheryType.SENSOR_ANALOG) {
								JSONObject button = new JSONObject();
								button.put("id", "button_" + p.id);
								button.put("type", "button");
								JSONObject button_data = new JSONObject();
								button_data.put("label", p.title);
								button_data.put("type", "input");
								button_data.put("alignment", "left");
								button_data.put("action", FORM_PERIPHERY + p.id);
								button.put("properties", button_data);
								group_sensors_analog_items.put(button);
							}
						}
						group_sensors_analog_data.put("items", group_sensors_analog_items);
						group_sensors_analog.put("properties", group_sensors_analog_data);
						items.put(group_sensors_analog);
					}

					// If neither group was added, the form is still returned with status "ok" and
					// an empty configuration.
					return createResponseForm(finalizeForm(items, formId).toString());
				} catch (JSONException e) {
					Log.e("createForm", "Error creating form");
				}
				break;

			//-------------------DETAIL SENSOR  FOR ALL SETTINGS----------------------------
			case FORM_PERIPHERIES_BY_ID:
				// The prefix length is cut off the start of the slot name, so "form_periphery_12"
				// becomes the lookup id "12".
				final HeatingUnitHRVPeriphery peri = getPeripheryById(slotName.substring(FORM_PERIPHERY.length()), peripheries);
				// An unknown id skips this block and falls through to break, so the method returns
				// null.
				if (peri != null) {
					try {
						JSONObject group_async = new JSONObject();
						group_async.put("id", "group_co2_sensor_settings_" + peri.id);
						group_async.put("type", "group");
						JSONObject group_async_data = new JSONObject();
						group_async_data.put("title", peri.title);
						JSONArray group_async_items = new JSONArray();
						JSONObject text = new JSONObject();
						text.put("id", PERIPHERY_TITLE + peri.id);
						text.put("type", "text");
						JSONObject textProps = new JSONObject();
						textProps.put("label", activity.getString(R.string.devices_hrv_settings_sensor_co2_title));
						// Stored edits are looked up under the per-periphery slot name, the same
						// id the returned form carries. A stored title
						// takes precedence over peri.title.
						if (isNewValueStored(slotName, PERIPHERY_TITLE + peri.id, activity)) {
							// The stored value is put as the raw Object found in the activity's
							// map, without any conversion.
							textProps.put("value", getNewValue(slotName, PERIPHERY_TITLE + peri.id,activity));
						} else {
							textProps.put("value", peri.title);
						}

						textProps.put("placeholder", activity.getString(R.string.devices_hrv_settings_device_title_hint));
						text.put("properties", textProps);
						group_async_items.put(text);

						//Dual slider
						JSONObject dualslider = new JSONObject();
						dualslider.put("id", PERIPHERY_MIN_MAX + peri.id);
						dualslider.put("type", "dualSlider");
						JSONObject dualsliderData = new JSONObject();
						dualsliderData.put("label", activity.getString(R.string.devices_hrv_settings_mode_auto_performance_slider_hint));

						JSONArray dualsliderItems = null;
						// Only SENSOR_CO2 and SENSOR_ANALOG fill the slider. For any other type,
						// dualsliderItems stays null and the put below leaves the slider without
						// an "items" key.
						switch (peri.type) {
							case SENSOR_CO2:
								// The cast relies on the properties object matching the periphery
								// type; a mismatch throws ClassCastException, which the
								// JSONException handler does not catch.
								final HeatingUnitPeripheryExtendedPropertiesSensorCO2 extendedPropertiesSensorCO2 = (HeatingUnitPeripheryExtendedPropertiesSensorCO2) peri.getProperties();
								// The ppm range bounds become the slider limits as strings, and
								// ppm_min and ppm_max set the two handle positions.
								dualsliderData.put("value_min", String.valueOf(extendedPropertiesSensorCO2.settings.ppm_range_min));
								dualsliderData.put("value_max", String.valueOf(extendedPropertiesSensorCO2.settings.ppm_range_max));
								dualsliderData.put("value_step", "1");
								dualsliderItems = new JSONArray();
								JSONObject value1 = new JSONObject();
								// For periphery "12" this id becomes
								// "dualslider_periphery_min_max12_value_1", because the slider id
								// already has the periphery id appended.
								value1.put("id", dualslider.get("id") + "_value_1");
								value1.put("value", extendedPropertiesSensorCO2.settings.ppm_min);
								dualsliderItems.put(value1);
								JSONObject value2 = new JSONObject();
								value2.put("id", dualslider.get("id") + "_value_2");
								value2.put("value", extendedPropertiesSensorCO2.settings.ppm_max);
								dualsliderItems.put(value2);
								break;

							case SENSOR_ANALOG:
								final HeatingUnitPeripheryExtendedPropertiesSensorAnalog extendedPropertiesSensorAnalog = (HeatingUnitPeripheryExtendedPropertiesSensorAnalog) peri.getProperties();
								// The analog sensor uses the same layout, with value_range bounds
								// as limits and value_min and value_max as the handle positions.
								dualsliderData.put("value_min", String.valueOf(extendedPropertiesSensorAnalog.settings.value_range_min));
								dualsliderData.put("value_max", String.valueOf(extendedPropertiesSensorAnalog.settings.value_range_max));
								dualsliderData.put("value_step", "1");
								dualsliderItems = new JSONArray();
								JSONObject _value1 = new JSONObject();
								_value1.put("id", dualslider.get("id") + "_value_1");
								_value1.put("value", extendedPropertiesSensorAnalog.settings.value_min);
								dualsliderItems.put(_value1);
								JSONObject _value2 = new JSONObject();
								_value2.put("id", dualslider.get("id") + "_value_2");
								_value2.put("value", extendedPropertiesSensorAnalog.settings.value_max);
								dualsliderItems.put(_value2);
								break;
						}
						dualsliderData.put("items", dualsliderItems);
						dualslider.put("properties", dualsliderData);
						group_async_items.put(dualslider);

						group_async_data.put("items", group_async_items);
						group_async.put("properties", group_async_data);
						items.put(group_async);

						// The form id equals slotName whenever the prefix starts the slot name, so
						// edits stored under this id are found again by isNewValueStored on the
						// next build.
						return createResponseForm(finalizeForm(items, FORM_PERIPHERY + peri.id).toString());
					} catch (JSONException e) {
						Log.e("createForm", "Error creating form");
					}
				}
				break;
			//-----------ERROR--------------
			default:
				// Any unrecognised slot still gets a status "ok" form, holding a single label that
				// shows "Invalid action!".
				try {
					JSONObject infoLabel = new JSONObject();
					infoLabel.put("id", "text_info_error");
					infoLabel.put("type", "label");
					JSONObject labelData = new JSONObject();
					labelData.put("text", "Invalid action!");
					infoLabel.put("properties", labelData);
					items.put(infoLabel);

					return createResponseForm(finalizeForm(items, formId).toString());

				} catch (JSONException e) {
					Log.e("createForm", "Error creating form");
				}
				break;
		}
		// Reached only after a caught JSONException or a missing periphery; every successful
		// branch returns earlier.
		return null;
	}

	/**
	 * Performs a linear search and returns the first periphery whose id equals the given string,
	 * or null if the list is empty or nothing matches.
	 */
	private static HeatingUnitHRVPeriphery getPeripheryById( String peripheryId, List<HeatingUnitHRVPeriphery> peripheries) {

		for (HeatingUnitHRVPeriphery p:peripheries){
			if(p.id.equals(peripheryId)) return p;
		}
		return null;
	}

	/**
	 * Produces
	 * {"status":"ok","form":{"id":formId,"behavior":{"finished":false,"new_page":true},"configuration":items}};
	 * note the key is spelled "behavior", while the variable is "behaviour".
	 */
	private static JSONObject finalizeForm(final JSONArray items, String formId) throws JSONException {
		final JSONObject data = new JSONObject();
		data.put("status", "ok");
		final JSONObject formData = new JSONObject();
		final JSONObject behaviour = new JSONObject();
		behaviour.put("finished", false);
		behaviour.put("new_page", true);
		formData.put("id", formId);
		formData.put("behavior", behaviour);
		formData.put("configuration", items);
		data.put("form", formData);

		return data;
	}

	private static ResponseForm createResponseForm(final String data) {
		// A new Gson is built on each call, registering FormDeserializer for Item and the
		// EnumAdapterFactory, so the JSON text is mapped onto the ResponseForm model.
		final Gson gson = new GsonBuilder()
				.registerTypeAdapter(Item.class, new FormDeserializer())
				.registerTypeAdapterFactory(new EnumAdapterFactory())
				.create();
		return gson.fromJson(data, ResponseForm.class);
	}

	private static boolean isNewValueStored(String slotName, final String propertyName, final KSWRFormsActivity activity) {
		// True only when the slot has a stored map and that map contains the property. The stored
		// slot value is cast to a raw Map, so it must be a Map.
		return activity.getForms().containsKey(slotName) && ((Map) activity.getForms().get(slotName)).containsKey(propertyName);
	}

	/**
	 * Call this only after isNewValueStored returns true; for a slot with nothing stored, get
	 * returns null and the following .get throws NullPointerException.
	 */
	private static Object getNewValue(String slotName, final String propertyName, final KSWRFormsActivity activity) {
		return ((Map) activity.getForms().get(slotName)).get(propertyName);
	}


	/**
	 * Stops at the first SENSOR_ANALOG periphery and returns false for an empty list.
	 */
	private static boolean hasAnalogCo2Sensor(List<HeatingUnitHRVPeriphery> peripheries){
		// return TRUE if exist at least one peripheries which type is Analog
		for (HeatingUnitHRVPeriphery p : peripheries) {
			if (p.type == HeatingUnitHRVPeripheryType.SENSOR_ANALOG) {
				return true;
			}
		}
		return  false;
	}

	/**
	 * Stops at the first SENSOR_CO2 periphery and returns false for an empty list.
	 */
	private static boolean hasCo2Sensor(List<HeatingUnitHRVPeriphery> peripheries){
		// return TRUE if exist at least one peripheries which type is Co2
		for (HeatingUnitHRVPeriphery p : peripheries) {
			if (p.type == HeatingUnitHRVPeripheryType.SENSOR_CO2) {
				return true;
			}
		}
		return  false;
	}

	private static boolean showItem(HeatingUnitStatusWithNotAvailable item){
		// Compares by reference against one constant, so a null status also counts as shown.
		return item != HeatingUnitStatusWithNotAvailable.NOT_AVAILABLE;
	}
}
