/*
 * Builds the dynamic-form screens for a TP207 heating unit's settings as JSON, then turns that
 * JSON into a ResponseForm through Gson. createForm chooses the screen by action string. The base
 * form gets a general group, a thermostat group, a temperature group and a group holding the
 * advanced-settings button. The advanced form gets a notifications group and a heating group. Any
 * other action gets a single error label. Every generator appends its groups to one shared
 * JSONArray, which finalizeForm wraps in the response envelope and createResponseForm parses. On
 * the advanced form, values already held in the activity's forms map, keyed by form id and then
 * item id, take precedence over the device's reported values.
 */
package cz.talsazo.myjablotron.forms;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.talsazo.myjablotron.activity.KSWRFormsActivity;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitSettingsExtendedPropertiesTP207HardwareLock;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207Settings;
import cz.dalmenia.dynforms.gson.EnumAdapterFactory;
import cz.dalmenia.dynforms.gson.FormDeserializer;
import cz.dalmenia.dynforms.model.Item;
import cz.dalmenia.dynforms.model.ItemAlignmentEnum;
import cz.dalmenia.dynforms.model.ResponseForm;

import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeatingUnitTP207SettingsForm {

    /**
     * Form ids. createForm switches on them and finalizeForm writes the chosen one as the form
     * "id". isNewValueStored also uses the same string as the outer key into the activity's forms
     * map.
     */
    public final static String FORM_BASE = "form_base";
    public final static String FORM_ADVANCED_SETTINGS = "form_advanced_settings";

    /**
     * Item ids for the base form. Each string becomes the "id" of a generated item, so they are
     * the names under which the form's entries are identified.
     */
    public final static String BASE_DEVICE_TITLE = "text_device_title";
    public final static String BASE_TIMEZONE = "select_timezone";
    public final static String BASE_HARDWARE_LOCK = "select_hardware_lock";
    public final static String BASE_TECHNICAL_ACCESS = "select_technical_access";
    public final static String BASE_EXTRACOMFORT_MODE = "checkbox_extracomfort_mode";
    public final static String BASE_EXTRA_COMFORT_TEMPERATURE = "slider_extra_comfort_temperature";
    public final static String BASE_COMFORT_TEMPERATURE = "slider_comfort_temperature";
    public final static String BASE_ECONOMIC_TEMPERATURE = "slider_economic_temperature";
    public final static String BASE_MINIMAL_TEMPERATURE = "slider_minimal_temperature";
    public final static String BASE_MAXIMAL_TEMPERATURE = "slider_maximal_temperature";
    public final static String BASE_UI_HUMIDITY_DISPLAYED = "checkbox_ui_humidity_displayed";

    /**
     * Item ids for the advanced form. They are also the inner keys looked up in the activity's
     * forms map, so a stored value is found only if it was saved under exactly this id.
     */
    public final static String ADVANCED_HYSTERESIS = "slider_hysteresis";
    public final static String ADVANCED_ADAPTIVE_MODE = "checkbox_adaptive_mode";
    public final static String ADVANCED_STABILIZATION = "checkbox_stabilization_mode";
    public final static String ADVANCED_TEMPERATURE_BELOW = "slider_temperature_below";
    public final static String ADVANCED_TEMPERATURE_ABOVE = "slider_temperature_above";

    /**
     * Returns null whenever any JSONException is thrown, so callers get either a whole form or
     * nothing, never a partial one. For example, action "form_base" yields four groups,
     * "form_advanced_settings" yields two groups, and "foo" yields one label whose form id is
     * "foo".
     */
    public static ResponseForm createForm(String action, HeatingUnitDevice deviceData, HeatingUnitRooms deviceRoomData, KSWRFormsActivity act) {

        // Resolved through the factory once, before the switch, for every action, including the
        // advanced and invalid ones that never read it.
        HeatingUnitTP207Settings settings = HeatingUnitTP207Factory.getHeatingUnitTP207(deviceData).settings;
        // Shared accumulator. Each generator appends its groups in call order, and that order
        // becomes the order of the "configuration" array.
        JSONArray itemsArray = new JSONArray();

        switch (action) {
            // Group order is fixed by the call order below: general, thermostat, temperature, then
            // the button that leads to the advanced form. "..." is passed as the placeholder for
            // the select items.
            case FORM_BASE:
                //Start response
                try {

                    //BASIC
                    generateGroupBasicSettings(deviceData, act, settings, "...", itemsArray);

                    //THERMOSTAT
                    generateGroupThermostat(settings, act, "...", itemsArray);

                    //TEMPERATURE SETTINGS
                    generateGroupTemperatureSett(settings, act, itemsArray);

                    //EXTENDED btn
                    generateGroupExtendedButton(itemsArray, act);

                    //FINALIZE RESPONSE FORM
                    JSONObject fullForm = finalizeForm(itemsArray, action);

                    //RESPONSE
                    return createResponseForm(fullForm.toString());

                } catch (JSONException e) {
                    // The exception is logged without its details and the method returns null
                    // instead of a form.
                    Log.e("createForm", "Error creating form");
                    return null;
                }

            // Reads the extended properties from deviceData rather than from the factory-built
            // settings. A null deviceData passes null, which makes generateAdvancedSettings add
            // nothing, so the form is still returned with an empty configuration.
            case FORM_ADVANCED_SETTINGS:
                //Start response
                try {

                    //ADVANCED SETTINGS
                    generateAdvancedSettings(action, act, itemsArray, deviceData!= null ? deviceData.realmGet$settings().realmGet$extended_properties() : null);

                    //FINALIZE RESPONSE FORM
                    JSONObject fullForm = finalizeForm(itemsArray, action);

                    //RESPONSE
                    return createResponseForm(fullForm.toString());

                } catch (JSONException e) {
                    Log.e("createForm", "Error creating form");
                    return null;
                }

            // Any unrecognised action still goes through finalizeForm, so the caller gets a normal
            // "ok" envelope that carries the unknown action as its id and one label as its only
            // item.
            default:
                try {

                    JSONObject text = new JSONObject();
                    text.put("id", "text_info_error");
                    text.put("type", "label");
                    JSONObject textProps = new JSONObject();
                    textProps.put("text", "Invalid action!");
                    text.put("properties", textProps);
                    itemsArray.put(text);

                    //FINALIZE RESPONSE FORM
                    JSONObject fullForm = finalizeForm(itemsArray, action);

                    //RESPONSE
                    return createResponseForm(fullForm.toString());

                } catch (JSONException e) {
                    Log.e("createForm", "Error creating form");
                    return null;
                }
        }
    }

    /**
     * Appends the general group: a text field for the device title, then a timezone select with a
     * filter. deviceData must be non-null here, because its title is read directly.
     */
    private static void generateGroupBasicSettings(HeatingUnitDevice deviceData, KSWRFormsActivity act, HeatingUnitTP207Settings settings, String placeholder, JSONArray itemsArray) throws JSONException {

        JSONObject deviceGroup = new JSONObject();
        deviceGroup.put("id", "group_basic_settings");
        deviceGroup.put("type", "group");
        JSONObject deviceGroupProps = new JSONObject();
        deviceGroupProps.put("title", act.getString(R.string.devices_tcu_settings_group_general));

        JSONArray deviceGroupItems = new JSONArray();
        JSONObject deviceTitle = new JSONObject();
        deviceTitle.put("id", BASE_DEVICE_TITLE);
        deviceTitle.put("type", "text");
        JSONObject deviceTitleProps = new JSONObject();
        deviceTitleProps.put("label", act.getString(R.string.devices_tcu_settings_device_title_hint));
        // The text field starts with the device's current title, and the same string resource
        // serves as both label and placeholder.
        deviceTitleProps.put("value", deviceData.realmGet$title());
        deviceTitleProps.put("placeholder", act.getString(R.string.devices_tcu_settings_device_title_hint));
        deviceTitle.put("properties", deviceTitleProps);
        deviceGroupItems.put(deviceTitle);

        JSONObject timezone = new JSONObject();
        timezone.put("id", BASE_TIMEZONE);
        timezone.put("type", "select");
        JSONObject timezoneProps = new JSONObject();
        timezoneProps.put("label", act.getString(R.string.sets_device_timezone));
        timezoneProps.put("show_filter", true);
        JSONArray timezones = new JSONArray();
        // Each timezone string from the resource array is used as both the option id and its
        // title. That way, a stored timezone equal to one of these strings selects that option.
        String[] timezoneArray = act.getResources().getStringArray(R.array.device_settings_timezones);
        // A null or empty resource array leaves the items list empty, but the select is still
        // added.
        if (timezoneArray != null && timezoneArray.length > 0) {
            for (String oneWarning : timezoneArray) {
                JSONObject timezoneItem = new JSONObject();
                timezoneItem.put("id", oneWarning);
                timezoneItem.put("title", oneWarning);
                timezones.put(timezoneItem);
            }
        }
        // "value" is set only when the device reports a timezone. Otherwise the key is absent and
        // the select has only its placeholder.
        if (settings.timezone != null) timezoneProps.put("value", settings.timezone);
        timezoneProps.put("placeholder", placeholder);
        timezoneProps.put("items", timezones);
        timezone.put("properties", timezoneProps);
        deviceGroupItems.put(timezone);

        deviceGroupProps.put("items", deviceGroupItems);
        deviceGroup.put("properties", deviceGroupProps);
        itemsArray.put(deviceGroup);
    }

    /**
     * Appends the thermostat group. It always has the hardware-lock select and its hint. The
     * extra-comfort checkbox and the humidity checkbox are added, each with its hint, only when
     * the device reports those features as available.
     */
    private static void generateGroupThermostat(HeatingUnitTP207Settings settings, KSWRFormsActivity act, String placeholder, JSONArray itemsArray) throws JSONException {

        JSONObject thermostatGroup = new JSONObject();
        thermostatGroup.put("id", "group_thermostat");
        thermostatGroup.put("type", "group");
        JSONObject thermostatGroupProps = new JSONObject();
        thermostatGroupProps.put("title", act.getString(R.string.devices_tcu_settings_group_thermostat));
        JSONArray thermostatGroupItems = new JSONArray();

        JSONObject hardwareLock = new JSONObject();
        // The id is written as a literal, but it is the same string as BASE_HARDWARE_LOCK.
        hardwareLock.put("id", "select_hardware_lock");
        hardwareLock.put("type", "select");
        JSONObject hardwareLockProps = new JSONObject();
        hardwareLockProps.put("label", act.getString(R.string.devices_tcu_settings_thermostat_lock));
        hardwareLockProps.put("show_filter", false);
        JSONArray hardwareLockOptions = new JSONArray();
        // Starts as the lowercase FULL name and is replaced only by the lock that matches the
        // device's hardware_lock. It therefore stays "full" when settings, its extended properties
        // or the device's lock value is null.
        String hardwareLockValue = HeatingUnitSettingsExtendedPropertiesTP207HardwareLock.FULL.toString().toLowerCase();
        // the title is kept from the previous option when a lock value has no own case
        String lockTitle = null;
        // One option per enum constant, in declaration order. Each id is the lowercase constant
        // name, so PARTIAL becomes "partial", and a device reporting PARTIAL sets the select's
        // value to "partial".
        for (HeatingUnitSettingsExtendedPropertiesTP207HardwareLock oneLock : HeatingUnitSettingsExtendedPropertiesTP207HardwareLock.values()) {
            switch (oneLock) {
                case FULL:
                    lockTitle = act.getString(R.string.devices_tcu_settings_thermostat_lock_opt_full);
                    // The same match test is repeated in each case. Only the constant equal to the
                    // device's hardware_lock overwrites hardwareLockValue, so at most one option
                    // becomes the value.
                    if (settings != null && settings.extended_properties != null && oneLock == settings.extended_properties.hardware_lock) hardwareLockValue = oneLock.toString().toLowerCase();
                    break;
                case PARTIAL:
                    lockTitle = act.getString(R.string.devices_tcu_settings_thermostat_lock_opt_partial);
                    if (settings != null && settings.extended_properties != null && oneLock == settings.extended_properties.hardware_lock) hardwareLockValue = oneLock.toString().toLowerCase();
                    break;
                case DISABLED:
                    lockTitle = act.getString(R.string.devices_tcu_settings_thermostat_lock_opt_disabled);
                    if (settings != null && settings.extended_properties != null && oneLock == settings.extended_properties.hardware_lock) hardwareLockValue = oneLock.toString().toLowerCase();
                    break;
            }
            // A constant that no case handled, and that has no title carried over, falls back to
            // its own lowercase name as the title.
            if (lockTitle == null) lockTitle = oneLock.toString().toLowerCase();
            JSONObject lockItem = new JSONObject();
            // The id is lowercased the same way as hardwareLockValue, which is what lets the
            // select's value match one of these ids.
            lockItem.put("id", oneLock.toString().toLowerCase());
            lockItem.put("title", lockTitle);
            hardwareLockOptions.put(lockItem);
        }
        hardwareLockProps.put("value", hardwareLockValue);
        hardwareLockProps.put("placeholder", placeholder);
        hardwareLockProps.put("items", hardwareLockOptions);
        hardwareLock.put("properties", hardwareLockProps);
        thermostatGroupItems.put(hardwareLock);

        JSONObject hardwareLockHint = new JSONObject();
        hardwareLockHint.put("id", "hardware_lock_hint");
        hardwareLockHint.put("type", "label");
        JSONObject hardwareLockHintProps = new JSONObject();
        hardwareLockHintProps.put("text", act.getString(R.string.devices_tcu_settings_thermostat_lock_hint));
        hardwareLockHintProps.put("alignment", ItemAlignmentEnum.LEFT);
        // text_color is given as the integer style resource id, not as a colour value.
        hardwareLockHintProps.put("text_color", R.style.App_Text_Subtle_Small);
        hardwareLockHint.put("properties", hardwareLockHintProps);
        thermostatGroupItems.put(hardwareLockHint);

        // Skipped only when the status is NOT_AVAILABLE. A null status passes showItem, because
        // null is not NOT_AVAILABLE. The checkbox then shows unchecked, because getStatus gives
        // false for null.
        if (settings != null && settings.extended_properties != null && showItem(settings.extended_properties.extracomfort_mode)) {

            JSONObject extraComfortMode = new JSONObject();
            extraComfortMode.put("id", BASE_EXTRACOMFORT_MODE);
            extraComfortMode.put("type", "checkbox");
            JSONObject extraComfortModeProps = new JSONObject();
            extraComfortModeProps.put("label", act.getString(R.string.devices_tcu_settings_extracomfort));
            // The checkbox is ticked only for ENABLED. Every other status maps to false.
            extraComfortModeProps.put("value", getStatus(settings.extended_properties.extracomfort_mode));
            extraComfortMode.put("properties", extraComfortModeProps);
            thermostatGroupItems.put(extraComfortMode);

            JSONObject extraComfortModeHint = new JSONObject();
            extraComfortModeHint.put("id", "extra_comfort_hint");
            extraComfortModeHint.put("type", "label");
            JSONObject extraComfortModeHintProps = new JSONObject();
            extraComfortModeHintProps.put("text", act.getString(R.string.devices_tcu_settings_extracomfort_hint));
            extraComfortModeHintProps.put("alignment", ItemAlignmentEnum.LEFT);
            extraComfortModeHintProps.put("text_color", R.style.App_Text_Subtle_Small);
            extraComfortModeHint.put("properties", extraComfortModeHintProps);
            thermostatGroupItems.put(extraComfortModeHint);
        }

        // Same rule as extra-comfort. The humidity checkbox and its hint are added together or not
        // at all, depending only on ui_humidity_displayed.
        if (settings != null && settings.extended_properties != null && showItem(settings.extended_properties.ui_humidity_displayed)) {

            JSONObject humidity = new JSONObject();
            humidity.put("id", BASE_UI_HUMIDITY_DISPLAYED);
            humidity.put("type", "checkbox");
            JSONObject humidityProps = new JSONObject();
            humidityProps.put("label", act.getString(R.string.devices_tcu_settings_humidity));
            humidityProps.put("value", getStatus(settings.extended_properties.ui_humidity_displayed));
            humidity.put("properties", humidityProps);
            thermostatGroupItems.put(humidity);

            JSONObject humidityHint = new JSONObject();
            humidityHint.put("id", "humidity_hint");
            humidityHint.put("type", "label");
            JSONObject humidityHintProps = new JSONObject();
            humidityHintProps.put("text", act.getString(R.string.devices_tcu_settings_humidity_hint));
            humidityHintProps.put("alignment", ItemAlignmentEnum.LEFT);
            humidityHintProps.put("text_color", R.style.App_Text_Subtle_Small);
            humidityHint.put("properties", humidityHintProps);
            thermostatGroupItems.put(humidityHint);
        }

        thermostatGroupProps.put("items", thermostatGroupItems);
        thermostatGroup.put("properties", thermostatGroupProps);
        itemsArray.put(thermostatGroup);
    }

    /**
     * Appends the temperature group with min and max sliders. Both sliders are always added, but
     * their range and value appear only when extended properties exist.
     */
    private static void generateGroupTemperatureSett(HeatingUnitTP207Settings settings, KSWRFormsActivity act, JSONArray itemsArray) throws JSONException {

        JSONObject temperatureGroup = new JSONObject();
        temperatureGroup.put("id", "group_temperature_settings");
        temperatureGroup.put("type", "group");
        JSONObject temperatureGroupProps = new JSONObject();
        temperatureGroupProps.put("title", act.getString(R.string.devices_tcu_settings_group_temp_settings));
        JSONArray temperatureGroupItems = new JSONArray();

        JSONObject tempMin = new JSONObject();
        tempMin.put("id", BASE_MINIMAL_TEMPERATURE);
        tempMin.put("type", "slider");
        JSONObject tempMinProps = new JSONObject();
        tempMinProps.put("label", act.getString(R.string.devices_tcu_settings_temp_min));
        // Range bounds are written as strings through String.valueOf, while the current value is
        // written as the getter returns it. Without extended properties, the slider has a label
        // and a step but no range or value.
        if (settings != null && settings.extended_properties != null) {
            tempMinProps.put("value_min", String.valueOf(settings.extended_properties.temp_min.realmGet$range_min()));
            tempMinProps.put("value_max", String.valueOf(settings.extended_properties.temp_min.realmGet$range_max()));
            tempMinProps.put("value", settings.extended_properties.temp_min.realmGet$value());
        }
        // The step is fixed at 0.5 for both sliders, whatever range the device reports.
        tempMinProps.put("value_step", "0.5");
        tempMin.put("properties", tempMinProps);
        temperatureGroupItems.put(tempMin);

        JSONObject tempMax = new JSONObject();
        tempMax.put("id", BASE_MAXIMAL_TEMPERATURE);
        tempMax.put("type", "slider");
        JSONObject tempMaxProps = new JSONObject();
        tempMaxProps.put("label", act.getString(R.string.devices_tcu_settings_temp_max));
        if (settings != null && settings.extended_properties != null) {
            tempMaxProps.put("value_min", String.valueOf(settings.extended_properties.temp_max.realmGet$range_min()));
            tempMaxProps.put("value_max", String.valueOf(settings.extended_properties.temp_max.realmGet$range_max()));
            tempMaxProps.put("value", settings.extended_properties.temp_max.realmGet$value());
        }
        tempMaxProps.put("value_step", "0.5");
        tempMax.put("properties", tempMaxProps);
        temperatureGroupItems.put(tempMax);

        temperatureGroupProps.put("items", temperatureGroupItems);
        temperatureGroup.put("properties", temperatureGroupProps);
        itemsArray.put(temperatureGroup);
    }

    /**
     * Appends a group holding a single button. Its "action" is FORM_ADVANCED_SETTINGS, the same
     * string createForm switches on to build the advanced form.
     */
    private static void generateGroupExtendedButton(JSONArray itemsArray, KSWRFormsActivity act) throws JSONException {

        JSONObject extendedBtnGroup = new JSONObject();
        extendedBtnGroup.put("id", "group_extended_settings");
        extendedBtnGroup.put("type", "group");
        JSONObject extendedBtnGroupProps = new JSONObject();
        extendedBtnGroupProps.put("title", act.getString(R.string.devices_tcu_settings_group_advanced));
        JSONArray extendedBtnGroupItems = new JSONArray();

        JSONObject extendedBtn = new JSONObject();
        extendedBtn.put("id", "button_advanced_settings");
        extendedBtn.put("type", "button");
        JSONObject extendedBtnProps = new JSONObject();
        extendedBtnProps.put("label", act.getString(R.string.devices_tcu_settings_group_advanced));
        extendedBtnProps.put("action", FORM_ADVANCED_SETTINGS);
        // This "type" sits inside the button's properties and is separate from the item's own
        // "type" of "button".
        extendedBtnProps.put("type", "input");
        extendedBtn.put("properties", extendedBtnProps);
        extendedBtnGroupItems.put(extendedBtn);

        extendedBtnGroupProps.put("items", extendedBtnGroupItems);
        extendedBtnGroup.put("properties", extendedBtnGroupProps);
        itemsArray.put(extendedBtnGroup);
    }

    /**
     * Adds no items when the extended properties are null. Otherwise expects warnings, temp_below,
     * temp_above and hysteresis present. Every range and value below is read from them without
     * null checks, and any stored user value overrides the device value.
     */
    private static void generateAdvancedSettings(String action, KSWRFormsActivity act, JSONArray itemsArray, HeatingUnitSettingsExtendedProperties heatingUnitSettingsExtendedProperties) throws JSONException {

        if (heatingUnitSettingsExtendedProperties == null) return;

        // The first group, titled with the notifications string, holds the two warning-threshold
        // sliders and their hints. The second group, titled with the heating string, holds
        // hysteresis, adaptive mode and stabilization.
        JSONObject notificationsGroup = new JSONObject();
        notificationsGroup.put("id", "group_advanced_settings");
        notificationsGroup.put("type", "group");
        JSONObject advancedSetGroupProps = new JSONObject();
        advancedSetGroupProps.put("title", act.getString(R.string.devices_tcu_settings_group_notifications));
        JSONArray advancedSetGroupItems = new JSONArray();

        JSONObject temperatureLow = new JSONObject();
        temperatureLow.put("id", ADVANCED_TEMPERATURE_BELOW);
        temperatureLow.put("type", "slider");
        JSONObject temperatureLowProps = new JSONObject();
        temperatureLowProps.put("label", act.getString(R.string.devices_tcu_settings_notify_temp_below));
        // Range bounds come from the device's warning entry as strings. The step of "1" means
        // whole-degree changes, unlike the 0.5 step on the base form.
        temperatureLowProps.put("value_min", String.valueOf(heatingUnitSettingsExtendedProperties.realmGet$warnings().realmGet$temp_below().realmGet$range_min()));
        temperatureLowProps.put("value_max", String.valueOf(heatingUnitSettingsExtendedProperties.realmGet$warnings().realmGet$temp_below().realmGet$range_max()));
        temperatureLowProps.put("value_step", "1");
        // For example, if the forms map holds {"form_advanced_settings":
        // {"slider_temperature_below": 5}}, the slider shows 5 and the device's temp_below value
        // is ignored. Without that entry, the device value is shown.
        temperatureLowProps.put("value", isNewValueStored(action, ADVANCED_TEMPERATURE_BELOW, act) ? getNewValue(action, ADVANCED_TEMPERATURE_BELOW, act) : heatingUnitSettingsExtendedProperties.realmGet$warnings().realmGet$temp_below().realmGet$value()); //get new value from storage
        temperatureLow.put("properties", temperatureLowProps);
        advancedSetGroupItems.put(temperatureLow);

        JSONObject temperatureLowHint = new JSONObject();
        // Hint ids are plain literals, not constants, and nothing else here looks them up.
        temperatureLowHint.put("id", "slider_temperature_below_hint");
        temperatureLowHint.put("type", "label");
        JSONObject temperatureLowHintProps = new JSONObject();
        temperatureLowHintProps.put("text", act.getString(R.string.devices_tcu_settings_notify_temp_below_hint));
        temperatureLowHintProps.put("alignment", ItemAlignmentEnum.LEFT);
        temperatureLowHintProps.put("text_color", R.style.App_Text_Subtle_Small);
        temperatureLowHint.put("properties", temperatureLowHintProps);
        advancedSetGroupItems.put(temperatureLowHint);

        JSONObject temperatureHigh = new JSONObject();
        temperatureHigh.put("id", ADVANCED_TEMPERATURE_ABOVE);
        temperatureHigh.put("type", "slider");
        JSONObject temperatureHighProps = new JSONObject();
        temperatureHighProps.put("label", act.getString(R.string.devices_tcu_settings_notify_temp_above));
        temperatureHighProps.put("value_min", String.valueOf(heatingUnitSettingsExtendedProperties.realmGet$warnings().realmGet$temp_above().realmGet$range_min()));
        temperatureHighProps.put("value_max", String.valueOf(heatingUnitSettingsExtendedProperties.realmGet$warnings().realmGet$temp_above().realmGet$range_max()));
        temperatureHighProps.put("value_step", "1");
        // Same precedence as temp_below: a stored value under "slider_temperature_above" wins over
        // the device's temp_above value.
        temperatureHighProps.put("value", isNewValueStored(action, ADVANCED_TEMPERATURE_ABOVE, act) ? getNewValue(action, ADVANCED_TEMPERATURE_ABOVE, act) : heatingUnitSettingsExtendedProperties.realmGet$warnings().realmGet$temp_above().realmGet$value());
        temperatureHigh.put("properties", temperatureHighProps);
        advancedSetGroupItems.put(temperatureHigh);

        JSONObject temperatureHighHint = new JSONObject();
        temperatureHighHint.put("id", "slider_temperature_upper_hint");
        temperatureHighHint.put("type", "label");
        JSONObject temperatureHighHintProps = new JSONObject();
        temperatureHighHintProps.put("text", act.getString(R.string.devices_tcu_settings_notify_temp_above_hint));
        temperatureHighHintProps.put("alignment", ItemAlignmentEnum.LEFT);
        temperatureHighHintProps.put("text_color", R.style.App_Text_Subtle_Small);
        temperatureHighHint.put("properties", temperatureHighHintProps);
        advancedSetGroupItems.put(temperatureHighHint);

        advancedSetGroupProps.put("items", advancedSetGroupItems);
        notificationsGroup.put("properties", advancedSetGroupProps);
        itemsArray.put(notificationsGroup);

        // The second group is appended after the notifications group, so the two appear in that
        // order in the configuration array.
        JSONObject advancedSetGroup = new JSONObject();
        advancedSetGroup.put("id", "group_hysteresis");
        advancedSetGroup.put("type", "group");
        JSONObject advancedSetGroupProps2 = new JSONObject();
        advancedSetGroupProps2.put("title", act.getString(R.string.devices_tcu_settings_group_heating));
        JSONArray advancedSetGroupItems2 = new JSONArray();

        JSONObject hysteresis = new JSONObject();
        hysteresis.put("id", ADVANCED_HYSTERESIS);
        hysteresis.put("type", "slider");
        JSONObject hysteresisProps = new JSONObject();
        hysteresisProps.put("label", act.getString(R.string.devices_tcu_settings_hysteresis));
        hysteresisProps.put("value_min", String.valueOf(heatingUnitSettingsExtendedProperties.realmGet$hysteresis().realmGet$range_min()));
        hysteresisProps.put("value_max", String.valueOf(heatingUnitSettingsExtendedProperties.realmGet$hysteresis().realmGet$range_max()));
        // A step of 0.1 gives the hysteresis slider finer resolution than any other slider in this
        // file.
        hysteresisProps.put("value_step", "0.1");
        // A stored hysteresis value must be a Float, because it is cast before being wrapped.
        // Either way, the result goes through Float.valueOf before being put into the properties.
        hysteresisProps.put("value", Float.valueOf(isNewValueStored(action, ADVANCED_HYSTERESIS, act) ? (Float) getNewValue(action, ADVANCED_HYSTERESIS, act) : heatingUnitSettingsExtendedProperties.realmGet$hysteresis().realmGet$value()));
        hysteresis.put("properties", hysteresisProps);
        advancedSetGroupItems2.put(hysteresis);

        JSONObject hysteresisHint = new JSONObject();
        hysteresisHint.put("id", "slider_hysteresis_hint");
        hysteresisHint.put("type", "label");
        JSONObject hysteresisHintProps = new JSONObject();
        hysteresisHintProps.put("text", act.getString(R.string.devices_tcu_settings_hysteresis_hint));
        hysteresisHintProps.put("alignment", ItemAlignmentEnum.LEFT);
        hysteresisHintProps.put("text_color", R.style.App_Text_Subtle_Small);
        hysteresisHint.put("properties", hysteresisHintProps);
        advancedSetGroupItems2.put(hysteresisHint);

        JSONObject adaptive = new JSONObject();
        adaptive.put("id", ADVANCED_ADAPTIVE_MODE);
        adaptive.put("type", "checkbox");
        JSONObject adaptiveProps = new JSONObject();
        adaptiveProps.put("label", act.getString(R.string.devices_tcu_settings_adaptive_mode));
        // Unlike the base-form checkboxes, the value is not mapped through getStatus. It is either
        // the stored object or adaptive_mode exactly as the getter returns it.
        adaptiveProps.put("value", isNewValueStored(action, ADVANCED_ADAPTIVE_MODE, act) ? getNewValue(action, ADVANCED_ADAPTIVE_MODE, act) : heatingUnitSettingsExtendedProperties.realmGet$adaptive_mode());
        adaptive.put("properties", adaptiveProps);
        advancedSetGroupItems2.put(adaptive);

        JSONObject adaptiveHint = new JSONObject();
        adaptiveHint.put("id", "adaptive_mode_hint");
        adaptiveHint.put("type", "label");
        JSONObject adaptiveHintProps = new JSONObject();
        adaptiveHintProps.put("text", act.getString(R.string.devices_tcu_settings_adaptive_mode_hint));
        adaptiveHintProps.put("alignment", ItemAlignmentEnum.LEFT);
        adaptiveHintProps.put("text_color", R.style.App_Text_Subtle_Small);
        adaptiveHint.put("properties", adaptiveHintProps);
        advancedSetGroupItems2.put(adaptiveHint);

        JSONObject stabilization = new JSONObject();
        stabilization.put("id", ADVANCED_STABILIZATION);
        stabilization.put("type", "checkbox");
        JSONObject stabilizationProps = new JSONObject();
        stabilizationProps.put("label", act.getString(R.string.devices_tcu_settings_stabilization));
        // Stabilization follows the same rule as adaptive mode: the stored value if present under
        // its id, otherwise the device's stabilization_mode as returned.
        stabilizationProps.put("value", isNewValueStored(action, ADVANCED_STABILIZATION, act) ? getNewValue(action, ADVANCED_STABILIZATION, act) : heatingUnitSettingsExtendedProperties.realmGet$stabilization_mode());
        stabilization.put("properties", stabilizationProps);
        advancedSetGroupItems2.put(stabilization);

        JSONObject stabilizationHint = new JSONObject();
        stabilizationHint.put("id", "stabilization_hint");
        stabilizationHint.put("type", "label");
        JSONObject stabilizationHintProps = new JSONObject();
        stabilizationHintProps.put("text", act.getString(R.string.devices_tcu_settings_stabilization_hint));
        stabilizationHintProps.put("alignment", ItemAlignmentEnum.LEFT);
        stabilizationHintProps.put("text_color", R.style.App_Text_Subtle_Small);
        stabilizationHint.put("properties", stabilizationHintProps);
        advancedSetGroupItems2.put(stabilizationHint);

        advancedSetGroupProps2.put("items", advancedSetGroupItems2);
        advancedSetGroup.put("properties", advancedSetGroupProps2);
        itemsArray.put(advancedSetGroup);
    }

    /**
     * Produces
     * {"status":"ok","form":{"id":action,"behavior":{"finished":false,"new_page":true},"configuration":itemsArray}}.
     * Every action uses the same behavior flags, including the invalid-action label.
     */
    private static JSONObject finalizeForm(JSONArray itemsArray, String action) throws JSONException {

        JSONObject responseFull = new JSONObject();
        responseFull.put("status", "ok");

        JSONObject behaviour = new JSONObject();
        behaviour.put("finished", false);
        behaviour.put("new_page", true);

        JSONObject responseForm = new JSONObject();
        responseForm.put("id", action);
        responseForm.put("behavior", behaviour);
        responseForm.put("configuration", itemsArray); //generated itemsArray
        responseFull.put("form", responseForm);

        return responseFull;
    }

    /**
     * Builds a new Gson for each call. Item elements are decoded through FormDeserializer, and
     * enums through EnumAdapterFactory. The string must be the envelope finalizeForm produces for
     * the ResponseForm mapping to apply.
     */
    private static ResponseForm createResponseForm(String jsonObjectStr) {

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Item.class, new FormDeserializer())
                .registerTypeAdapterFactory(new EnumAdapterFactory())
                .create();

        return gson.fromJson(jsonObjectStr, ResponseForm.class);
    }

    /**
     * True only when the forms map has an entry for the form id and that inner map contains the
     * item id. Because containsKey is used, an item stored with a null value still counts as
     * stored.
     */
    private static boolean isNewValueStored(String formUid, String formItemId, KSWRFormsActivity act) {
        return act.getForms().containsKey(formUid) && ((Map) act.getForms().get(formUid)).containsKey(formItemId);
    }

    /**
     * Call only after isNewValueStored has returned true for the same pair. If there is no map for
     * formUid, get on the outer map returns null and the cast-and-get throws a
     * NullPointerException.
     */
    private static Object getNewValue(String formUid, String formItemId, KSWRFormsActivity act) {
        return ((Map) act.getForms().get(formUid)).get(formItemId);
    }

    /**
     * Hides an item only for NOT_AVAILABLE. Every other status, and null, counts as showable.
     */
    private static boolean showItem(HeatingUnitStatusWithNotAvailable status) {
        return status != HeatingUnitStatusWithNotAvailable.NOT_AVAILABLE;
    }
    /**
     * Maps a status to a checkbox state. Only ENABLED gives true, and every other status and null
     * give false.
     */
    private static boolean getStatus(HeatingUnitStatusWithNotAvailable status) {
        return status == HeatingUnitStatusWithNotAvailable.ENABLED;
    }
}
