/*
 * Builds and runs a device's settings screen. A Cursor loader reads the device row, and a
 * preference screen is then built in code with sections chosen by device type, service level,
 * owner and permission flags and build features. Edits are compared against the loaded Device to
 * decide whether the Done item is shown. On Done, the edits are written as a JSON entry into the
 * host's SettingsInterface change map, which is then sent, while SIM replacement and service-level
 * changes go out as their own form-encoded requests. The host activity must implement
 * DeviceInterface and SettingsInterface. The lite-configuration state value kept in shared
 * preferences decides when the wait dialog is dismissed and when the activity finishes.
 */
package cz.talsazo.myjablotron.fragments.settings;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.activity.MainActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld;
import cz.talsazo.myjablotron.fragments.dialogs.CodeDialogOld.CodeDialogTypeOld;
import cz.talsazo.myjablotron.fragments.dialogs.DoubleCodeDialog;
import cz.talsazo.myjablotron.fragments.dialogs.DoubleCodeDialog.DoubleCodeDialogType;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.settings.ja100.Camera;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.OnSuccessListener;
import cz.talsazo.myjablotron.model.SettingsName;
import cz.talsazo.myjablotron.model.SettingsName.SettingsNameType;
import cz.talsazo.myjablotron.network.service.LiteConfigurationThread;
import cz.talsazo.myjablotron.network.service.LiteConfigurationThread.LiteConfigrationRequest;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.Gd02SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.Gd04SettingsUsersMeta;
import cz.talsazo.myjablotron.provider.SettingsCounterMeta;
import cz.talsazo.myjablotron.provider.SettingsElectrometerMeta;
import cz.talsazo.myjablotron.provider.SettingsJa100ThermostatMeta;
import cz.talsazo.myjablotron.provider.SettingsNameMeta;
import cz.talsazo.myjablotron.provider.SettingsThermometerMeta;
import cz.talsazo.myjablotron.provider.SettingsThermostatMeta;
import cz.talsazo.myjablotron.view.preferences.ButtonPreference;
import cz.talsazo.myjablotron.view.preferences.DoubleButtonPreference;
import cz.talsazo.myjablotron.view.preferences.JAPreferenceCategory;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.model.ServiceLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides being the settings screen, the fragment is the loader callback for the device row (id 0)
 * and aux names (id 1). It is the end listener of an upgrade-to-full dialog that supplies a
 * contact, and it watches shared preferences for the lite-configuration state. It is also the
 * host's success listener that hides Done, and the change listener for the name, time zone, arming
 * mode and technician access entries.
 */
public class DeviceSettingsFragment extends ConfirmationFragment implements LoaderManager.LoaderCallbacks<Cursor>, OnDialogEndListener,
        SharedPreferences.OnSharedPreferenceChangeListener, OnSuccessListener, Preference.OnPreferenceChangeListener {
    /**
     * Key of this screen's entry in the host change map. Pressing Done again replaces the earlier
     * JSON string, because HashMap.put overwrites an existing key.
     */
    private final static String DEVICE_SETTINGS_KEY = "device_settings_key";
    /**
     * Preference keys used with findPreference to read current values. When an entry was never
     * added to the screen, its isNew check returns false, so that setting never reaches the JSON.
     */
    private static final String DEVICE_ARMING_MODE = "DEVICE_ARMING_MODE";
    private static final String DEVICE_CHANGE_SIM = "DEVICE_CHANGE_SIM";
    private static final String DEVICE_TILE_ITEM1 = "DEVICE_TILE_ITEM1";
    private static final String DEVICE_TILE_ITEM2 = "DEVICE_TILE_ITEM2";
    private static final String DEVICE_DEACTIVATE = "DEVICE_DEACTIVATE";
    private static final String DEVICE_CONTROL_WITH_CODE = "DEVICE_CONTROL_WITH_CODE";
    private static final String DEVICE_MASTER_CODE = "DEVICE_MASTER_CODE";
    private static final String DEVICE_NAME_KEY = "DEVICE_NAME_KEY";
    private static final String DEVICE_TIME_ZONE = "DEVICE_TIME_ZONE";
    private static final String DEVICE_TECHNIC_ACCESS = "DEVICE_TECHNIC_ACCESS";
    /**
     * Passed in place of a server id to the SettingsNameMeta count and cursor queries that feed
     * the dashboard tile lists.
     */
    private static final int WIDGET_ID = Integer.MIN_VALUE;
    public static final String TAG = "DeviceSettingsFragment";
    /**
     * Set by the version list listener. It is only sent when Done finds the change map empty.
     */
    private ServiceLevel mNewServiceLevel;
    /**
     * Set by the version list and set true again after a successful lite request. It keeps Done
     * visible and routes Done to changeServiceLevel.
     */
    private boolean isServiceLevelChanged;
    private DeviceInterface mDeviceInterface;
    private SettingsInterface mSettingsInterface;
    /**
     * Input and output names in the order the tile lists show them, after the leading "not
     * selected" entry. List index i maps to element i - 1, and its onWidget flag is what the
     * settings_widget JSON sends.
     */
    private ArrayList<SettingsName> mGd04Names;
    private boolean isControlByCode = false; // is control panel by code
    private CheckBoxPreference mControlWithCodePref;
    private Preference mMasterCodePref;
    /**
     * mNewDeviceName, mNewTimeZone, mNewTechnicalAccess and mNewArmingMode hold the values last
     * read from their preferences. They survive recreation through the saved state, and
     * makePreferenceScreen prefers them to the device's stored values.
     */
    private String mNewDeviceName;
    private String mNewTimeZone;
    private String mNewTechnicalAccess;
    private String mNewArmingMode;
    /**
     * Together with the code and number below, this is a SIM replacement chosen in the dialog but
     * not yet sent. changeSimCard runs only when Done is pressed.
     */
    private boolean mIsSimCardChanged;
    private String mMasterCodeSendToChangeSim;
    private MenuItem menuItemDone;
    /**
     * First and second aux name rows, loaded only for ATHOS devices. They are resent unchanged
     * alongside a changed service name.
     */
    private SettingsName mAux1;
    private SettingsName mAux2;
    private boolean isDashboardItemChanged;
    /**
     * Control code for GD devices. It is seeded from the device's settingsPassword, replaced by
     * the code dialog's result, and set to "" when that dialog ends without a result.
     */
    private String mControlCode;
    public ArrayList<Camera> cameras;
    /**
     * Server message from the switch-to-full request. While it is set, the entry only shows it
     * again without a new request, and onStop clears it.
     */
    private String mResponseMessage;
    private String mPhoneNumber;
    /**
     * Wait dialog of the most recent request. Each request replaces it, and the callbacks dismiss
     * whichever one the field holds at the time they run.
     */
    private WaitDialog mWaitDialog;

    /**
     * onAttach runs before onCreate, so mDeviceInterface is already set here. Restored pending
     * values are used later when the screen is built, and the cameras list comes from the fragment
     * arguments with an unchecked cast.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (savedInstanceState != null) {
            mNewDeviceName = savedInstanceState.getString("name");
            mNewTimeZone = savedInstanceState.getString("timezone");
            mNewTechnicalAccess = savedInstanceState.getString("technicAccess");
            mNewArmingMode = savedInstanceState.getString("armingMode");
            mControlCode = savedInstanceState.getString("mControlCode");
            isControlByCode = savedInstanceState.getBoolean("isControlByCode");
        }

        if (getArguments() != null) {
            cameras = (ArrayList<Camera>) getArguments().getSerializable("cameras");
        }
        // The device can still be null before the loader delivers it, in which case no analytics
        // screen name is sent.
        if (mDeviceInterface.getDevice() != null) {
            HashMap<String, String> tags = new HashMap<>();
            tags.put("{DeviceType}", String.valueOf(mDeviceInterface.getDevice().type.toString()));
            GoogleAnalyticsHelper.sendScreenName(GAScreen.ServiceDeviceTypeSettingsSettings, tags);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Adds the library's default settings dimension as top and bottom padding to the list view
        // created by the base class.
        view.setPadding(0, getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.default_settings_dimen), 0, getResources().getDimensionPixelSize(kswr.libs.views.R.dimen.default_settings_dimen));
        return view;
    }

    @Override
    public void onStop() {
        // Clearing the cached message makes the next click on the switch-to-full entry send a
        // fresh request.
        mResponseMessage = null;
        super.onStop();
    }

    /**
     * The current preference values are copied into the fields before saving, so edits survive
     * rotation. A preference missing from the screen keeps the field's previous value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // With no screen yet there is nothing to save, and onCreate will then restore all pending
        // values as null.
        if (getPreferenceScreen() == null) {
            return;
        }
        if (getPreferenceScreen().findPreference(DEVICE_NAME_KEY) != null) {
            mNewDeviceName = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(DEVICE_NAME_KEY)).getText();
        }
        if (getPreferenceScreen().findPreference(DEVICE_TIME_ZONE) != null) {
            mNewTimeZone = ((SummaryListPreference) getPreferenceScreen().findPreference(DEVICE_TIME_ZONE)).getValue();
        }
        if (getPreferenceScreen().findPreference(DEVICE_TECHNIC_ACCESS) != null) {
            mNewTechnicalAccess = ((SummaryListPreference) getPreferenceScreen().findPreference(DEVICE_TECHNIC_ACCESS)).getValue();
        }
        if (getPreferenceScreen().findPreference(DEVICE_ARMING_MODE) != null) {
            mNewArmingMode = ((SummaryListPreference) getPreferenceScreen().findPreference(DEVICE_ARMING_MODE)).getValue();
        }
        outState.putString("name", mNewDeviceName);
        outState.putString("timezone", mNewTimeZone);
        outState.putString("technicAccess", mNewTechnicalAccess);
        outState.putString("armingMode", mNewArmingMode);
        outState.putString("mControlCode", mControlCode);
        outState.putBoolean("isControlByCode", isControlByCode);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.done, menu);
        menuItemDone = menu.findItem(R.id.item_done);
        // hasChanges reports an error when no screen exists, so before the screen is built only
        // the size of the host change map decides visibility.
        menuItemDone.setVisible(getPreferenceScreen() != null ? hasChanges() : mSettingsInterface.getAllChanges().size() != 0);
    }


    /**
     * Also refreshes mNewArmingMode from the list. The device's notAvailable mode is treated as
     * ignore_active_segments, so a device reporting notAvailable with that list value selected
     * counts as unchanged.
     */
    boolean isNewArmingMode() {
        if (getPreferenceScreen() == null || getPreferenceScreen().findPreference(DEVICE_ARMING_MODE) == null) {
            return false;

        }
        mNewArmingMode = ((SummaryListPreference) getPreferenceScreen().findPreference(DEVICE_ARMING_MODE)).getValue();
        String deviceArmingMode = mDeviceInterface.getDevice().armingMode.toString();
        deviceArmingMode = (deviceArmingMode.equals(Device.ArmingMode.notAvailable.toString())) ? Device.ArmingMode.ignore_active_segments.toString() : deviceArmingMode;
        return !mNewArmingMode.equals(deviceArmingMode);
    }

    /**
     * Done runs in this order: it queues the JSON when any on-screen edit exists, starts a pending
     * SIM change, sends the change map and broadcasts gallery_refresh when the map is non-empty,
     * and otherwise runs the service-level change or closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        if (item.getItemId() == R.id.item_done) {
            if (isNewTechnicalAccess() || isNewTimeZone() || isNewName()
                    || isNewArmingMode() || isDashboardItemChanged || isNewSettingsPassword() || isNewSettingsSmsPassword()) {
                try {
                    // Besides returning the request body, this starts a background update of the
                    // local device row with the same values.
                    JSONObject jsonData = createAndSaveEditedData(mDeviceInterface.getDevice().serverId);
                    mSettingsInterface.getAllChanges().put(DEVICE_SETTINGS_KEY, jsonData.toString());
                } catch (JSONException e) {
                    Log.e(TAG, "onOptionsItemSelected: ", e);
                }
            }
            // The SIM request is independent of the change map, so it runs whether or not other
            // edits are sent.
            if (mIsSimCardChanged) {
                changeSimCard();
            }
            if (mSettingsInterface.getAllChanges().size() > 0) {
                mSettingsInterface.sendData();
                Intent i = new Intent("gallery_refresh");
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(i);
            } else if (isServiceLevelChanged) {
                changeServiceLevel(LiteConfigrationRequest.upgrade, "UpgradeService", mNewServiceLevel);
            } else {
                getActivity().finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends a form-encoded action to liteServiceConfiguration.json with the device type, server
     * id, action code, target level and a millisecond timestamp as client_id. On a true status the
     * wait dialog stays open and the activity starts checking the lite state.
     * handleLiteConfigChange later dismisses the dialog by its tag.
     */
    private void changeServiceLevel(final LiteConfigrationRequest request, String apiCode, final ServiceLevel level) {

        mWaitDialog = getWaitDialog();

        String action = "service=" + Utils.encode(mDeviceInterface.getDevice().type.toString())
                + "&serviceId=" + mDeviceInterface.getDevice().serverId
                + "&action=" + apiCode
                + "&type=" + Utils.encode(level.toString())
                + "&client_id=" + System.currentTimeMillis();

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onResponse(JSONObject response) {
                Log.e(null, response.toString());
                try {
                    if (response.getBoolean("status")) {
                        // The response can arrive after the fragment has been detached. In that
                        // case nothing happens and the wait dialog is left as it is.
                        if (getActivity() != null) {
                            isServiceLevelChanged = true;

                            ((DeviceSettingsActivity) getActivity()).startCheckingLite(request, level);
                        }
                    } else {
                        // A false status and an unreadable status both end in the same long toast
                        // and dismiss the wait dialog.
                        Toast.makeText(getActivity(), String.format(getString(R.string.sets_device_error_version_change_failed), "Acme Security Co."), Toast.LENGTH_LONG).show();
                        mWaitDialog.dismissAllowingStateLoss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), String.format(getString(R.string.sets_device_error_version_change_failed), "Acme Security Co."), Toast.LENGTH_LONG).show();
                    mWaitDialog.dismissAllowingStateLoss();
                }
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors only close the wait dialog and give no message to the user.
                if (error != null) Log.e(null, error.toString());
                mWaitDialog.dismissAllowingStateLoss();

            }
        };

        Request.INSTANCE.makeRequest("liteServiceConfiguration.json", action, listener, errorListener);
    }

    /**
     * Turns a localized list label into the API name. For example, the label of
     * sets_device_technic_access_full gives "full", while null or any unmatched label, including
     * the "none" label, gives "none".
     */
    private String technicAccessToApiFormat(String value) {
        if (value == null) {
            return Device.TechnicAccess.none.toString();
        }
        if (value.equals(getString(R.string.sets_device_technic_access_full))) {
            return Device.TechnicAccess.full.toString();
        }
        if (value.equals(getString(R.string.sets_device_technic_access_technical))) {
            return Device.TechnicAccess.technical.toString();
        }
        return Device.TechnicAccess.none.toString();
    }

    /**
     * The change checks run first because each one also reloads its mNew field from the screen, so
     * the JSON and the local update below use the same current values. The body has the form
     * {service, serviceId, data}, where data holds only the changed settings.
     */
    private JSONObject createAndSaveEditedData(final int serverId) throws JSONException {
        boolean setName = isNewName();
        boolean setTimeZone = isNewTimeZone();
        boolean setAccess = isNewTechnicalAccess();
        boolean setPassword = isNewSettingsPassword();
        boolean setSmsPAssword = isNewSettingsSmsPassword();
        boolean setArmingMode = isNewArmingMode();

        JSONObject mainJsonObject = new JSONObject();
        mainJsonObject.put("service", mDeviceInterface.getDevice().type.toString());
        mainJsonObject.put("serviceId", serverId);
        JSONObject dataJsonObject = new JSONObject();
        mainJsonObject.put("data", dataJsonObject);
        if (setTimeZone) {
            dataJsonObject.put("settings_timezone", mNewTimeZone);
        }
        if (setAccess) {
            String technicAccessValue = technicAccessToApiFormat(mNewTechnicalAccess);
            dataJsonObject.put("settings_technic_access", technicAccessValue);
        }
        // A name change sends a settings_names array. It starts with a service_name entry with an
        // empty key, followed by the two aux names with their stored values when they were loaded.
        if (setName) {
            JSONArray nameJsonArray = new JSONArray();
            dataJsonObject.put("settings_names", nameJsonArray);
            JSONObject nameJsonObject = new JSONObject();
            nameJsonObject.put("name_type", "service_name");
            nameJsonObject.put("name_key", "");
            nameJsonObject.put("name_value", mNewDeviceName);
            nameJsonArray.put(nameJsonObject);
            if (setName) {
                if (mAux1 != null) {
                    nameJsonObject = new JSONObject();
                    nameJsonObject.put("name_type", mAux1.segmentType.toString());
                    nameJsonObject.put("name_key", mAux1.nameKey);
                    nameJsonObject.put("name_value", mAux1.nameValue);
                    nameJsonArray.put(nameJsonObject);
                }
                if (mAux2 != null) {
                    nameJsonObject = new JSONObject();
                    nameJsonObject.put("name_type", mAux2.segmentType.toString());
                    nameJsonObject.put("name_key", mAux2.nameKey);
                    nameJsonObject.put("name_value", mAux2.nameValue);
                    nameJsonArray.put(nameJsonObject);
                }
            }
        }
        // The widget array always carries every input and output with its current on_widget flag,
        // not only the two tiles that changed.
        if (isDashboardItemChanged) {
            JSONArray widgetJsonArray = new JSONArray();
            dataJsonObject.put("settings_widget", widgetJsonArray);
            for (SettingsName name : mGd04Names) {
                JSONObject nameJsonObject = new JSONObject();
                nameJsonObject.put("name_type", name.segmentType.toString());
                nameJsonObject.put("name_key", name.nameKey);
                nameJsonObject.put("on_widget", name.onWidget);
                widgetJsonArray.put(nameJsonObject);
            }
        }
        if (setPassword) {
            dataJsonObject.put("settings_password", mControlCode);
        }
        if (setSmsPAssword) {
            // settings_sms_password is sent as the boolean control-by-code flag, not as a code.
            dataJsonObject.put("settings_sms_password", isControlByCode);
        }
        if (setArmingMode) {
            dataJsonObject.put("settings_control_level", mNewArmingMode);
        }

        // Updates the local device row off the main thread. The params follow the execute argument
        // order (name, time zone, access, arming mode, password, SMS password), which differs from
        // the order of the local flags above. The fields are read when the task runs.
        new AsyncTask<Boolean, Void, Void>() {
            @Override
            protected Void doInBackground(Boolean[] params) {
                try {
                    if (params[0]) {
                        DeviceMeta.updateDeviceName(mNewDeviceName, serverId);
                    }
                    if (params[1]) {
                        DeviceMeta.updateDeviceTimezone(mNewTimeZone, serverId);
                    }
                    if (params[2]) {
                        DeviceMeta.updateDevicTechnicAccess(technicAccessToApiFormat(mNewTechnicalAccess), serverId);
                    }
                    if (params[3]) {
                        // The arming mode is stored locally as the integer from
                        // Device.ArmingMode.getInt, while the JSON carries the list value string.
                        DeviceMeta.updateDeviceArmingMode(Device.ArmingMode.getInt(mNewArmingMode), serverId);
                    }
                    if (params[4]) {
                        DeviceMeta.updateDeviceSettingsPassword(mControlCode, serverId);
                    }
                    if (params[5]) {
                        DeviceMeta.updateDeviceSettingsSmsPassword(isControlByCode, serverId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute(setName, setTimeZone, setAccess, setArmingMode, setPassword, setSmsPAssword);
        return mainJsonObject;
    }


    /**
     * The host context must implement both interfaces, otherwise the casts throw
     * ClassCastException. Registering here lets the host call onSuccess after it sends data.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDeviceInterface = (DeviceInterface) context;
        mSettingsInterface = (SettingsInterface) context;
        mSettingsInterface.setOnSuccessListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader 0 loads the device row, and its result builds the screen.
        getLoaderManager().initLoader(0, null, this);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.devices_detail_menu_item_settings);

    }


    @Override
    public void onResume() {
        super.onResume();
        // The listener is active only between onResume and onPause. The stored state is therefore
        // checked here, so a state that changed while paused is still handled.
        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
        handleLiteConfigChange(StoreHelper.INSTANCE.getInt(LiteConfigurationThread.LITE_CONFIGURATION_STATE));

        if (menuItemDone != null) {
            menuItemDone.setVisible(hasChanges());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
    }


    /**
     * Id 0 is the device row for the current server id and id 1 is that device's aux names. Any
     * other id gets no loader.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case 0:
                return DeviceMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId);
            case 1:
                return SettingsNameMeta.getLoader(getActivity(), mDeviceInterface.getDevice().serverId, SettingsNameType.aux);
        }
        return null;
    }


    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        Device device;
        switch (loader.getId()) {
            case 0:
                // An empty cursor means the device row is gone, so the activity closes.
                if (!data.moveToFirst()) {
                    getActivity().finish();
                    return;
                }
                mDeviceInterface.setDevice(DeviceMeta.make(data));
                device = mDeviceInterface.getDevice();
                // Only ATHOS and ATHOS2 need the aux names, and isAdded guards against starting a
                // loader on a detached fragment.
                if ((device.type == Device.DeviceType.ATHOS || device.type == Device.DeviceType.ATHOS2) && isAdded()) {
                    getLoaderManager().initLoader(1, null, this);
                }
                // makePreferenceScreen returns at once when a screen exists. The first device
                // result therefore builds the screen, and later reloads only refresh the stored
                // device.
                makePreferenceScreen();
                break;
            case 1:
                // Rows 0 and 1 fill mAux1 and mAux2 and any further rows are ignored. The call
                // that follows finds the screen already built and does nothing.
                if (data.moveToFirst()) {
                    do {
                        switch (data.getPosition()) {
                            case 0:
                                mAux1 = SettingsNameMeta.make(data);
                                break;
                            case 1:
                                mAux2 = SettingsNameMeta.make(data);
                                break;
                        }
                    } while (data.moveToNext());
                }
                makePreferenceScreen();
                break;

        }
    }

    /**
     * The GD04 layout is titles, then optional dashboard tiles, peripherals, an
     * additional-settings category with text commands and user reports, and SIM replacement plus
     * deactivation when registration changes are permitted. Unlike GD02, it has no master code
     * entry.
     */
    private void makeGd04Preferences(PreferenceScreen prefScreen) {
        makeGd02Names();
        // Tiles are offered only when at least one input or output name is stored under WIDGET_ID.
        if (SettingsNameMeta.getCount(SettingsNameType.input, DeviceSettingsFragment.WIDGET_ID) + SettingsNameMeta.getCount(SettingsNameType.output, DeviceSettingsFragment.WIDGET_ID) > 0) {
            addGd04DashboardTilePref(prefScreen);
        }
        addGdPeripherals(prefScreen);
        JAPreferenceCategory jaPreferenceCategory = new JAPreferenceCategory(getActivity());
        jaPreferenceCategory.setTitle(R.string.sets_device_label_additional_settings);
        prefScreen.addPreference(jaPreferenceCategory);
        addGdSMSCommands(jaPreferenceCategory);
        addGd04Reports(jaPreferenceCategory);
        if (mDeviceInterface.getDevice().permissionsSettingsChangeRegistration) {
            jaPreferenceCategory = new JAPreferenceCategory(getActivity());
            prefScreen.addPreference(jaPreferenceCategory);
            addReplaceSimPref(jaPreferenceCategory);
            addGdDeactivateScreenPref(jaPreferenceCategory);
        }
    }

    /**
     * Two lists share the same entries: index 0 is "not selected" with key "no", and each input or
     * output follows. The first two rows marked onWidget choose the initial selections at cursor
     * position + 1. For example, with rows A (off), B (on) and C (on), the entries are [none, A,
     * B, C], tile 1 starts at 2 and tile 2 starts at 3.
     */
    private void addGd04DashboardTilePref(PreferenceScreen prefScreen) {
        Cursor cursor = SettingsNameMeta.getCursor(DeviceSettingsFragment.WIDGET_ID, SettingsNameType.input, SettingsNameType.output);
        ArrayList<String> input1Names = new ArrayList<>();
        ArrayList<String> input1Keys = new ArrayList<>();
        mGd04Names = new ArrayList<>();
        input1Names.add(getString(R.string.sets_device_titles_dashboard_tile_not_selected));
        input1Keys.add("no");
        // With no cursor, the method returns before any category is added. mGd04Names is then an
        // empty list, so the settings_widget array stays empty.
        if (cursor == null) {
            return;
        }
        int input1Selected = -1;
        int input2Selected = -1;
        if (cursor.moveToFirst()) {
            do {
                SettingsName settingsName = SettingsNameMeta.make(cursor);
                if (settingsName.segmentType != SettingsNameType.input && settingsName.segmentType != SettingsNameType.output) {
                    continue;
                }
                input1Names.add(settingsName.nameValue);
                input1Keys.add(settingsName.nameKey);
                mGd04Names.add(settingsName);
                if (settingsName.onWidget) {
                    if (input1Selected == -1) {
                        input1Selected = cursor.getPosition() + 1;
                    } else if (input2Selected == -1) {
                        input2Selected = cursor.getPosition() + 1;
                    }
                }
            } while (cursor.moveToNext());
        }

        final String[] input1NamesArray = input1Names.toArray(new String[input1Names.size()]);

        String[] input1KeysArray = input1Keys.toArray(new String[input1Keys.size()]);

        JAPreferenceCategory category = new JAPreferenceCategory(getActivity());
        category.setTitle(R.string.sets_device_titles_dashboard_tile);
        prefScreen.addPreference(category);

        final SummaryListPreference item1 = new SummaryListPreference(getActivity());
        item1.setTitle(R.string.sets_device_titles_dashboard_tile_item_1);
        item1.setKey(DEVICE_TILE_ITEM1);
        item1.setPersistent(false);
        item1.setDialogTitle(R.string.sets_device_titles_dashboard_tile_item_1);
        item1.setEntries(input1NamesArray);
        item1.setEntryValues(input1KeysArray);
        if (input1Selected != -1) {
            item1.setValueIndex(input1Selected);
        } else {
            item1.setValueIndex(0);
        }
        // Choosing the item already shown in the other tile is rejected with a toast, except for
        // "not selected". For example, with tile 2 on index 2, picking index 2 here returns false
        // and keeps the old value. On success, the old item's onWidget is cleared and the new
        // one's is set.
        item1.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int currentValueIndex = item1.findIndexOfValue(item1.getValue());
                int newValueIndex = item1.findIndexOfValue((String) newValue);
                SummaryListPreference item2 = (SummaryListPreference) findPreference(DEVICE_TILE_ITEM2);
                int valueIndex2 = item2.findIndexOfValue(item2.getValue());
                if (valueIndex2 == newValueIndex && newValueIndex != 0) {
                    Toast.makeText(getActivity(), R.string.sets_device_dashboard_tile_already_selected, Toast.LENGTH_SHORT).show();
                    return false;

                }
                if (currentValueIndex != 0) {
                    mGd04Names.get(currentValueIndex - 1).onWidget = false;
                }
                if (newValueIndex != 0) {
                    mGd04Names.get(newValueIndex - 1).onWidget = true;
                }
                item1.setSummary(input1NamesArray[newValueIndex]);
                isDashboardItemChanged = true;
                if (menuItemDone != null) {
                    menuItemDone.setVisible(hasChanges());
                }
                return true;
            }
        });

        final SummaryListPreference item2 = new SummaryListPreference(getActivity());
        item2.setTitle(R.string.sets_device_titles_dashboard_tile_item_2);
        item2.setKey(DEVICE_TILE_ITEM2);
        item2.setPersistent(false);
        item2.setDialogTitle(R.string.sets_device_titles_dashboard_tile_item_2);
        item2.setEntries(input1NamesArray);
        item2.setEntryValues(input1KeysArray);
        if (input2Selected != -1) {
            item2.setValueIndex(input2Selected);
        } else {
            item2.setValueIndex(0);
        }

        // Mirrors the tile 1 listener with the roles of the two tiles swapped, so both tiles can
        // never hold the same real item.
        item2.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                int currentValueIndex = item2.findIndexOfValue(item2.getValue());
                int newValueIndex = item2.findIndexOfValue((String) newValue);
                SummaryListPreference item2 = (SummaryListPreference) findPreference(DEVICE_TILE_ITEM2);
                int valueIndex1 = item1.findIndexOfValue(item1.getValue());
                if (valueIndex1 == newValueIndex && newValueIndex != 0) {
                    Toast.makeText(getActivity(), R.string.sets_device_dashboard_tile_already_selected, Toast.LENGTH_SHORT).show();
                    return false;

                }
                if (currentValueIndex != 0) {
                    mGd04Names.get(currentValueIndex - 1).onWidget = false;
                }
                if (newValueIndex != 0) {
                    mGd04Names.get(newValueIndex - 1).onWidget = true;
                }
                item2.setSummary(input1NamesArray[newValueIndex]);
                isDashboardItemChanged = true;
                if (menuItemDone != null) {
                    menuItemDone.setVisible(hasChanges());
                }
                return true;
            }
        });

        category.addPreference(item1);
        category.addPreference(item2);
        // The cursor is closed here, after both lists are built.
        cursor.close();
    }

    /**
     * The GD02 layout matches GD04 except that the master code entries come first and there are no
     * dashboard tiles.
     */
    private void makeGd02Preferences(PreferenceScreen prefScreen) {
        addGdMasterCodePref(prefScreen);
        makeGd02Names();
        addGdPeripherals(prefScreen);
        JAPreferenceCategory jaPreferenceCategory = new JAPreferenceCategory(getActivity());
        jaPreferenceCategory.setTitle(R.string.sets_device_label_additional_settings);
        prefScreen.addPreference(jaPreferenceCategory);
        addGdSMSCommands(jaPreferenceCategory);
        addGd02Reports(jaPreferenceCategory);
        if (mDeviceInterface.getDevice().permissionsSettingsChangeRegistration) {
            jaPreferenceCategory = new JAPreferenceCategory(getActivity());
            prefScreen.addPreference(jaPreferenceCategory);
            addReplaceSimPref(jaPreferenceCategory);
            addGdDeactivateScreenPref(jaPreferenceCategory);
        }
    }

    /**
     * The control flag and code are seeded from the device even for non-owners. Only owners get
     * the entries, so for others both password checks stay false. Turning the checkbox on opens
     * the code dialog and shows the master code entry, and turning it off hides that entry.
     */
    private void addGdMasterCodePref(final PreferenceScreen prefScreen) {
        isControlByCode = mDeviceInterface.getDevice().settingsSmsPassword;
        mControlCode = mDeviceInterface.getDevice().settingsPassword;
        boolean hasPermissions = mDeviceInterface.getDevice().isOwner;

        if (hasPermissions) {
            mMasterCodePref = new Preference(getActivity());
            mMasterCodePref.setTitle(R.string.sets_device_gd02_mastercode_set);
            mMasterCodePref.setKey(DEVICE_MASTER_CODE);
            mMasterCodePref.setPersistent(false);
            mMasterCodePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    showControlWithCodeDialog(prefScreen);
                    return true;
                }
            });
            mControlWithCodePref = new CheckBoxPreference(getActivity());
            mControlWithCodePref.setTitle(R.string.sets_device_gd02_reqires_mastercode_to_control);
            mControlWithCodePref.setPersistent(false);
            mControlWithCodePref.setKey(DEVICE_CONTROL_WITH_CODE);
            mControlWithCodePref.setChecked(isControlByCode);
            mControlWithCodePref.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    if (newValue instanceof Boolean) {
                        isControlByCode = (boolean) newValue;
                        if (isControlByCode) {
                            showControlWithCodeDialog(prefScreen);
                            prefScreen.addPreference(mMasterCodePref);
                        }
                    }
                    // This runs for every change, so unchecking removes the master code entry and
                    // the stored code is no longer compared.
                    if (!isControlByCode) {
                        prefScreen.removePreference(mMasterCodePref);
                    }
                    if (menuItemDone != null) {
                        menuItemDone.setVisible(hasChanges());
                    }
                    return true;
                }
            });
            prefScreen.addPreference(mControlWithCodePref);
            if (isControlByCode) {
                prefScreen.addPreference(mMasterCodePref);
            }
        }
    }

    /**
     * The dialog result is a map with "masterCode" and "phoneNumber". A null result drops any
     * pending replacement. Nothing is sent until Done runs changeSimCard.
     */
    private void addReplaceSimPref(JAPreferenceCategory jaPreferenceCategory) {
        ButtonPreference bPref = new ButtonPreference(getString(R.string.sets_device_replace_sim), getActivity());
        bPref.setPersistent(false);
        bPref.setKey(DEVICE_CHANGE_SIM);
        bPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoubleCodeDialog dialog = DoubleCodeDialog.newInstance(DoubleCodeDialogType.changeSim, null, null, null);

                dialog.setOnDialogEndListener(new OnDialogEndListener() {
                    @Override
                    public void onDialogEnd(Object result) {
                        if (result != null) {
                            HashMap<String, String> codesHashMap = (HashMap<String, String>) result;
                            mMasterCodeSendToChangeSim = codesHashMap.get("masterCode");
                            mPhoneNumber = codesHashMap.get("phoneNumber");
                            mIsSimCardChanged = true;

                        } else {
                            mMasterCodeSendToChangeSim = null;
                            mPhoneNumber = null;
                            mIsSimCardChanged = false;
                        }
                        if (menuItemDone != null) {
                            menuItemDone.setVisible(hasChanges());
                        }
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "changeSimDialog");
                ft.commitAllowingStateLoss();
            }
        });
        jaPreferenceCategory.addPreference(bPref);
    }

    /**
     * The master code entered in the dialog is passed through a confirmation dialog to
     * deleteDevice, which calls DeleteService on serviceConfiguration.json directly rather than
     * going through the lite-configuration request.
     */
    private void addGdDeactivateScreenPref(JAPreferenceCategory jaPreferenceCategory) {
        ButtonPreference bPref = new ButtonPreference(getString(R.string.sets_device_deactivate), getActivity());
        bPref.setPersistent(false);
        bPref.setKey(DEVICE_DEACTIVATE);
        bPref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodeDialogOld dialog = CodeDialogOld.newInstance(CodeDialogTypeOld.deactivate, null, null, null);

                dialog.setOnDialogEndListener(new OnDialogEndListener() {
                    @Override
                    public void onDialogEnd(Object result) {
                        if (result != null) {
                            final String masterCode = (String) result;
                            showDeleteServiceConfirmationDialog(masterCode);
                        }
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.add(dialog, "deactivate");
                ft.commitAllowingStateLoss();
            }
        });
        jaPreferenceCategory.addPreference(bPref);
    }

    // GD02 user reports
    private void addGd02Reports(JAPreferenceCategory jaPreferenceCategory) {
        // Shown only when stored user rows exist. The entry opens an activity by an action built
        // from the package name.
        if (Gd02SettingsUsersMeta.getCount() > 0) {
            Preference userReportsPref = createPrefScreen();
            userReportsPref.setIntent(new Intent(getActivity().getPackageName() + ".action.USER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            userReportsPref.setTitle(R.string.sets_device_gd02_reports);
            jaPreferenceCategory.addPreference(userReportsPref);
        }
    }

    private void addGd04Reports(JAPreferenceCategory jaPreferenceCategory) {
        // GD04 uses its own user table for the check but the same action and title as GD02.
        if (Gd04SettingsUsersMeta.getCount() > 0) {
            Preference userReportsPref = createPrefScreen();
            userReportsPref.setIntent(new Intent(getActivity().getPackageName() + ".action.USER_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            userReportsPref.setTitle(R.string.sets_device_gd02_reports);
            jaPreferenceCategory.addPreference(userReportsPref);
        }
    }

    // Text commands
    private void addGdSMSCommands(JAPreferenceCategory jaPreferenceCategory) {
        // The text commands entry appears whenever the device carries a text settings object, even
        // an empty one.
        if (mDeviceInterface.getDevice().settingsTexts != null) {
            Preference pref = createPrefScreen();
            pref.setIntent(new Intent(getActivity().getPackageName() + ".action.TEXTS_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            pref.setTitle(R.string.sets_device_gd02_text_commands);
            jaPreferenceCategory.addPreference(pref);
        }
    }

    private void addGdPeripherals(PreferenceScreen prefScreen) {
        // The category and its single entry appear when any thermometer, thermostat or counter
        // rows exist. The entry is added to the screen right after the category rather than inside
        // it.
        if (SettingsThermometerMeta.getCount() > 0 || SettingsThermostatMeta.getCount() > 0
                || SettingsCounterMeta.getCount() > 0) {
            JAPreferenceCategory jaPreferenceCategory = new JAPreferenceCategory(getActivity());
            jaPreferenceCategory.setTitle(R.string.sets_device_titles_peripherals);
            prefScreen.addPreference(jaPreferenceCategory);

            Preference peripheralsPref = createPrefScreen();
            peripheralsPref.setIntent(new Intent(getActivity().getPackageName() + ".action.SETTINGS_PERIPHERIES").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            peripheralsPref.setTitle(R.string.sets_device_gd02_connected_peripheries);
            prefScreen.addPreference(peripheralsPref);
        }
    }

    /**
     * A null result means no code: the flag is cleared, the code becomes "", and on GD02 the
     * checkbox is unchecked and the master code entry removed. Any other result becomes the new
     * code. Cancelling leaves everything as it was.
     */
    private void showControlWithCodeDialog(final PreferenceScreen prefScreen) {
        DoubleCodeDialog dialog = DoubleCodeDialog.newInstance(DoubleCodeDialogType.controlCode, null, null, null);
        dialog.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd(Object result) {
                if (result == null) {
                    isControlByCode = false;
                    mControlCode = "";
                    if (mDeviceInterface.getDevice().type == Device.DeviceType.GD02) {
                        mControlWithCodePref.setChecked(false);
                        if (prefScreen.findPreference(DEVICE_MASTER_CODE) != null) {
                            prefScreen.removePreference(mMasterCodePref);
                        }
                    }
                } else {
                    mControlCode = (String) result;
                }
                if (menuItemDone != null) {
                    menuItemDone.setVisible(hasChanges());
                }
            }

            @Override
            public void onDialogCancel() {

            }
        });
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "controlCodeDialog");
        ft.commitAllowingStateLoss();
    }


    /***
     * Makes devices settings ui
     */
    private void makePreferenceScreen() {
        // The screen is built only once. Later calls from the aux loader or a reloaded device row
        // change nothing on it.
        if (getPreferenceScreen() != null) {
            return;
        }
        // These counts are read before any entry is added. They decide the peripherals category
        // and feed the JA100 titles check.
        int thermoCount = SettingsNameMeta.getCount(SettingsNameType.thermometer, mDeviceInterface.getDevice().serverId);
        int ja100ThermostatsCount = SettingsJa100ThermostatMeta.getCount();
        int electrometerCount = SettingsElectrometerMeta.getCount(mDeviceInterface.getDevice().serverId);
        PreferenceScreen prefScreen = createPrefScreen();
        setPreferenceScreen(prefScreen);
        //device name
        SummaryEditTextPreference sEditTextPref = new SummaryEditTextPreference(getActivity());
        sEditTextPref.setTitle(getString(R.string.sets_device_title));
        sEditTextPref.setPersistent(false);
        sEditTextPref.setDialogTitle(R.string.sets_device_title);
        sEditTextPref.setKey(DEVICE_NAME_KEY);
        sEditTextPref.getEditText().setBackgroundResource(0);
        // A name restored from saved state takes priority over the stored device name.
        sEditTextPref.setText(mNewDeviceName == null ? mDeviceInterface.getDevice().name : mNewDeviceName);
        sEditTextPref.setSubOnPreferenceChangeListener(this);
        prefScreen.addPreference(sEditTextPref);
        // Read-only devices get only the name entry. Every later section, including service and
        // deactivation options, is skipped.
        if (mDeviceInterface.getDevice().isReadOnly) {
            return;
        }

        //Timezone
        SummaryListPreference timeZonePref = new SummaryListPreference(getActivity());
        timeZonePref.setTitle(R.string.sets_device_timezone);
        timeZonePref.setKey(DEVICE_TIME_ZONE);
        timeZonePref.setPersistent(false);
        timeZonePref.setDialogTitle(R.string.sets_device_timezone);
        timeZonePref.setEntries(R.array.device_settings_timezones);
        timeZonePref.setEntryValues(R.array.device_settings_timezones);
        if (mNewTimeZone == null)
            timeZonePref.setValue(mDeviceInterface.getDevice().zoneName);
        else {
            timeZonePref.setValue(mNewTimeZone);
        }
        // With no restored value and no zone name on the device, the time zone entry is left out,
        // so no time zone change can be sent.
        if (timeZonePref.getValue() != null) {
            timeZonePref.setSubOnPreferenceChangeListener(this);
            prefScreen.addPreference(timeZonePref);
        }

        //Arming mode
        if (mDeviceInterface.getDevice().type == Device.DeviceType.JA100
                || mDeviceInterface.getDevice().type == Device.DeviceType.JA10 || mDeviceInterface.getDevice().type == Device.DeviceType.JA100F) {
            if (mDeviceInterface.getDevice().armingMode != Device.ArmingMode.notAvailable) {
                SummaryListPreference armingModePref = new SummaryListPreference(getActivity());
                armingModePref.setTitle(R.string.sets_device_mode_arming);
                armingModePref.setKey(DEVICE_ARMING_MODE);
                armingModePref.setPersistent(false);
                armingModePref.setDialogTitle(R.string.sets_device_mode_arming);
                armingModePref.setEntries(R.array.settings_arming_mode);
                armingModePref.setEntryValues(R.array.settings_arming_mode_values);
                int valueIndex = 0;
                if (mNewArmingMode == null) {
                    if (mDeviceInterface.getDevice().armingMode != null) {
                        valueIndex = Device.ArmingMode.getInt(mDeviceInterface.getDevice().armingMode.toString());
                    }
                } else {

                    valueIndex = Device.ArmingMode.getInt(mNewArmingMode);
                }
                // list indexes are one lower than non-zero arming mode values
                if (valueIndex != 0) {
                    valueIndex--;
                }
                armingModePref.setValueIndex(valueIndex);

                armingModePref.setSubOnPreferenceChangeListener(this);
                prefScreen.addPreference(armingModePref);
            }
        }

        //technician access
        if ((BuildConfig.FEATURE_TECHNICIAN_ACCESS && mDeviceInterface.getDevice().serviceLevel == ServiceLevel.FULL)
                || (mDeviceInterface.getDevice().serviceLevel == ServiceLevel.USER && (mDeviceInterface.getDevice().technicAccess != Device.TechnicAccess.unknow))) {


            SummaryListPreference technicAccessPref = new SummaryListPreference(getActivity());
            technicAccessPref.setTitle(R.string.sets_device_technic_access);
            technicAccessPref.setKey(DEVICE_TECHNIC_ACCESS);
            technicAccessPref.setPersistent(false);
            technicAccessPref.setDialogTitle(R.string.sets_device_technic_access);
            technicAccessPref.setEntries(R.array.settings_service_technic_acccess);
            technicAccessPref.setEntryValues(R.array.settings_service_technic_acccess);
            String deviceTechnicAccess;
            // Maps the device's access value to its localized label, and any value other than
            // technical or full shows the "none" label. A restored label wins over it.
            switch (mDeviceInterface.getDevice().technicAccess) {
                case technical:
                    deviceTechnicAccess = getString(R.string.sets_device_technic_access_technical);
                    break;
                case full:
                    deviceTechnicAccess = getString(R.string.sets_device_technic_access_full);
                    break;
                default:
                    deviceTechnicAccess = getString(R.string.sets_device_technic_access_none);
            }
            technicAccessPref.setValue(mNewTechnicalAccess != null ? mNewTechnicalAccess : deviceTechnicAccess);
            technicAccessPref.setSubOnPreferenceChangeListener(this);
            prefScreen.addPreference(technicAccessPref);
        }


        // Service settings appear only for owners whose service level is neither FULL nor USER.
        if (mDeviceInterface.getDevice().serviceLevel != ServiceLevel.FULL && mDeviceInterface.getDevice().serviceLevel != ServiceLevel.USER && mDeviceInterface.getDevice().isOwner) {
            JAPreferenceCategory
                    jaPreferenceCategory = new JAPreferenceCategory(getActivity());
            jaPreferenceCategory.setTitle(getString(R.string.sets_device_sevice_settings));
            prefScreen.addPreference(jaPreferenceCategory);

            // The version switch is offered when the device is already LITE_PLUS or LITE_PLUS is
            // allowed. LITE shows the lite label, and any other level shows lite plus.
            if ((mDeviceInterface.getDevice().serviceLevel == ServiceLevel.LITE_PLUS)
                    || mDeviceInterface.getDevice().settingsLitePlusAllowed) {
                //version
                SummaryListPreference versionPref = new SummaryListPreference(getActivity());
                versionPref.setDialogTitle(R.string.sets_device_version);
                versionPref.setTitle(R.string.sets_device_version);
                versionPref.setEntries(R.array.settings_service_version);
                versionPref.setEntryValues(R.array.settings_service_version);
                if (mDeviceInterface.getDevice().serviceLevel == ServiceLevel.LITE) {
                    versionPref.setValue(getString(R.string.sets_device_version_item_lite));
                } else {
                    versionPref.setValue(getString(R.string.sets_device_version_item_lite_plus));
                }

                versionPref.setSubOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // Any value other than the lite label selects LITE_PLUS. The change flag
                        // is set even when the current level is picked again.
                        if (((String) newValue).equals(getString(R.string.sets_device_version_item_lite))) {
                            mNewServiceLevel = ServiceLevel.LITE;
                        } else {
                            mNewServiceLevel = ServiceLevel.LITE_PLUS;
                        }
                        isServiceLevelChanged = true;
                        if (menuItemDone != null) {
                            menuItemDone.setVisible(hasChanges());
                        }
                        return true;
                    }
                });
                jaPreferenceCategory.addPreference(versionPref);
            }

            Preference serviceLevelPref = new Preference(getActivity());
            serviceLevelPref.setTitle(R.string.sets_device_switch_to_full);
            serviceLevelPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // Requests UpgradeService with type full from serviceConfiguration.json. Only
                    // a response_message is used: it is cached and toasted, and failed requests
                    // are ignored.
                    String params = "service=" + Utils.encode(mDeviceInterface.getDevice().type.toString()) + "&serviceId=" + mDeviceInterface.getDevice().serverId +
                            "&action=UpgradeService&type=full&client_id=" + System.currentTimeMillis() + "&system=Android";
                    if (mResponseMessage != null) {
                        Toast.makeText(getActivity(), mResponseMessage, Toast.LENGTH_LONG).show();
                    } else {
                        Request.INSTANCE.makeRequest("serviceConfiguration.json", params, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                try {
                                    if (!response.isNull("response_message")) {
                                        mResponseMessage = response.getString("response_message");
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), mResponseMessage, Toast.LENGTH_LONG).show();
                                    }

                                } catch (JSONException jSO) {
                                    Log.e(TAG, "onResponse: ", jSO);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                    return true;
                }
            });
            jaPreferenceCategory.addPreference(serviceLevelPref);


        }

        // Adds the titles category for the types listed here, and any other device type gets no
        // titles section.
        switch (mDeviceInterface.getDevice().type) {
            case JA100:
            case JA10:
            case JA100F:
                makeJA100Names(thermoCount, electrometerCount);
                break;
            case OASIS:
                makeOasisNames();
                break;
            case ATHOS:
            case ATHOS2:
                makeAthosNames();
                break;
            case GD02:
                makeGd02Preferences(prefScreen);
                break;
            case GD04K:
                makeGd04Preferences(prefScreen);
                break;
        }
        // The shared peripherals category opens when electrometers, JA100 thermostats or cameras
        // are present. Each entry inside applies its own feature flag, and cameras also need a
        // JA100-family type.
        if ((BuildConfig.FEATURE_ELECTROMETER && electrometerCount > 0) || (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS && ja100ThermostatsCount > 0) || (cameras != null && cameras.size() > 0)) {
            JAPreferenceCategory jaPreferenceCategory = new JAPreferenceCategory(getActivity());
            jaPreferenceCategory.setTitle(getString(R.string.sets_device_titles_peripherals));
            prefScreen.addPreference(jaPreferenceCategory);
            if (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS && ja100ThermostatsCount > 0) {
                Preference thermostats = createPrefScreen();
                thermostats.setIntent(new Intent(getActivity().getPackageName() + ".action.ja100.THERMOSTAT_LIST").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                thermostats.setTitle(R.string.sets_thermostats);
                jaPreferenceCategory.addPreference(thermostats);
            }
            if (BuildConfig.FEATURE_ELECTROMETER && electrometerCount > 0) {
                Preference thermostats = createPrefScreen();
                thermostats.setIntent(new Intent(getActivity().getPackageName() + ".action.ELECTROMETERS_LIST").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                thermostats.setTitle(R.string.sets_device_titles_electrometers);
                jaPreferenceCategory.addPreference(thermostats);
            }
            if (BuildConfig.FEATURE_CAMERAS && cameras != null && cameras.size() > 0) {
                if (mDeviceInterface.getDevice().type == Device.DeviceType.JA100
                        || mDeviceInterface.getDevice().type == Device.DeviceType.JA10 || mDeviceInterface.getDevice().type == Device.DeviceType.JA100F) {
                    Preference pref = createPrefScreen();
                    pref.setIntent(new Intent(getActivity().getPackageName() + ".action.CAMERA_LIST").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    pref.setTitle(getString(R.string.devices_sets_videoverification_devices));
                    jaPreferenceCategory.addPreference(pref);
                }
            }

        }

        // With registration permission, two buttons follow. Each confirms first, then calls
        // changeServiceLevel with the current level: reconfigure uses ReconfigureService and
        // deactivate uses DeleteService.
        if (mDeviceInterface.getDevice().permissionsSettingsChangeRegistration) {
            JAPreferenceCategory jaPreferenceCategory = new JAPreferenceCategory(getActivity());
            prefScreen.addPreference(jaPreferenceCategory);
            DoubleButtonPreference deactivatePreference = new DoubleButtonPreference(getActivity());
            deactivatePreference.setFirstOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmationDialog(getString(R.string.sets_device_message_reconfigure), R.string.sets_device_btn_proceed, LiteConfigurationThread.LiteConfigrationRequest.reconfigure, "ReconfigureService", mDeviceInterface.getDevice().serviceLevel);
                }
            });
            deactivatePreference.setSecondOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("StringFormatInvalid")
                public void onClick(View v) {
                    showConfirmationDialog(String.format(getString(R.string.sets_device_message_deactivate), "MyTALSAZO"), R.string.sets_device_btn_deactivate, LiteConfigurationThread.LiteConfigrationRequest.deactivate, "DeleteService", mDeviceInterface.getDevice().serviceLevel);
                }
            });
            prefScreen.addPreference(deactivatePreference);
        }

    }

    private void changeSimCard() {
        // Both the code and the number come from the SIM dialog, and without either one nothing is
        // sent.
        if (mMasterCodeSendToChangeSim == null || mPhoneNumber == null) {
            return;
        }

        mWaitDialog = getWaitDialog();
        // The ReconfigureService request carries the new phone number and the master code, both
        // URL-encoded, with a millisecond timestamp as client_id.
        String b = "service=" + Utils.encode(mDeviceInterface.getDevice().type.toString()) + "&serviceId=" + mDeviceInterface.getDevice().serverId +
                "&action=ReconfigureService&phone_number=" + Utils.encode(mPhoneNumber) +
                "&master_code=" + Utils.encode(mMasterCodeSendToChangeSim) + "&client_id=" + System.currentTimeMillis();
        Request.INSTANCE.makeRequest("serviceConfiguration.json", b, new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onResponse(JSONObject response) {
                Log.e(null, response.toString());

                mWaitDialog.dismissAllowingStateLoss();

                try {
                    // A true status needs no action here. A false status shows a generic error
                    // toast only when the response carries no error_message.
                    if (response.getBoolean("status")) {

                    } else {
                        if (response.isNull("error_message")) {
                            Toast.makeText(Application.getApplication(), String.format(Application.getApplication().getString(R.string.app_message_error_general), "Acme Security Co."), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) Log.e(null, error.toString());
                mWaitDialog.dismissAllowingStateLoss();


            }
        });

    }

    /**
     * The tag "waitDialog" is what dismissDialog searches for. commitAllowingStateLoss lets the
     * dialog be added even after the activity state has been saved.
     */
    public WaitDialog getWaitDialog() {
        mWaitDialog = WaitDialog.newInstance(true);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(mWaitDialog, "waitDialog");
        ft.commitAllowingStateLoss();
        return mWaitDialog;
    }

    /**
     * The positive button starts the lite request with the action code and level captured when the
     * dialog was built, and the negative button only closes the dialog.
     */
    private void showConfirmationDialog(String message, int positiveButtonTextResourceId, final LiteConfigurationThread.LiteConfigrationRequest request, final String liteApiCode, final ServiceLevel level) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(positiveButtonTextResourceId, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeServiceLevel(request, liteApiCode, level);
                    }
                })
                .setNegativeButton(R.string.sets_device_btn_cancel, null)
                .show();
    }

    /**
     * Second step of deactivation after the master code dialog, and only the positive button
     * reaches deleteDevice.
     */
    @SuppressLint("StringFormatInvalid")
    private void showDeleteServiceConfirmationDialog(final String masterCode) {
        new AlertDialog.Builder(getActivity())
                .setMessage(String.format(getString(R.string.sets_device_message_deactivate), "MyTALSAZO"))
                .setPositiveButton(R.string.sets_device_btn_deactivate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDevice(masterCode);
                    }
                })
                .setNegativeButton(R.string.sets_device_btn_cancel, null)
                .show();
    }

    /**
     * Sends DeleteService with the master code to serviceConfiguration.json. On a true status it
     * opens MainActivity with FLAG_ACTIVITY_CLEAR_TOP, which clears the activities above it, and a
     * false status without error_message shows a generic error.
     */
    private void deleteDevice(String masterCode) {
        mWaitDialog = getWaitDialog();
        String b = "service=" + Utils.encode(mDeviceInterface.getDevice().type.toString()) + "&serviceId=" + mDeviceInterface.getDevice().serverId +
                "&action=DeleteService&client_id=" + System.currentTimeMillis() + "&master_code=" + Utils.encode(masterCode);

        Request.INSTANCE.makeRequest("serviceConfiguration.json", b, new Response.Listener<JSONObject>() {
            @Override
            @SuppressLint("StringFormatInvalid")
            public void onResponse(JSONObject response) {
                Log.e(null, response.toString());
                mWaitDialog.dismissAllowingStateLoss();

                try {
                    if (response.getBoolean("status")) {
                        Toast.makeText(getActivity(), R.string.sets_device_success_deactivated, Toast.LENGTH_LONG).show();

                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else {
                        if (response.isNull("error_message")) {
                            Toast.makeText(Application.getApplication(), String.format(getString(R.string.app_message_error_general), "Acme Security Co."), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) Log.e(null, error.toString());
                mWaitDialog.dismissAllowingStateLoss();
            }
        });
    }


    /**
     * Uses getPreferenceScreen, so it must run after setPreferenceScreen. The category appears
     * only when section or PGM names exist, with one entry for each non-empty kind.
     */
    private void makeOasisNames() {
        int pgmCount = SettingsNameMeta.getCount(SettingsNameType.pgm, mDeviceInterface.getDevice().serverId);
        int sectionsCount = SettingsNameMeta.getCount(SettingsNameType.section, mDeviceInterface.getDevice().serverId);
        if (pgmCount + sectionsCount == 0) {
            return;
        }
        JAPreferenceCategory category = new JAPreferenceCategory(getActivity());
        category.setTitle(getString(R.string.sets_device_label_titles));
        getPreferenceScreen().addPreference(category);
        if (sectionsCount > 0) {
            Preference sections = createPrefScreen();
            sections.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_SECTIONS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            sections.setTitle(R.string.sets_device_titles_sections);
            category.addPreference(sections);
        }

        if (pgmCount > 0) {
            Preference outputs = createPrefScreen();
            outputs.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_PGM").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            outputs.setTitle(R.string.sets_device_titles_outputs);
            category.addPreference(outputs);
        }
    }

    /**
     * Each entry opens an activity by action name when its own count is positive. Thermostat,
     * thermometer, measurer and camera entries also need their build feature.
     */
    private void makeJA100Names(int thermoCount, int electrometerCount) {

        int accessModeCount = SettingsNameMeta.getCount(SettingsNameType.keyboards, mDeviceInterface.getDevice().serverId);
        int sectionCount = SettingsNameMeta.getCount(SettingsNameType.section, mDeviceInterface.getDevice().serverId);
        int thermostatCount = SettingsNameMeta.getCount(SettingsNameType.thermostat, mDeviceInterface.getDevice().serverId);
        int ja100ThermostatCount = SettingsNameMeta.getCount(SettingsNameType.ja100thermostat, mDeviceInterface.getDevice().serverId);
        int electrometerCount2 = SettingsNameMeta.getCount(SettingsNameType.electrometer, mDeviceInterface.getDevice().serverId);
        int camerasCount = SettingsNameMeta.getCount(SettingsNameType.camera, mDeviceInterface.getDevice().serverId);
        // The empty check uses the counts passed in from makePreferenceScreen together with
        // every name count above.
        if (accessModeCount + sectionCount + thermoCount + electrometerCount + thermostatCount
                + ja100ThermostatCount + electrometerCount2 + camerasCount == 0) {
            return;
        }
        JAPreferenceCategory category = new JAPreferenceCategory(getActivity());
        category.setTitle(getString(R.string.sets_device_label_titles));
        getPreferenceScreen().addPreference(category);
        if (accessModeCount > 0) {
            Preference accessModes = createPrefScreen();
            accessModes.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_KEYBOARDS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            accessModes.setTitle(R.string.sets_device_titles_keyboards);
            category.addPreference(accessModes);
        }
        if (sectionCount > 0) {
            Preference sections = createPrefScreen();
            sections.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_SECTIONS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            sections.setTitle(R.string.sets_device_titles_sections);
            category.addPreference(sections);
        }

        if (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS && thermostatCount > 0) {
            Preference thermostats = createPrefScreen();
            thermostats.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_THERMOSTATS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            thermostats.setTitle(R.string.sets_thermostats);
            category.addPreference(thermostats);
        }

        if (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS && ja100ThermostatCount > 0) {
            Preference thermostats = createPrefScreen();
            thermostats.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_JA100THERMOSTATS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            thermostats.setTitle(R.string.sets_thermostats);
            category.addPreference(thermostats);
        }

        if (BuildConfig.FEATURE_THERMOSTATS_AND_THERMOMETERS && thermoCount > 0) {
            Preference thermometers = createPrefScreen();
            thermometers.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_THERMOMETERS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            thermometers.setTitle(getString(R.string.devices_detail_group_thermometers));
            category.addPreference(thermometers);
        }

        if (BuildConfig.FEATURE_ELECTROMETER && electrometerCount2 > 0) {
            Preference measurers = createPrefScreen();
            measurers.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_MEASURERS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            measurers.setTitle(R.string.sets_device_titles_measurers);
            category.addPreference(measurers);
        }

        if (BuildConfig.FEATURE_CAMERAS && camerasCount > 0) {
            Preference cameras = createPrefScreen();
            cameras.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_CAMERAS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            cameras.setTitle(getString(R.string.sets_device_titles_videoverifications));
            category.addPreference(cameras);
        }
    }

    /**
     * Counters, thermometers and thermostats share one peripherals entry. Inputs and outputs each
     * get their own entry.
     */
    private void makeGd02Names() {
        int inputCount = SettingsNameMeta.getCount(SettingsNameType.input, mDeviceInterface.getDevice().serverId);
        int outputCount = SettingsNameMeta.getCount(SettingsNameType.output, mDeviceInterface.getDevice().serverId);
        int counterCount = SettingsNameMeta.getCount(SettingsNameType.counter, mDeviceInterface.getDevice().serverId);
        int thermoCount = SettingsNameMeta.getCount(SettingsNameType.thermometer, mDeviceInterface.getDevice().serverId);
        int thermostatCount = SettingsNameMeta.getCount(SettingsNameType.thermostat, mDeviceInterface.getDevice().serverId);
        if (inputCount + outputCount + counterCount + thermoCount + thermostatCount == 0) {
            return;
        }

        JAPreferenceCategory generalCategory = new JAPreferenceCategory(getActivity());
        generalCategory.setTitle(getString(R.string.sets_device_label_titles));
        getPreferenceScreen().addPreference(generalCategory);
        Preference titlesPref;
        if (inputCount > 0) {
            titlesPref = createPrefScreen();
            titlesPref.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_INPUTS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            titlesPref.setTitle(R.string.sets_device_gd02_titles_inputs);
            generalCategory.addPreference(titlesPref);
        }
        if (outputCount > 0) {
            titlesPref = createPrefScreen();
            titlesPref.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_OUTPUTS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            titlesPref.setTitle(R.string.sets_device_gd02_titles_outputs);
            generalCategory.addPreference(titlesPref);
        }

        if (counterCount + thermoCount + thermostatCount > 0) {
            titlesPref = createPrefScreen();
            titlesPref.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_PERIPHERALS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            titlesPref.setTitle(R.string.sets_device_titles_peripherals);
            generalCategory.addPreference(titlesPref);
        }
    }

    /**
     * Aux names are counted and labelled as outputs and open the aux naming action.
     */
    private void makeAthosNames() {
        int inputCount = SettingsNameMeta.getCount(SettingsNameType.input, mDeviceInterface.getDevice().serverId);
        int outputCount = SettingsNameMeta.getCount(SettingsNameType.aux, mDeviceInterface.getDevice().serverId);
        if (inputCount + outputCount == 0) {
            return;
        }
        JAPreferenceCategory category = new JAPreferenceCategory(getActivity());
        category.setTitle(getString(R.string.sets_device_label_titles));
        getPreferenceScreen().addPreference(category);
        if (inputCount > 0) {
            Preference titlePref = createPrefScreen();
            titlePref.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_INPUTS").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            titlePref.setTitle(R.string.sets_device_gd02_titles_inputs);
            category.addPreference(titlePref);
        }
        if (outputCount > 0) {
            Preference titlePref = createPrefScreen();
            titlePref.setIntent(new Intent(getActivity().getPackageName() + ".action.NAME_AUX").addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            titlePref.setTitle(R.string.sets_device_gd02_titles_outputs);
            category.addPreference(titlePref);
        }
    }

    /**
     * Sends UpgradeService with type full and the dialog result as contact. String.valueOf turns a
     * null result into the text "null". The response is only logged before the wait dialog closes.
     */
    @Override
    public void onDialogEnd(Object result) {
        mWaitDialog = getWaitDialog();
        String b = "service=" + Utils.encode(mDeviceInterface.getDevice().type.toString()) + "&serviceId=" + mDeviceInterface.getDevice().serverId +
                "&action=UpgradeService&type=full&contact=" + Utils.encode(String.valueOf(result)) + "&client_id=" + System.currentTimeMillis();
        Request.INSTANCE.makeRequest("liteServiceConfiguration.json", b, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(null, response.toString());

                mWaitDialog.dismissAllowingStateLoss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) Log.e(null, error.toString());
                mWaitDialog.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDialogCancel() {

    }


    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }


    /**
     * Dismisses the fragment tagged "waitDialog" if one is found, and does nothing when there is
     * no fragment manager or no such dialog.
     */
    private void dismissDialog() {
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("waitDialog") != null) {
            DialogFragment c = (DialogFragment) getFragmentManager().findFragmentByTag("waitDialog");
            c.dismissAllowingStateLoss();
        } else {
            return;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(LiteConfigurationThread.LITE_CONFIGURATION_STATE)) {
            // A missing key reads as -2, which matches none of the handled states.
            int state = sharedPreferences.getInt(key, -2);
            handleLiteConfigChange(state);
        }
        if (menuItemDone != null) {
            // Done is shown after a change to any shared preference key, without checking
            // hasChanges.
            menuItemDone.setVisible(true);
        }

    }

    /**
     * Compares the stored state with the request ordinals. Each handled state closes the wait
     * dialog and resets the state to -1, so onResume does not handle it again. Reconfigure closes
     * the activity, and deactivate also sets result code 2.
     */
    private void handleLiteConfigChange(int state) {
        if (state == LiteConfigurationThread.LiteConfigrationRequest.upgrade.ordinal()) {

            dismissDialog();
            StoreHelper.INSTANCE.saveInt(LiteConfigurationThread.LITE_CONFIGURATION_STATE, -1);

        } else if (state == LiteConfigurationThread.LiteConfigrationRequest.reconfigure.ordinal()) {
            dismissDialog();
            getActivity().finish();

            StoreHelper.INSTANCE.saveInt(LiteConfigurationThread.LITE_CONFIGURATION_STATE, -1);


            Toast.makeText(Application.getApplication(), R.string.sets_device_success_reconfigured, Toast.LENGTH_SHORT).show();
        } else if (state == LiteConfigurationThread.LiteConfigrationRequest.deactivate.ordinal()) {
            dismissDialog();
            getActivity().setResult(2);
            getActivity().finish();
            StoreHelper.INSTANCE.saveInt(LiteConfigurationThread.LITE_CONFIGURATION_STATE, -1);
            Toast.makeText(Application.getApplication(), R.string.sets_device_success_deactivated, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queued changes count first. Without a screen there is nothing to compare, so the error is
     * shown and logged and the answer is false. Otherwise every on-screen edit and the three change
     * flags are checked.
     */
    @Override
    public boolean hasChanges() {
        boolean hasChanges = mSettingsInterface != null && mSettingsInterface.getAllChanges().size() != 0;
        if (hasChanges) {
            return true;
        }

        if(getPreferenceScreen() == null) {
            Utils.showSimpleErrorToast();
            Utils.logError(TAG, "getPreferenceScreen() == null");
            return false;
        }

        // Each check also refreshes its mNew field from the screen, so after this call those
        // fields hold the values on screen.
        return isNewName() || isNewTimeZone() || isNewArmingMode() || isNewTechnicalAccess()
                || isNewSettingsPassword() || isNewSettingsSmsPassword()
                || isServiceLevelChanged || isDashboardItemChanged || mIsSimCardChanged || hasChanges;
    }

    /**
     * Reloads mNewDeviceName from the text entry and compares it with the stored device name.
     */
    private boolean isNewName() {
        boolean newName = false;
        if (getPreferenceScreen() != null && getPreferenceScreen().findPreference(DEVICE_NAME_KEY) != null) {
            mNewDeviceName = ((SummaryEditTextPreference) getPreferenceScreen().findPreference(DEVICE_NAME_KEY)).getText();
            newName = !mNewDeviceName.equals(mDeviceInterface.getDevice().name);
        }
        return newName;
    }

    private boolean isNewTimeZone() {
        boolean newTimeZone = false;
        if (getPreferenceScreen() != null && getPreferenceScreen().findPreference(DEVICE_TIME_ZONE) != null) {
            mNewTimeZone = ((SummaryListPreference) getPreferenceScreen().findPreference(DEVICE_TIME_ZONE)).getValue();
            // A null list value counts as unchanged.
            newTimeZone = mNewTimeZone != null ? !mNewTimeZone.equals(mDeviceInterface.getDevice().zoneName) : false;
        }
        return newTimeZone;
    }

    private boolean isNewTechnicalAccess() {
        boolean newTechnicAccess = false;
        if (getPreferenceScreen() != null && getPreferenceScreen().findPreference(DEVICE_TECHNIC_ACCESS) != null) {
            mNewTechnicalAccess = ((SummaryListPreference) getPreferenceScreen().findPreference(DEVICE_TECHNIC_ACCESS)).getValue();

            // When the device reports unknow and the user leaves "none", there is no change. For
            // example, device unknow with label full compares "full" to "unknow" and reports a
            // change, while device full with label full reports none.
            if (!mDeviceInterface.getDevice().technicAccess.toString().equals(Device.TechnicAccess.unknow.toString()) || !technicAccessToApiFormat(mNewTechnicalAccess).equals(Device.TechnicAccess.none.toString())) {
                newTechnicAccess = !(technicAccessToApiFormat(mNewTechnicalAccess).equals(mDeviceInterface.getDevice().technicAccess.toString()));
            }
        }
        return newTechnicAccess;
    }

    private boolean isNewSettingsPassword() {
        // Only counts while the master code entry is on screen. For example, a code of "" left by
        // an empty dialog result differs from a stored password and counts as a change.
        return getPreferenceScreen() != null && getPreferenceScreen().findPreference(DEVICE_MASTER_CODE) != null && mControlCode != null && !mControlCode.equals(mDeviceInterface.getDevice().settingsPassword);
    }

    private boolean isNewSettingsSmsPassword() {
        return getPreferenceScreen() != null && getPreferenceScreen().findPreference(DEVICE_CONTROL_WITH_CODE) != null && isControlByCode != mDeviceInterface.getDevice().settingsSmsPassword;
    }

    /**
     * Shared listener of the name, time zone, arming mode and technician access entries. It only
     * recomputes Done visibility and always accepts the new value.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object value) {
        if (menuItemDone != null) {
            menuItemDone.setVisible(hasChanges());

        }

        return true;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return true;
    }

    @Override
    public boolean shouldStopBack() {
        return true;
    }

    /**
     * The host calls this after its data was sent, since onAttach registered the fragment, and
     * Done is hidden.
     */
    @Override
    public void onSuccess() {
        if (menuItemDone != null) {
            menuItemDone.setVisible(false);
        }
    }

    @Override
    public Map.Entry<Object, String> getChanges() {
        // Returns null, because this screen's changes go into the host's change map instead.
        return null;
    }

    /**
     * Host contract: getAllChanges is the shared map this fragment writes into under
     * DEVICE_SETTINGS_KEY, sendData submits that map, and the success listener is told when
     * sending is done.
     */
    public interface SettingsInterface {
        void setOnSuccessListener(OnSuccessListener listener);

        void sendData();

        HashMap<Object, String> getAllChanges();
    }
}
