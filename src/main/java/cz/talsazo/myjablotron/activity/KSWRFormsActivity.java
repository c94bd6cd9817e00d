/*
 * Shows a chain of dynamically built settings forms for one heating unit, either the HRV or the
 * TP207 kind, picked by the device type, device id and room id in the launch intent. handleAction
 * builds each form with that type's settings form builder, or opens the time plan fragment, and
 * swaps it into the container. stepForward records the action name at currentActionIndex, and that
 * name doubles as the fragment tag used to find the fragment again. Confirming a form copies its
 * valid inputs into forms, keyed by form id. Leaving the root form after a submit turns all
 * collected maps into one setDevice.json request, stores the returned device in Realm and
 * finishes.
 */
package cz.talsazo.myjablotron.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.forms.HeatingUnitHRVSettingsForm;
import cz.talsazo.myjablotron.forms.HeatingUnitTP207SettingsForm;
import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSensorTemperature;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitRooms;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitType;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitTP207Factory;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVPeriphery;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.dalmenia.core.comm.api.Request;
import cz.dalmenia.dynforms.logic.FormContract;
import cz.dalmenia.dynforms.logic.FormFragment;
import cz.dalmenia.dynforms.model.ResponseForm;
import cz.dalmenia.dynforms.view.FormElement;
import cz.dalmenia.dynforms.view.FormElementInput;
import cz.dalmenia.dynforms.view.FormElementInputSelect;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity populates and handles forms
 */
public class KSWRFormsActivity extends JAActivity implements FormContract.OnFormsListener, FormFragment.OnFragmentShownListener
        , PlanFragment.ActionBarInterface, ActivityBaseActionsInterface {

    private final String TAG = "KSWRFormsActivity";
    /**
     * Intent extra keys. start writes them and later methods read them back. The device type extra
     * chooses the branch in every type switch, so it must stay the same for the whole life of the
     * activity.
     */
    private static final String DEVICE_TYPE = "cz.talsazo.myjablotron.activity.KSWRFormsActivity.DEVICE_TYPE";
    private static final String DEVICE_ID = "cz.talsazo.myjablotron.activity.KSWRFormsActivity.DEVICE_ID";
    private static final String ROOM_ID = "cz.talsazo.myjablotron.activity.KSWRFormsActivity.ROOM_ID";
    private static final String PERIPHERY_ID = "cz.talsazo.myjablotron.activity.KSWRFormsActivity.PERIPHERY_ID";
    /**
     * Accepted values of the device type extra. Any other value makes onCreate finish, and the
     * later type switches log an error instead of building a form or request.
     */
    public static final int HRV = 0;
    public static final int TP207 = 1;
    private final String ENABLED = "enabled";
    private final String DISABLED = "disabled";

    /**
     * Some form value has been changed
     */
    public boolean valueChanged = false;

    /**
     * Activity forms
     */
    private Map<String, Map<String, Object>> forms;

    /**
     * Confirmation dialog should be shown when leaving
     */
    public boolean showConfirmDialog = false;
    /**
     * @see FormContract.View
     */
    private FormContract.View mFragment;

    /**
     * If something is really submitted
     */
    private boolean settingsSubmitted = false;

    /**
     * Current action index
     */
    private int currentActionIndex = -1;

    /**
     * Action names by step. The entry at currentActionIndex is the step now shown, and each name
     * is also the back stack tag that getFormFragment uses to find that step's fragment.
     */
    private List<String> actions;

    /**
     * Created by showProgress and dismissed both in onPause and in hideProgress, so it must be
     * checked for null before use.
     */
    private JAProgressDialog talsazoProgressDialog;

    /**
     * Cleared after the first onFragmentShown call, so the periphery select dialog from the intent
     * opens automatically at most once, not every time a form reappears.
     */
    private boolean firstRun = true;

    /**
     * Device
     */
    private HeatingUnitDevice device;
    /**
     * Taken from the intent once in onCreate. handleAction uses it to look up the device again,
     * and both JSON builders write it as the device id.
     */
    private String deviceId;
    /**
     * Resolved from the room id extra among the device's own rooms. It stays null when no room
     * matches, and both JSON builders read its id for the control entry.
     */
    private HeatingUnitRooms room;
    /**
     * Opened in onCreate and closed in onDestroy. The response handler in sendRequest opens and
     * closes its own separate instance.
     */
    private Realm realm;

    /**
     * Set by the plan fragment through deleteSaveButtonsShow and deleteSaveButtonsHide.
     * onCreateOptionsMenu reads it to choose between the plan menu and the empty menu, and to set
     * HRV submit visibility.
     */
    private boolean showSaveDeleteButtons = false;

    /**
     * In this preference are saved default HRV sensor settings for the UI
     */
    public static final String PREFERENCES_HRV_UI = "PREFERENCES_HRV_UI_";
    /**
     * Key prefixes inside PREFERENCES_HRV_UI. saveHRVUISettings appends the device id to each, so
     * device "42" stores its CO2 sensor under PREFERENCES_HRV_DEFAULT_SENSOR_CO2_42.
     */
    public static final String PREFERENCES_HRV_DEFAULT_SENSOR_HUMIDITY = "PREFERENCES_HRV_DEFAULT_SENSOR_HUMIDITY_";
    public static final String PREFERENCES_HRV_DEFAULT_SENSOR_CO2 = "PREFERENCES_HRV_DEFAULT_SENSOR_CO2_";
    public static final String PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_IN = "PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_IN_";
    public static final String PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_OUT = "PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_OUT_";

    /**
     * Starts form by given parameters, parameters different for devices
     *
     * @param activity
     * @param deviceId
     * @param roomId
     * @param deviceType
     * @param peripheryId
     */
    public static void start(Activity activity, String deviceId, String roomId, int deviceType, @Nullable String peripheryId) {
        // The periphery extra is added only when it is non-empty, so onFragmentShown, which checks
        // it for null, treats an empty id the same as no periphery.
        Intent intent = new Intent(activity, KSWRFormsActivity.class);
        intent.putExtra(DEVICE_ID, deviceId);
        intent.putExtra(ROOM_ID, roomId);
        intent.putExtra(DEVICE_TYPE, deviceType);
        if (peripheryId != null && !peripheryId.isEmpty()) {
            intent.putExtra(PERIPHERY_ID, peripheryId);
        }

        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kswrforms);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.devices_detail_menu_item_settings);
        setSupportActionBar(toolbar);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, where it either
        // steps back a form or finishes the settings.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Must exist before handleAction runs below, because stepForward writes into actions and
        // saveFormValues writes into forms.
        actions = new ArrayList<>();
        forms = new HashMap<>();

        deviceId = getIntent().getStringExtra(DEVICE_ID);

        realm = Realm.getDefaultInstance();
        // Looks up the stored device by its id, and the activity finishes when none is found.
        device = realm.where(HeatingUnitDevice.class).equalTo("id", deviceId).findFirst();
        if (device == null) {
            Log.e("onCreate", "device is null");
            finish();
        }
        // Must follow the device lookup, because findRoomById searches that device's rooms and
        // returns null when the device is null.
        room = findRoomById(getIntent().getStringExtra(ROOM_ID));

        // Both known types open at "form_base". currentActionIndex is still -1 here, so
        // handleAction does not add this first form to the back stack, and Back on it leaves the
        // activity.
        switch (getIntent().getIntExtra(DEVICE_TYPE, -1)) {
            case HRV:
                handleAction("form_base");
                break;
            case TP207:
                handleAction("form_base");
                break;
            default:
                finish();
                Log.e("onCreate", "Unknown device type");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the progress dialog whenever the activity leaves the foreground, so no dialog
        // window outlives its visible activity.
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the activity's Realm only while it is still open, so a second close is never
        // attempted.
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
    }

    /**
     * Finds the select element for the periphery given in the intent. After a 150 ms delay, so
     * that the laid-out view has a screen position, it scrolls to the element and opens its
     * chooser if the element is enabled.
     */
    private void openHRVPeripherySettings() {
        final FormFragment mFragment = (FormFragment) this.mFragment;

        String hrvPeripheryFormElementId = getHRVPeripheryFormElementId();
        final FormElementInputSelect element = (FormElementInputSelect) mFragment.getLayoutsByIDs().get(hrvPeripheryFormElementId);

        // getLocationOnScreen fills index 0 with x and index 1 with y. Only y is used, minus the
        // toolbar height, so the element ends up just below the action bar.
        final int[] pos = new int[2];
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                element.getLocationOnScreen(pos);
                KSWRFormsActivity.this.mFragment.scrollToElement(pos[1] - getSupportActionBar().getHeight());
                if (element.isEnabled())
                    element.openDialog();
            }
        }, 150);

    }

    /**
     * Maps the intent's periphery to a base form element id. Temperature sensors map by placement
     * to the inside or outside select, and any other placement shares the humidity select.
     * Humidity sensors use the humidity select, analog and CO2 sensors share the co2 select, and
     * an unmatched id or other type gives null.
     */
    private String getHRVPeripheryFormElementId() {

        List<HeatingUnitHRVPeriphery> peripheries = HeatingUnitHRVFactory.getHeatingUnitHRV(device).peripheries;
        for (HeatingUnitHRVPeriphery p : peripheries) {
            if (p.id.equals(getIntent().getStringExtra(PERIPHERY_ID))) {
                switch (p.type) {
                    case SENSOR_TEMPERATURE:
                        HeatingUnitPeripheryExtendedPropertiesSensorTemperature sensor = (HeatingUnitPeripheryExtendedPropertiesSensorTemperature) p.getProperties();
                        switch (sensor.placed) {
                            case INSIDE:
                                return "select_sensor_temerature_inside";
                            case OUTSIDE:
                                return "select_sensor_temerature_outside";
                            default:
                                return "select_sensor_temerature_humidity";
                        }
                    case SENSOR_HUMIDITY:
                        return "select_sensor_temerature_humidity";
                    case SENSOR_ANALOG:
                    case SENSOR_CO2:
                        return "select_sensor_temerature_co2";
                }
            }
        }
        return null;
    }

    @Override
    public void handleAction(String action) {
        // Reads the device again on every action, so each new form is built from the latest stored
        // state, including updates written since onCreate.
        device = realm.where(HeatingUnitDevice.class).equalTo("id", deviceId).findFirst();

        // The time plan is not a dynamic form. Its fragment always joins the back stack under the
        // tag "plan", which the save item uses to find it. The menu is rebuilt because
        // onCreateOptionsMenu switches on the current action.
        if (action.equals("time_plan_settings")) {
            Fragment fragment = PlanFragment.newInstance(false, true, device.realmGet$id(), PlanFragment.UnitDeviceTypeEnum.HRV);
            replaceFragment(fragment, true, "plan");

            stepForward(action);
            invalidateOptionsMenu();
            return;
        }

        // A null form from either builder means the action is ignored: nothing is replaced and no
        // step is recorded.
        ResponseForm form = null;
        switch (getIntent().getIntExtra(DEVICE_TYPE, -1)) {
            case HRV:
                form = HeatingUnitHRVSettingsForm.createForm(action, device, this);
                break;
            case TP207:
                form = HeatingUnitTP207SettingsForm.createForm(action, device, room, this);
                break;
            default:
                Log.e("handleAction", "Unknown device type");
        }

        if (form == null) {
            return;
        }

        // Only forms opened from an earlier step go on the back stack. On the first call the index
        // is -1, so there is no back stack entry and the index becomes 0; a second call adds an
        // entry and the index becomes 1.
        replaceForm(form, currentActionIndex > -1);

        // Recorded after the replace, so currentActionIndex always points at the action whose
        // fragment was just committed.
        stepForward(action);
    }

    @Override
    public void valueChanged() {
        // For HRV the menu is rebuilt because submit visibility depends on valueChanged.
        // showConfirmDialog makes up at the root ask before discarding changes.
        valueChanged = true;
        if (getIntent().getIntExtra(DEVICE_TYPE, -1) == HRV) {
            invalidateOptionsMenu();
        }
        showConfirmDialog = true;
    }

    @Override
    public void replaceForm(ResponseForm form, boolean addToBackStack) {

        Log.e("KSWRFormsActivity", "handleAction");
        // The fragment is tagged with the form's id, while getFormFragment looks it up by action
        // name. Lookups therefore work only when a form's id matches the action that created it.
        FormFragment formFragment = FormFragment.newInstance(form);

        formFragment.setResponseForm(form);

        formFragment.setOnFragmentShownListener(this);
        replaceFragment(formFragment, addToBackStack, form.form.id);

        // Kept so openHRVPeripherySettings can read element layouts and scroll the current form.
        mFragment = formFragment;
    }

    private void replaceFragment(Fragment fragment, boolean addToBackStack, String tag) {
        // Skips the commit when the activity is already finishing, for example after onCreate
        // called finish for an unknown type.
        if (isFinishing()) {
            return;
        }

        Log.d(TAG, "replaceFragment - addToBackStack: " + addToBackStack);
        final FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        // The back stack entry name equals the fragment tag, so popping restores the previous form
        // under the same tag that getFormFragment expects.
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commit();
    }

    @Override
    public void submitConfirmationDialog(String dialogId) {
        JSONArray commands = new JSONArray();
        try {
            switch (dialogId) {
                case "command_maintenance_reset_filters":
                    commands.put(new JSONObject().put("id", "command_maintenance_reset_filters"));
                    break;
                case "confirmationdialog_settings_reset":
                    commands.put(new JSONObject().put("id", "command_device_reset"));
                    break;
                default:
                    Log.e(TAG, "submitConfirmationDialog() -> Dialog ID not recognized");
                    Toast.makeText(KSWRFormsActivity.this, "Dialog ID not recognized!", Toast.LENGTH_SHORT).show();
                    return;
            }

            JSONObject controlJsonObj = new JSONObject();
            controlJsonObj.put("commands", commands);

            JSONArray controlArray = new JSONArray();
            controlArray.put(controlJsonObj);

            JSONObject deviceJsonObj = new JSONObject();
            deviceJsonObj.put("control", controlArray);
            deviceJsonObj.put("type", HeatingUnitType.futura.toString());
            deviceJsonObj.put("id", device.realmGet$id());

            JSONObject baseJsonObj = new JSONObject();
            baseJsonObj.put("device", deviceJsonObj);

            sendRequest(baseJsonObj.toString());
        } catch (JSONException e) {
            Log.e(TAG, "submitConfirmationDialog() -> Error creating JSON");
        }
    }

    /**
     * Merges the current step's inputs into that form's map. Earlier entries stay and are
     * overwritten per key, an invalid input leaves its previous value in place, and elements that
     * are not inputs are skipped.
     */
    private void saveFormValues(String formId) {
        FormFragment fragment = getFormFragment(currentActionIndex);
        Map<String, FormElement> elementMap = fragment.getLayoutsByIDs();
        Map<String, Object> values;

        if (!forms.containsKey(formId)) {
            values = new HashMap<>();
            forms.put(formId, values);
        } else {
            values = forms.get(formId);
        }

        for (Map.Entry<String, FormElement> entry : elementMap.entrySet()) {
            FormElement element = entry.getValue();

            if (element == null) {
                continue;
            }


            if (element instanceof FormElementInput) {
                FormElementInput inputElement = (FormElementInput) element;
                if (inputElement.isValid()) {
                    values.put(entry.getKey(), inputElement.getValue());
                }
            }
        }

    }

    /**
     * Builds the request from every form collected so far and sends it. For HRV, the sensor
     * defaults are first saved locally when the base form was collected. A null JSON, including
     * the unknown type case, becomes an empty request, which shows an error toast and sends
     * nothing.
     */
    private void submitForm() {


        JSONObject json = null;

        switch (getIntent().getIntExtra(DEVICE_TYPE, -1)) {
            case HRV:
                if (forms.containsKey("form_base")) {
                    saveHRVUISettings();
                }
                json = createJsonHRV();
                break;
            case TP207:
                json = createJsonTP207();
                break;
            default:
                Log.e("submitForm", "Unknown device type");
                Toast.makeText(KSWRFormsActivity.this, "Unknown device type!", Toast.LENGTH_SHORT).show();
        }

        String request = "";
        if (json != null) {
            request = json.toString();
        }
        if (request.isEmpty()) {
            Toast.makeText(this, R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
            Log.e(TAG, "request is empty");
            return;
        }

        sendRequest(request);
    }

    /**
     * Finds the fragment by the action name stored for that step and casts it. It is only called
     * for form steps, never for the plan step.
     */
    private FormFragment getFormFragment(int index) {
        FragmentManager fm = getSupportFragmentManager();
        return (FormFragment) fm.findFragmentByTag(getAction(index));
    }

    /**
     * Posts the body to setDevice.json with the shared timeout, 0 retries and backoff multiplier
     * 1. On success it stores the returned device and finishes after 800 ms; on error it hides
     * progress and finishes at once. Either way the activity closes.
     */
    private void sendRequest(String data) {

        Request.INSTANCE.makeRequest("setDevice.json", data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A separate instance opened in the callback and closed before leaving it,
                // independent of the activity's own Realm.
                Realm realm = Realm.getDefaultInstance();
                switch (getIntent().getIntExtra(DEVICE_TYPE, -1)) {
                    case HRV:
                        // An HRV response is parsed without a status check. When parsing yields
                        // null, nothing is written.
                        HeatingUnit hu = HeatingUnitHRVFactory.parseJSON(response);
                        if (hu == null) {
                            Log.e("Response parsing", "HeatingUnit device is null");
                            break;
                        }

                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(hu.realmGet$device());
                        realm.commitTransaction();
                        break;
                    case TP207:
                        try {
                            // A TP207 response is stored only when its status is true. A missing
                            // status throws JSONException, which is logged and leaves Realm
                            // untouched.
                            boolean status = response.getBoolean("status");
                            if (status) {
                                hu = HeatingUnitTP207Factory.parseJSON(response);
                                if (hu == null) {
                                    Log.e("Response parsing", "HeatingUnit device is null");
                                    break;
                                }

                                // A parsed unit without a device is skipped, so
                                // copyToRealmOrUpdate only ever gets a real device.
                                if (hu.realmGet$device() != null) {
                                    realm.beginTransaction();
                                    realm.copyToRealmOrUpdate(hu.realmGet$device());
                                    realm.commitTransaction();
                                }
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "onResponse: ", e);
                        }
                        break;
                    default:
                        Log.e("submitForm", "Unknown device type");
                        Toast.makeText(KSWRFormsActivity.this, "Unknown device type!", Toast.LENGTH_SHORT).show();
                }
                realm.close();


                // The progress dialog stays up for 800 ms after the store before it is hidden and
                // the activity finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        finish();
                    }
                }, 800);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("onErrorResponse", error.toString());
                hideProgress();
                finish();
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, 1));
        Log.e("", "");
    }

    /**
     * Saves the four sensor selections of the collected base form, each under its key prefix plus
     * the device id. It is called only when "form_base" exists in forms. commit writes them
     * synchronously before the request is built.
     */
    private void saveHRVUISettings() {
        SharedPreferences p = getSharedPreferences(PREFERENCES_HRV_UI, MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();

        e.putString(PREFERENCES_HRV_DEFAULT_SENSOR_CO2 + device.realmGet$id(), (String) forms.get("form_base").get("select_sensor_temerature_co2"));
        e.putString(PREFERENCES_HRV_DEFAULT_SENSOR_HUMIDITY + device.realmGet$id(), (String) forms.get("form_base").get("select_sensor_temerature_humidity"));
        e.putString(PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_IN + device.realmGet$id(), (String) forms.get("form_base").get("select_sensor_temerature_inside"));
        e.putString(PREFERENCES_HRV_DEFAULT_SENSOR_TEMPERATURE_OUT + device.realmGet$id(), (String) forms.get("form_base").get("select_sensor_temerature_outside"));

        e.commit();
    }

    /**
     * Builds {"device":{...}} for the HRV unit. It adds a peripheries array from every collected
     * "form_periphery_<id>", settings from the base form when collected, a control entry with the
     * room id, and type futura with the device id.
     */
    private JSONObject createJsonHRV() {
        JSONObject json = null;
        try {
            JSONObject deviceJson = new JSONObject();

            JSONArray jsonArrayPeripheries = new JSONArray();

            List<HeatingUnitHRVPeriphery> peripheries = HeatingUnitHRVFactory.getHeatingUnitHRV(device).peripheries;
            boolean isPeripherySetting = false;
            for (HeatingUnitHRVPeriphery periphery : peripheries) {
                HeatingUnitHRVPeriphery p = periphery;

                if (forms.containsKey("form_periphery_" + p.id)) {
                    JSONObject jsonPeripheryObject = new JSONObject();
                    JSONObject jsonAnalogSensorObject = new JSONObject();
                    JSONObject jsonPeripheryObjectSettings = new JSONObject();
                    // The dual slider stores [min, max]. A CO2 slider of [400, 1200] becomes
                    // ppm_min 400 and ppm_max 1200; for other sensor types the settings object
                    // stays empty.
                    double[] values = (double[]) forms.get("form_periphery_" + p.id).get("dualslider_periphery_min_max" + p.id);

                    switch (p.type) {
                        case SENSOR_CO2:
                            jsonPeripheryObjectSettings.put("ppm_min", values[0]);
                            jsonPeripheryObjectSettings.put("ppm_max", values[1]);
                            break;
                        case SENSOR_ANALOG:
                            jsonPeripheryObjectSettings.put("value_min", values[0]);
                            jsonPeripheryObjectSettings.put("value_max", values[1]);
                            break;
                    }

                    String peripheryTitle = (String) forms.get("form_periphery_" + p.id).get("text_periphery_title_" + p.id);
                    if (peripheryTitle != null) {
                        jsonPeripheryObject.put("title", peripheryTitle);
                    }

                    // The enum name is lowercased, so SENSOR_CO2 is sent as "sensor_co2".
                    jsonPeripheryObject.put("type", p.type.toString().toLowerCase());
                    jsonPeripheryObject.put("id", p.id);
                    jsonAnalogSensorObject.put("settings", jsonPeripheryObjectSettings);
                    jsonPeripheryObject.put("extended_properties", jsonAnalogSensorObject);

                    jsonArrayPeripheries.put(jsonPeripheryObject);
                    isPeripherySetting = true;
                }
            }
            // The peripheries array is written only when at least one periphery form was
            // collected, so the request leaves untouched peripheries out.
            if (isPeripherySetting) {
                deviceJson.put("peripheries", jsonArrayPeripheries);
            }

            if (forms.containsKey("form_base")) {
                JSONObject jsonExtendedProperties = new JSONObject();

                // Fan auto limits come from a [min, max] dual slider. An absent value leaves
                // "auto" out of the extended properties.
                if (forms.get("form_base").get("dualslider_fan_power") != null) {
                    JSONObject jsonFanAuto = new JSONObject();
                    double[] values = (double[]) forms.get("form_base").get("dualslider_fan_power");
                    jsonFanAuto.put("fan_power_min", values[0]);
                    jsonFanAuto.put("fan_power_max", values[1]);
                    jsonExtendedProperties.put("auto", jsonFanAuto);
                }

                // The boost object is always added, even when empty. The duration selects hold
                // strings, which are parsed to integers.
                JSONObject jsonboost = new JSONObject();
                if (forms.get("form_base").get("select_duration_short") != null) {
                    jsonboost.put("duration_short", Integer.parseInt((String) forms.get("form_base").get("select_duration_short")));
                }
                if (forms.get("form_base").get("select_duration_long") != null) {
                    jsonboost.put("duration_long", Integer.parseInt((String) forms.get("form_base").get("select_duration_long")));
                }
                jsonExtendedProperties.put("boost", jsonboost);

                if (forms.get("form_base").get("checkbox_cooling") != null) {
                    // Checkbox booleans become the status enum's ENABLED or DISABLED string.
                    jsonExtendedProperties.put("cooling", ((boolean) forms.get("form_base").get("checkbox_cooling")) ? HeatingUnitStatusWithNotAvailable.ENABLED.toString() : HeatingUnitStatusWithNotAvailable.DISABLED.toString());
                }

                if (forms.get("form_base").get("checkbox_heating") != null) {
                    jsonExtendedProperties.put("heating", ((boolean) forms.get("form_base").get("checkbox_heating")) ? HeatingUnitStatusWithNotAvailable.ENABLED.toString() : HeatingUnitStatusWithNotAvailable.DISABLED.toString());
                }

                JSONObject jsonFormBasePartSettings = new JSONObject();

                String technicalAccess = (String) forms.get("form_base").get("select_technical_access");
                if (technicalAccess != null) {
                    jsonFormBasePartSettings.put("technical_access", technicalAccess);
                }

                String timezone = (String) forms.get("form_base").get("select_timezone");
                if (timezone != null) {
                    jsonFormBasePartSettings.put("timezone", timezone);
                }

                // Adding the extended properties here still lets later puts such as
                // radon_protection reach the output, because JSONObject keeps the object itself,
                // not a snapshot.
                jsonFormBasePartSettings.put("extended_properties", jsonExtendedProperties);

                deviceJson.put("settings", jsonFormBasePartSettings);

                String title = (String) forms.get("form_base").get("text_device_title");
                if (title != null) {
                    deviceJson.put("title", title);
                }

                Boolean radonProtection = (Boolean) forms.get("form_base").get("checkbox_radon_protection");
                if (radonProtection != null) {
                    jsonExtendedProperties.put("radon_protection", radonProtection ? "enabled" : "disabled");
                }

            }

            JSONObject controlJsonObj1 = new JSONObject();
            // Every HRV request carries a control entry with the room id from the intent, even
            // when only peripheries changed.
            controlJsonObj1.put("room_id", room.realmGet$id());

            JSONArray controlArray = new JSONArray();
            controlArray.put(controlJsonObj1);

            deviceJson.put("control", controlArray);
            deviceJson.put("type", HeatingUnitType.futura.toString());
            deviceJson.put("id", deviceId);


            JSONObject deviceObject = new JSONObject();
            deviceObject.put("device", deviceJson);

            json = deviceObject;

        } catch (JSONException e) {
            Log.e("createJsonHRV", "Error creating JSON");
        }

        return json;
    }

    /**
     * Builds {"device":{...}} for the TP207 unit with type "tcu". It adds title and settings from
     * the base form, hysteresis, modes and warnings from the advanced form, and a control entry
     * with the room id.
     */
    private JSONObject createJsonTP207() {
        JSONObject json = null;
        try {
            JSONObject jsonDevice = new JSONObject();

            jsonDevice.put("id", deviceId);
            jsonDevice.put("type", "tcu");

            JSONObject baseFormJsonObjectSettings = new JSONObject();
            JSONObject baseFormJsonObjectBaseExtended = new JSONObject();

            if (forms.containsKey("form_base")) {

                String title = (String) forms.get("form_base").get("text_device_title");
                if (title != null) {
                    jsonDevice.put("title", title);
                }

                String technicalAccess = (String) forms.get("form_base").get("select_technical_access");
                if (technicalAccess != null) {
                    baseFormJsonObjectSettings.put("technical_access", technicalAccess);
                }

                String timezone = (String) forms.get("form_base").get("select_timezone");
                if (timezone != null) {
                    baseFormJsonObjectSettings.put("timezone", timezone);
                }

                String hardwareLock = (String) forms.get("form_base").get("select_hardware_lock");
                if (hardwareLock != null) {
                    baseFormJsonObjectBaseExtended.put("hardware_lock", hardwareLock);
                }

                // Slider and checkbox values are passed through unconverted. With org.json a null
                // value removes the key instead of writing null.
                baseFormJsonObjectBaseExtended.put("temp_min", forms.get("form_base").get("slider_minimal_temperature"));
                baseFormJsonObjectBaseExtended.put("temp_max", forms.get("form_base").get("slider_maximal_temperature"));

                baseFormJsonObjectBaseExtended.put("extracomfort_mode", forms.get("form_base").get("checkbox_extracomfort_mode"));
                Boolean uiHumidityDisplayed = (Boolean) forms.get("form_base").get("checkbox_ui_humidity_displayed");

                // The humidity display checkbox is sent as the strings "enabled" or "disabled",
                // not as a boolean.
                if (uiHumidityDisplayed) {
                    baseFormJsonObjectBaseExtended.put("ui_humidity_displayed", "enabled");
                } else {
                    baseFormJsonObjectBaseExtended.put("ui_humidity_displayed", "disabled");
                }
            }

            // Advanced settings appear only when that form was opened and submitted. The two
            // warning sliders are nested under "warnings".
            if (forms.containsKey("form_advanced_settings")) {
                baseFormJsonObjectBaseExtended.put("hysteresis", forms.get("form_advanced_settings").get("slider_hysteresis"));
                baseFormJsonObjectBaseExtended.put("adaptive_mode", forms.get("form_advanced_settings").get("checkbox_adaptive_mode"));
                baseFormJsonObjectBaseExtended.put("stabilization_mode", forms.get("form_advanced_settings").get("checkbox_stabilization_mode"));

                JSONObject jsonObjectWarnings = new JSONObject();
                jsonObjectWarnings.put("temp_below", forms.get("form_advanced_settings").get("slider_temperature_below"));
                jsonObjectWarnings.put("temp_above", forms.get("form_advanced_settings").get("slider_temperature_above"));

                baseFormJsonObjectBaseExtended.put("warnings", jsonObjectWarnings);
            }

            // The settings object always carries extended_properties, which stay empty when
            // neither form was collected.
            baseFormJsonObjectSettings.put("extended_properties", baseFormJsonObjectBaseExtended);

            jsonDevice.put("settings", baseFormJsonObjectSettings);

            JSONObject controlJsonObj = new JSONObject();
            controlJsonObj.put("room_id", room.realmGet$id());

            JSONArray controlArray = new JSONArray();
            controlArray.put(controlJsonObj);

            jsonDevice.put("control", controlArray);

            JSONObject deviceObject = new JSONObject();
            deviceObject.put("device", jsonDevice);

            json = deviceObject;

        } catch (JSONException e) {
            Log.e("createJsonTP207", "Error creating JSON");
        }

        return json;
    }


    /**
     * Leaves the action entry in place. The next stepForward overwrites that slot through
     * addToActions.
     */
    private void stepBack() {

        currentActionIndex--;
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        // Back with entries on the stack pops one step and keeps collected values. At the root it
        // uses the default behaviour, leaving without submitting or confirming.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            stepBack();
        } else {
            super.onBackPressed();
        }
    }

    private void stepForward(String action) {

        currentActionIndex++;
        addToActions(currentActionIndex, action);
    }

    /**
     * Writes the action into slot index and drops the stale entry pushed to index+1. With
     * [form_base, a] at index 1, adding b gives [form_base, b, a] and then [form_base, b]. When
     * index equals the list size, nothing is removed.
     */
    private void addToActions(int index, String action) {

        actions.add(index, action);
        if (actions.size() > index + 1) {
            actions.remove(index + 1);
        }
    }

    private String getAction(int index) {

        return actions.get(index);
    }

    /**
     * Returns the live map, so callers see and change the same collected values that submitForm
     * sends.
     */
    public Map<String, Map<String, Object>> getForms() {
        return this.forms;
    }

    /**
     * Scans the device's rooms linearly by id. It returns null when the device or its rooms are
     * null or when no id matches.
     */
    private HeatingUnitRooms findRoomById(String roomId) {
        if (device != null && device.realmGet$rooms() != null) {
            for (HeatingUnitRooms room : device.realmGet$rooms()) {
                if (room.realmGet$id().equals(roomId)) {
                    return room;
                }
            }
        }

        return null;
    }

    // *** *** *** *** *** *** ***
    // *** Options Menu        ***
    // *** *** *** *** *** *** ***

    /**
     * Creates option menu icon for submitting data on form fragment,
     * or the plan menu when the time plan is shown.
     *
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The current action decides the menu. The plan step shows save and delete only after the
        // plan fragment asked for them. Forms inflate submit, and for HRV submit is visible only
        // when a value changed and showSaveDeleteButtons is true; TP207 keeps submit visible.
        if (actions.get(currentActionIndex).equals("time_plan_settings")) {
            if (showSaveDeleteButtons) {
                getMenuInflater().inflate(R.menu.thermostat_plan_fragment_option_menu, menu);
            } else {
                getMenuInflater().inflate(R.menu.empty_menu, menu);
            }
        } else {
            getMenuInflater().inflate(R.menu.form_submit, menu);

            if (getIntent().getIntExtra(DEVICE_TYPE, -1) == HRV) {
                if (valueChanged && !showSaveDeleteButtons) {
                    menu.findItem(R.id.form_submit).setVisible(false);
                } else if (valueChanged && showSaveDeleteButtons) {
                    menu.findItem(R.id.form_submit).setVisible(true);
                } else {
                    menu.findItem(R.id.form_submit).setVisible(false);
                }
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Listener on option menu icon selected item in toolbar
     * <p>
     * Listens on:
     * home, form_submit and save menu items
     *
     * @param item selected item
     * @return always true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up on a nested step pops it, like Back. At the root it sends everything if any
                // form was submitted, otherwise asks first when values changed, otherwise just
                // finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {

                    stepBack();
                } else {

                    if (settingsSubmitted) {
                        showProgress();
                        submitForm();
                    } else if (showConfirmDialog) {
                        showConfirmationDialog();
                        break;
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.form_submit:
                // Stores the current form's values under its action name and marks the settings as
                // submitted. A nested form returns to its parent without sending; only submit at
                // the root, or later up at the root, sends the request.
                saveFormValues(getAction(currentActionIndex));

                settingsSubmitted = true;

                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    stepBack();
                } else {
                    showProgress();
                    submitForm();
                }
                break;
            case R.id.save:
                // Found by the "plan" tag that handleAction gave the plan fragment. The buttons
                // are hidden again after saving.
                PlanFragment planFragment = (PlanFragment) getSupportFragmentManager().findFragmentByTag("plan");
                planFragment.saveButtonClicked();
                deleteSaveButtonsHide();
                break;
        }

        return true;
    }

    @Override
    public void setActionBarTitle(HeatingUnitTP207 heatingUnit) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public void setActionBarTitle(String title) {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean up) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(up);
    }

    /**
     * Shows save and delete buttons in toolbar
     */
    @Override
    public void deleteSaveButtonsShow() {

        showSaveDeleteButtons = true;
        invalidateOptionsMenu();
    }

    /**
     * Hide save and delete buttons in toolbar
     */
    @Override
    public void deleteSaveButtonsHide() {

        showSaveDeleteButtons = false;
        invalidateOptionsMenu();
    }


    @Override
    public void onAutocompleteRequest(String tag, String query) {
    }

    @Override
    public void openBarcodeScanner(String tag) {
    }

    @Override
    public void onRequestData(JSONObject json, FormContract.PullData view, boolean isList) {
    }

    // FormFragment.OnFragmentShownListener implementation
    @Override
    public void onFragmentShown() {
        // Opens the periphery select only when the intent named a periphery, and only for the
        // first fragment shown.
        if (getIntent().getStringExtra(PERIPHERY_ID) != null && firstRun) {
            openHRVPeripherySettings();
            firstRun = false;
        }
    }

    @Override
    public void requestFinishFormsAfterSubmitOrBackPressed() {
        Log.d("", "");
    }

    @Override
    public void dismissWaitFragment() {
    }

    @Override
    public void displayWaitFragment() {
    }

    @Override
    public Device getDevice() {
        return null;
    }

    @Override
    public void showProgress() {
        // Kept in the field so that hideProgress and onPause can dismiss it later.
        talsazoProgressDialog = new JAProgressDialog(this);

    }

    @Override
    public void hideProgress() {
        // Dismisses only a dialog that exists and is showing, so calling this with no dialog is
        // harmless.
        if (talsazoProgressDialog != null && talsazoProgressDialog.isShowing()) {
            talsazoProgressDialog.dismiss();
        }
    }

    private void showConfirmationDialog() {
        // Leave finishes and discards all collected values without sending. Cancel has no
        // listener, so it only closes the dialog and keeps the user on the form.
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .setNegativeButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_cancel, null)
                .setMessage(R.string.sets_device_unsaved_settings_confirmation_message)
                .show();
    }
}
