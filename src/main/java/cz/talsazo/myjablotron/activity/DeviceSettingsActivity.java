/*
 * Hosts one device's settings screens and keeps the state that those screens share. The device
 * comes from the launching intent or from saved state. Each intent action is mapped to a fragment
 * that replaces the content of R.id.root. On back or home navigation, isBackAllowed copies the
 * current ConfirmationFragment's change into dataToSend. sendData later turns that map into a JSON
 * array and posts it. A CursorLoader watches the device's settingsStatus column and shows a wait
 * dialog while it reads busy. The lifecycle methods start and stop SynchronisationService, and for
 * GD02 devices they register and unregister a disconnect receiver. Sharing, permission and
 * notification fragments read and write their data through the getters and setters here.
 */
package cz.talsazo.myjablotron.activity;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ActivityExtendedActionsInterface;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.FragmentCommand;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.PerformBackCallback;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookDriverDetailFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookDriversListFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookVehicleSettingsDriversDetailFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookVehicleSettingsFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookSharingDetailFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookSharingListFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsCounterFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsElectroDetailFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsElectroListFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSettingsNameEditFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSharingCustomFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSharingDetailFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSharingListFragment;
import cz.talsazo.myjablotron.fragments.settings.gd02.DeviceThermoSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.gd02.PeripheralsSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.gd02.TextsSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.gd02.UserSettingsDetailFragment;
import cz.talsazo.myjablotron.fragments.settings.gd02.UserSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.ja100.Camera;
import cz.talsazo.myjablotron.fragments.settings.ja100.CameraSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.ja100.CameraSettingsListFragment;
import cz.talsazo.myjablotron.fragments.settings.ja100.Ja100ExtendedThermostatSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.ja100.Ja100ThermostatSettingsFragment;
import cz.talsazo.myjablotron.fragments.settings.ja100.Ja100ThermostatSettingsListFragment;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.fragments.settings.notifications.DeviceNotificationDetailFragment;
import cz.talsazo.myjablotron.fragments.settings.notifications.DeviceNotificationDetailGroupFragment;
import cz.talsazo.myjablotron.fragments.settings.notifications.DeviceNotificationDetailSoundFragment;
import cz.talsazo.myjablotron.fragments.settings.notifications.DeviceNotificationElectroDetailFragment;
import cz.talsazo.myjablotron.fragments.settings.notifications.DeviceNotificationThermoDetailFragment;
import cz.talsazo.myjablotron.fragments.settings.notifications.DeviceNotificationsListFragment;
import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.OnSuccessListener;
import cz.talsazo.myjablotron.model.PermissionUser;
import cz.talsazo.myjablotron.model.ServiceAccess;
import cz.talsazo.myjablotron.model.SettingsName;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.network.service.LiteConfigurationThread;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.model.ServiceLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single activity for all device settings screens: it chooses fragments, owns the one progress
 * dialog, tracks the options-menu mode, collects pending changes and sends them, and acts as the
 * callback target for the fragments through the implemented interfaces.
 */
public class DeviceSettingsActivity extends JAActivity implements
        DeviceInterface.DeviceRightsInterface,
        DeviceSettingsFragment.SettingsInterface,
        LoaderManager.LoaderCallbacks<Cursor>,
        DeviceInterface.NotificationInterface,
        PerformBackCallback,
        PlanFragment.ActionBarInterface,
        DeviceInterface.WaitFragmentInterface,
        ActivityExtendedActionsInterface {

    /**
     * Tag under which handleIntent adds PlanFragment, so that onBackPressed, the home handler and
     * the save handler can find it with findFragmentByTag.
     */
    public static final String FRAGMENT_TAG_PLAN = "plan_fragment";
    private static final String TAG = "DeviceDetailActivity";
    /**
     * Chooses which menu onCreateOptionsMenu inflates. Code that changes it calls
     * invalidateOptionsMenu afterwards so the menu is rebuilt. The EditText value has no case in
     * that switch, so no menu resource is inflated for it.
     */
    public ActionMenuTypeEnum actionMenuType = ActionMenuTypeEnum.Default;
    public boolean refreshCameras;
    /**
     * This class only reads this flag. While it is true, back and home go through
     * CameraSettingsFragment instead of the normal back-stack handling.
     */
    public boolean backOverrideCamSettings;
    /**
     * Handles only the disconnect broadcast for the device shown here. For a GD02 device it
     * restarts synchronisation with a connect request and closes any wait dialog.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts can arrive before a device is set, so they are ignored until one exists.
            if (device == null) {
                return;
            }
            // A broadcast with no serviceId extra reads as 0, which is then compared with the
            // device's serverId like any other id.
            if (intent.getIntExtra("serviceId", 0) != device.serverId) {
                return;
            }
            // The action is the package name with the suffix appended directly, with no dot, which
            // matches the filter built in onResume.
            if (intent.getAction().equals(context.getPackageName() + "gd_service_disconnected")) {
                if (device.type == Device.DeviceType.GD02 && !mIsDisconnected) {
                    // The intent asks SynchronisationService to fetch controls and connect again
                    // for this service id and type.
                    startService(new Intent(DeviceSettingsActivity.this, SynchronisationService.class)
                            .putExtra("getControls", true)
                            .putExtra("serviceId", device.serverId)
                            .putExtra("serviceType", device.type.toString())
                            .putExtra("connect", true));
                    // This field is only ever set to true, so each activity instance starts at
                    // most one such reconnect.
                    mIsDisconnected = true;
                    dismissWaitFragment();
                }
            }
        }
    };
    /**
     * Pending changes waiting for sendData. The key comes from ConfirmationFragment.getChanges and
     * the value is JSON object text. A second change with an equal key replaces the first, so each
     * key is sent once. The map is kept across recreation through onSaveInstanceState.
     */
    private HashMap<Object, String> dataToSend;
    /**
     * The fields from here to mSelectedMeterItem hold state that sharing, permission and
     * notification fragments exchange through the interface getters and setters below; this class
     * never interprets them.
     */
    private ServiceAccess deviceRights;
    private String mSelectedRole;
    private PermissionUser mPermissionUser;
    private String mNewUserEmail;
    private boolean mHasShareChanges;
    private JSONArray mPermissionsArray;
    /**
     * Notification pages keyed by their target. addNotification, updateNotification and
     * deleteNotification change this map only after it has been set, either from the intent or by
     * setNotificationList.
     */
    private HashMap<String, NotificationPage> mNotifications;
    private NotificationPage mDefaultPage;
    private NotificationPage mSelectedPage;
    private NotificationItem mSelectedMeterItem;
    /**
     * Called by sendData after a save that the server confirms, just before the activity finishes.
     */
    private OnSuccessListener onSuccessListener;
    private boolean mIsDisconnected;
    /**
     * The one progress dialog that every show, hide and dismiss method works on. Show methods may
     * replace this reference, and dismiss methods leave it set after dismissing.
     */
    private JAProgressDialog talsazoProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawableResource(R.drawable.background);

        setContentView(R.layout.activity_device_settings);
        // On first creation the device comes from the intent. On recreation it comes from the
        // bundle that onSaveInstanceState filled, so the same device is restored.
        if (savedInstanceState == null)
            device = (Device) getIntent().getSerializableExtra("device");
        else
            device = (Device) savedInstanceState.getSerializable("device");
        // Without a device nothing else can work, so the activity reports the error and finishes
        // before handleIntent or the loader use device.serverId.
        if (device == null) {
            Utils.showSimpleErrorToast();
            Utils.logError(getClass().getSimpleName(), "device is null");
            ToastLocalDebug.showLong("device is null");
            finish();
            return;
        }
        // Restoring the map keeps unsent changes across recreation; on a fresh start it begins
        // empty.
        if (savedInstanceState != null) {
            dataToSend = (HashMap<Object, String>) savedInstanceState.getSerializable("dataToSend");
        } else {
            dataToSend = new HashMap<Object, String>();
        }
        ActionBar appCompatActionBar = getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.setDisplayShowTitleEnabled(true);
            appCompatActionBar.setTitle(R.string.devices_detail_menu_item_settings);
            appCompatActionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.navigation_bar_bcg));
        }

        // Shows the first screen for the launching action. The loader below then uses the device
        // id under the key "id", which onCreateLoader reads back.
        handleIntent(getIntent());
        Bundle bundle = new Bundle();
        bundle.putInt("id", device.serverId);
        getLoaderManager().initLoader(0, bundle, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so that later getIntent calls return it. handleIntent then pushes
        // the screen for the new action on top of the current one.
        setIntent(intent);

        handleIntent(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values must be saved so that onCreate can restore them through the
        // savedInstanceState branch.
        outState.putSerializable("device", device);
        outState.putSerializable("dataToSend", dataToSend);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered only for GD02, and onPause unregisters it under the same
        // condition, so the register and unregister calls stay paired.
        if (device.type == Device.DeviceType.GD02) {
            IntentFilter filter = new IntentFilter(this.getPackageName() + "gd_service_disconnected");
            registerReceiver(mReceiver, filter);
        }

        // Controls synchronisation starts only when the device type is one of these nine; any
        // other type, LOGBOOK for example, gets none. The loop stops at the first match.
        for (Device.DeviceType deviceType: new Device.DeviceType[]{
                Device.DeviceType.ATHOS,
                Device.DeviceType.ATHOS2,
                Device.DeviceType.AZOR,
                Device.DeviceType.GD02,
                Device.DeviceType.GD04K,
                Device.DeviceType.JA10,
                Device.DeviceType.JA100,
                Device.DeviceType.JA100F,
                Device.DeviceType.OASIS}) {
            if (deviceType == device.type) {
                SynchronisationService.startControls(this, device.serverId, device.type.toString(), false, false, false);
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any visible progress dialog is dismissed when the activity leaves the foreground.
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
        // Stops the service for every device type, undoing the startControls call made in
        // onResume.
        SynchronisationService.stop(this);

        if (device.type == Device.DeviceType.GD02) {
            try {
                // unregisterReceiver throws IllegalArgumentException when the receiver is not
                // registered; that case is caught and only its stack trace is printed.
                unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Maps the intent action to one fragment that replaces the content of R.id.root with an open
     * transition. Each action is the package name followed by a suffix. Arguments come from the
     * intent extras; ids default to -1 and indexes to 0 when missing. For an unknown action the
     * method returns before commit, so the current screen stays as it is.
     */
    private void handleIntent(Intent intent) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        String action = intent.getAction();

        if (action.equals(getPackageName() + ".action.SHARING_SETTINGS")) {
            transaction.replace(R.id.root, new DeviceSharingListFragment());
        } else if (action.equals(getPackageName() + ".action.SETTINGS")) {
            // The intent's whole extras bundle becomes the fragment's arguments, so every extra,
            // including the peripheries list, reaches DeviceSettingsFragment.
            Bundle extras = intent.getExtras();
            ArrayList<String> names = (ArrayList<String>) extras.getSerializable("peripheries");
            extras.putSerializable("peripheries", names);
            Fragment fragment = new DeviceSettingsFragment();
            fragment.setArguments(extras);
            transaction.replace(R.id.root, fragment);
        } else if (action.equals(getPackageName() + ".action.NOTIFICATION_SETTINGS")) {
            // The map and default page are stored on the activity rather than passed as arguments;
            // DeviceNotificationsListFragment reaches them through getNotificationsList and
            // getDefaultPage.
            HashMap<String, NotificationPage> notifications = (HashMap<String, NotificationPage>) intent.getSerializableExtra("notifications");
            NotificationPage defaultPage = (NotificationPage) intent.getSerializableExtra("defaultPage");
            mNotifications = notifications;
            mDefaultPage = defaultPage;
            transaction.replace(R.id.root, new DeviceNotificationsListFragment());
        } else if (action.equals(getPackageName() + ".action.NAME_KEYBOARDS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.keyboards));
        } else if (action.equals(getPackageName() + ".action.NAME_PGM")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.pgm));
        } else if (action.equals(getPackageName() + ".action.NAME_SECTIONS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.section));
        } else if (action.equals(getPackageName() + ".action.NAME_THERMOMETERS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.thermometer));
        } else if (action.equals(getPackageName() + ".action.NAME_MEASURERS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.electrometer));
        } else if (action.equals(getPackageName() + ".action.NAME_THERMOSTATS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.thermostat));
        } else if (action.equals(getPackageName() + ".action.NAME_JA100THERMOSTATS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.ja100thermostat));
        } else if (action.equals(getPackageName() + ".action.NAME_CAMERAS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.camera));
        } else if (action.equals(getPackageName() + ".action.SERVICE_ACCESS_DETAIL")) {
            transaction.replace(R.id.root, DeviceSharingDetailFragment.newInstance(intent.getSerializableExtra("access"), intent.getIntExtra("position", -1)));
        } else if (action.equals(getPackageName() + ".action.SERVICE_ACCESS_DETAIL_NEW")) {
            // The serializable extra is cast to boolean and unboxed, so the intent must carry a
            // Boolean under "new_users".
            transaction.replace(R.id.root, DeviceSharingDetailFragment.newInstance((boolean) intent.getSerializableExtra("new_users")));
        } else if (action.equals(getPackageName() + ".action.SERVICE_ACCESS_CUSTOM")) {
            transaction.replace(R.id.root, DeviceSharingCustomFragment.newInstance(intent.getSerializableExtra("access")));
        } else if (action.equals(getPackageName() + ".action.SERVICE_ACCESS_CUSTOM_NEW")) {
            transaction.replace(R.id.root, DeviceSharingCustomFragment.newInstance((boolean) intent.getSerializableExtra("new_users")));
        } else if (action.equals(getPackageName() + ".action.ELECTROMETERS_LIST")) {
            transaction.replace(R.id.root, new DeviceSettingsElectroListFragment());
        } else if (action.equals(getPackageName() + ".action.ELECTROMETERS_DETAIL")) {
            transaction.replace(R.id.root, DeviceSettingsElectroDetailFragment.newInstance(intent.getStringExtra("segmentId")));
        } else if (action.equals(getPackageName() + ".action.NOTIFICATION_DETAIL")) {
            transaction.replace(R.id.root, DeviceNotificationDetailFragment.newInstance((NotificationPage) intent.getSerializableExtra("notificationPage")));
        } else if (action.equals(getPackageName() + ".action.NOTIFICATION_DETAIL_LIST")) {
            transaction.replace(R.id.root, DeviceNotificationDetailGroupFragment.newInstance(intent.getStringExtra("groupId")));
        } else if (action.equals(getPackageName() + ".action.NAME_INPUTS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.input));
        } else if (action.equals(getPackageName() + ".action.NAME_OUTPUTS")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.output));
        } else if (action.equals(getPackageName() + ".action.NAME_AUX")) {
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.aux));
        } else if (action.equals(getPackageName() + ".action.NAME_PERIPHERALS")) {
            // One editing screen covers three name types together: counters, thermometers and
            // thermostats.
            transaction.replace(R.id.root, DeviceSettingsNameEditFragment.newInstance(SettingsName.SettingsNameType.counter, SettingsName.SettingsNameType.thermometer, SettingsName.SettingsNameType.thermostat));
        } else if (action.equals(getPackageName() + ".action.USER_SETTINGS")) {
            transaction.replace(R.id.root, new UserSettingsFragment());
        } else if (action.equals(getPackageName() + ".action.USER_SETTINGS_DETAIL")) {
            // Both values go into a new bundle; the boolean defaults to false when the intent does
            // not carry "isNew".
            Fragment fragment = new UserSettingsDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("setting", intent.getSerializableExtra("setting"));
            bundle.putSerializable("isNew", intent.getBooleanExtra("isNew", false));
            fragment.setArguments(bundle);
            transaction.replace(R.id.root, fragment);
        } else if (action.equals(getPackageName() + ".action.TEXTS_SETTINGS")) {
            transaction.replace(R.id.root, new TextsSettingsFragment());
        } else if (action.equals(getPackageName() + ".action.THERMOMETER_SETTINGS")) {
            // Both thermo actions open the same fragment; the thermometer action passes 0 and the
            // thermostat action passes 1.
            transaction.replace(R.id.root, DeviceThermoSettingsFragment.newInstance(0));
        } else if (action.equals(getPackageName() + ".action.THERMOSTAT_SETTINGS")) {
            transaction.replace(R.id.root, DeviceThermoSettingsFragment.newInstance(1));
        } else if (action.equals(getPackageName() + ".action.COUNTER_SETTINGS")) {
            transaction.replace(R.id.root, new DeviceSettingsCounterFragment());
        } else if (action.equals(getPackageName() + ".action.PEOPLE_SETTINGS")) {
            transaction.replace(R.id.root, new DeviceLogbookDriversListFragment());
        } else if (action.equals(getPackageName() + ".action.PEOPLE_DETAIL")) {
            transaction.replace(R.id.root, DeviceLogbookDriverDetailFragment.newInstance(intent.getSerializableExtra("people"), intent.getBooleanExtra("isNew", false)));
        } else if (action.equals(getPackageName() + ".action.ja100.THERMOSTAT_LIST")) {
            transaction.replace(R.id.root, new Ja100ThermostatSettingsListFragment());
        } else if (action.equals(getPackageName() + ".action.CAMERA_LIST")) {
            // The camera list is read from the first fragment in the manager, which must be a
            // DeviceSettingsFragment, otherwise the cast throws ClassCastException. The menu mode
            // then switches to EditText.
            transaction.replace(R.id.root, CameraSettingsListFragment.newInstance(((DeviceSettingsFragment) getSupportFragmentManager().getFragments().get(0)).cameras));
            actionMenuType = ActionMenuTypeEnum.EditText;
            invalidateOptionsMenu();
        } else if (action.equals(getPackageName() + ".action.CAMERA_SETTINGS")) {
            Bundle bundle = intent.getExtras();
            ArrayList<Camera> cameras = (ArrayList<Camera>) bundle.getSerializable("cameras");
            // The tag lets onBackPressed find this fragment while backOverrideCamSettings is set.
            transaction.replace(R.id.root, CameraSettingsFragment.newInstance((Camera) bundle.getSerializable("camera"), cameras), CameraSettingsFragment.TAG);
        } else if (action.equals(getPackageName() + ".action.ja100.THERMOSTAT_SETTINGS")) {
            transaction.replace(R.id.root, Ja100ThermostatSettingsFragment.newInstance(intent.getIntExtra("thermostatIndex", 0), intent.getStringExtra("name")));
        } else if (action.equals(getPackageName() + ".action.ja100.THERMOSTAT_SETTINGS_PLAN")) {
            // The progress dialog is opened before the plan screen is committed; hiding it is left
            // to hideProgress. The tag FRAGMENT_TAG_PLAN lets the menu and back handlers find the
            // plan.
            showProgress();
            transaction.replace(R.id.root, PlanFragment.newInstance(false, true, intent.getStringExtra("objectId"), PlanFragment.UnitDeviceTypeEnum.JA100), FRAGMENT_TAG_PLAN);
        } else if (action.equals(getPackageName() + ".action.ja100.THERMOSTAT_SETTINGS_EXTENDED")) {
            // The temperatures come from StoreHelper rather than from the intent; -99 is the value
            // used when no stored value exists.
            float economicTemperature = StoreHelper.INSTANCE.getFloat("selected_economic_temperature", -99);
            float comfortTemperature = StoreHelper.INSTANCE.getFloat("selected_comfort_temperature", -99);
            transaction.replace(R.id.root, Ja100ExtendedThermostatSettingsFragment.newInstance( intent.getIntExtra("thermostatIndex", 0), intent.getStringExtra("thermostatName"), economicTemperature, comfortTemperature));
        } else if (action.equals(getPackageName() + ".action.LOGBOOK_VEHICLE_SETTINGS")) {
            transaction.replace(R.id.root, DeviceLogbookVehicleSettingsFragment.newInstance(intent.getIntExtra("logbookId", -1)));
        } else if (action.equals(getPackageName() + ".action.DRIVERS_DETAIL")) {
            transaction.replace(R.id.root, DeviceLogbookVehicleSettingsDriversDetailFragment.newInstance(intent.getSerializableExtra("logbook")));
        } else if (action.equals(getPackageName() + ".action.SETTINGS_PERIPHERIES")) {
            transaction.replace(R.id.root, new PeripheralsSettingsFragment());
        } else if (action.equals(getPackageName() + ".action.LOGBOOK_SHARING")) {
            transaction.replace(R.id.root, LogbookSharingListFragment.newInstance(intent.getIntExtra("id", -1)));
        } else if (action.equals(getPackageName() + ".action.LOGBOOK_SHARING_DETAIL")) {
            transaction.replace(R.id.root, LogbookSharingDetailFragment.newInstance(intent.getIntExtra("id", -1), intent.getIntExtra("position", -1)));
        } else if (action.equals(getPackageName() + ".action.THERMO_DETAIL")) {
            transaction.replace(R.id.root, DeviceNotificationThermoDetailFragment.newInstance(intent.getStringExtra("id")));
        } else if (action.equals(getPackageName() + ".action.ELECTRO_DETAIL")) {
            transaction.replace(R.id.root, DeviceNotificationElectroDetailFragment.newInstance(intent.getStringExtra("id")));
        } else if (action.equals(getPackageName() + ".action.NOTIFICATION_SOUNDS")) {
            transaction.replace(R.id.root, new DeviceNotificationDetailSoundFragment());
        } else {
            // unknown action, nothing to show
            return;
        }

        // The transaction goes on the back stack only when the manager reports a non-null fragment
        // list. performBack relies on the stack depth: with exactly one entry it finishes the
        // activity.
        if (fragmentManager.getFragments() != null) {
            transaction.addToBackStack("type");
        }

        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu resource for the current actionMenuType. The super call still runs, and
        // its result is what gets returned.
        switch (actionMenuType) {
            case Default:
                getMenuInflater().inflate(R.menu.empty_menu, menu);
                break;
            case Save:
                getMenuInflater().inflate(R.menu.thermostat_plan_fragment_option_menu, menu);
                break;
            case SaveText:
                getMenuInflater().inflate(R.menu.settings_camera_save_menu, menu);
                break;
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Asks before leaving a plan that has unsaved edits. Leave calls performBack directly,
     * skipping isBackAllowed; Cancel only closes the dialog.
     */
    private void planLostChangesDialog() {
        new AlertDialog.Builder(DeviceSettingsActivity.this)
                .setPositiveButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_leave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        performBack();
                    }
                })
                .setNegativeButton(R.string.sets_device_unsaved_settings_confirmation_message_btn_cancel, null)
                .setMessage(R.string.sets_device_unsaved_settings_confirmation_message)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean result = true;

        // Handles home, camera edit and save, and plan save, and passes every other item to the
        // superclass.
        switch (menuItem.getItemId()) {
            // The checks run in this order: unsaved plan edits ask for confirmation, then the
            // camera override goes through onBackPressed, then the menu is reset. After that,
            // empty names and ConfirmationFragment rules can still block navigation. Each early
            // break leaves the menu mode as it was.
            case android.R.id.home: {
                    PlanFragment fragment = (PlanFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAN);
                    if (null != fragment) {
                        if (fragment.actionBarType != PlanFragment.ActionBarTypeEnum.None) {
                            planLostChangesDialog();
                            break;
                        }
                    }
                    if (backOverrideCamSettings) {
                        onBackPressed();
                        break;
                    }
                    actionMenuType = ActionMenuTypeEnum.Default;
                    invalidateOptionsMenu();
                    // editNamesCheck shows its own dialog when it finds an empty name; a true
                    // result stops navigation here.
                    if (!editNamesCheck()) {
                        if (isBackAllowed()) {
                            performBack();
                        }
                    }
                    break;
                }
            case R.id.edit:
                // Calls burgersVisibility(View.VISIBLE) on each CameraSettingsListFragment and
                // moves the menu to SaveText, which shows the save-text item.
                for (Fragment fragment: getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof CameraSettingsListFragment) {
                        ((CameraSettingsListFragment) fragment).burgersVisibility(View.VISIBLE);
                        actionMenuType = ActionMenuTypeEnum.SaveText;
                        invalidateOptionsMenu();
                    }
                }
                break;
            case R.id.save: {
                    // The save item is only inflated in Save mode, which deleteSaveButtonsShow
                    // sets. The plan fragment must exist under FRAGMENT_TAG_PLAN here, or the call
                    // throws NullPointerException. After saving, the menu returns to Default.
                    PlanFragment planFragment = (PlanFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAN);
                    planFragment.saveButtonClicked();
                    deleteSaveButtonsHide();
                }
                break;
            case R.id.saveText:
                // Calls burgersVisibility(View.GONE) on each camera list fragment. Whatever the
                // loop sets, the lines after it leave the menu in EditText mode, so the edit item
                // comes back.
                for (Fragment fragment: getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof CameraSettingsListFragment) {
                        ((CameraSettingsListFragment) fragment).burgersVisibility(View.GONE);
                        actionMenuType = ActionMenuTypeEnum.SaveText;
                        invalidateOptionsMenu();
                    }
                }
                actionMenuType = ActionMenuTypeEnum.EditText;
                invalidateOptionsMenu();
                break;
            default:
                result = super.onOptionsItemSelected(menuItem);
                break;
        }
        return result;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Returns the live map rather than a copy, the same object as getAllChanges, so callers' edits
     * change what sendData will post.
     */
    public HashMap<Object, String> getChanges() {
        return dataToSend;
    }

    /**
     * Asks SynchronisationService for a configuration check for this device, passing the request
     * kind and service level as extras.
     */
    public void startCheckingLite(LiteConfigurationThread.LiteConfigrationRequest method, ServiceLevel serviceLevel) {
        startService(new Intent(this, SynchronisationService.class)
                .putExtra("getLite", true)
                .putExtra("request", method)
                .putExtra("level", serviceLevel)
                .putExtra("serviceId", device.serverId)
                .putExtra("serviceType", device.type.toString()));
    }

    /**
     * Back follows the same order as home for plan edits. With the camera override on, it calls
     * CameraSettingsFragment.goBack if that fragment is present, and always stops there. Otherwise
     * it resets the menu and pops the stack subject to isBackAllowed. Unlike home, it does not
     * check for empty names.
     */
    @Override
    public void onBackPressed() {
        PlanFragment fragment = (PlanFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAN);
        if (null != fragment) {
            if (fragment.actionBarType != PlanFragment.ActionBarTypeEnum.None) {
                planLostChangesDialog();
                return;
            }
        }
        if (backOverrideCamSettings) {
            CameraSettingsFragment fragm = (CameraSettingsFragment) getSupportFragmentManager().findFragmentByTag(CameraSettingsFragment.TAG);
            if (fragm != null) {
                fragm.goBack();
            }
            return;
        }
        deleteSaveButtonsHide();
        // deleteSaveButtonsHide already invalidates the menu, so the menu is rebuilt twice here.
        invalidateOptionsMenu();
        if (isBackAllowed()) {
            performBack();
        }
    }

    /** Validate customized names. If found empty name field, show dialog.
     *
     * @return true if found empty default names otherwise return false.
     */
    private boolean editNamesCheck() {
        // Only the fragment currently in R.id.root is checked, so name edits on screens deeper in
        // the back stack are not validated.
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.root);
        if (fragment != null) {
            if (fragment instanceof DeviceSettingsNameEditFragment) {
                return containEmptyEditField(fragment);
            }
        }
        return false;
    }

    /**
     * Returns true only for a DeviceSettingsNameEditFragment that reports an empty value, and
     * shows that fragment's empty-inputs dialog as a side effect.
     */
    private boolean containEmptyEditField(Fragment fragment) {
        if (fragment != null) {
            if (fragment instanceof DeviceSettingsNameEditFragment) {
                if (((DeviceSettingsNameEditFragment) fragment).hasEmptyValue()) {
                    ((DeviceSettingsNameEditFragment) fragment).presentEmptyInputsDialog();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With exactly one back-stack entry the activity finishes. Otherwise the stack is popped, but
     * only while the activity is neither finishing nor destroyed, which avoids changing fragments
     * on a dead activity. With zero entries it pops, which does nothing.
     */
    @Override
    public void performBack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() == 1) {
            finish();
        } else if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            fm.popBackStack();
        }
    }

    /**
     * Decides whether navigation may leave the current screen and records its pending change. If a
     * ConfirmationFragment has changes and asks to stop, the answer is false and a confirmation
     * dialog may be shown. Otherwise the fragment's change entry is put into dataToSend and the
     * answer is true. Example: a change with key K and value V is stored under K, replacing any
     * earlier value for K.
     */
    private boolean isBackAllowed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager == null) {
            return true;
        }

        // Only the fragment that currently fills R.id.root is asked; any other fragment type
        // always allows going back.
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.root);
        if (mainFragment != null) {
            if (mainFragment instanceof ConfirmationFragment) {
                ConfirmationFragment fr = (ConfirmationFragment) mainFragment;

                if (fr.hasChanges()) {
                    if (fr.shouldStopBack()) {
                        if (fr.shouldPresentConfirmationDialog()) {
                            fr.presentConfirmationDialog();
                        }

                        return false;
                    }
                    // A null entry means nothing is recorded even though hasChanges returned true.
                    Map.Entry<Object, String> changes = fr.getChanges();
                    if (changes != null) {
                        dataToSend.put(changes.getKey(), changes.getValue());
                    }
                }
            }
        }

        return true;
    }

    @Override
    public HashMap<Object, String> getAllChanges() {
        return dataToSend;
    }

    /**
     * Posts all pending changes as one form-encoded request. A boolean status of true applies
     * response_status to DeviceMeta, clears the changes, calls the success listener, and finishes
     * the activity with result 1. A boolean false does nothing further after the dialog closes. An
     * integer 202 is only logged, while other integers show a saving-error toast. With no status
     * at all, the toast appears only when error_message is null.
     */
    @Override
    public void sendData() {
        talsazoProgressDialog = new JAProgressDialog(this);
        String string = null;
        try {
            string = prepareData(dataToSend);
        } catch (JSONException e) {
            Log.e(TAG, "sendData: ", e);
        }
        // The id is copied into a final local so the anonymous callback can use it after the
        // request returns.
        final int serviceId = device.serverId;
        Request.INSTANCE.makeRequest("updateServiceSettings.json", string, (Response.Listener) new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("api-update-sett-flow", "resp from api: " + response.toString());
                talsazoProgressDialog.dismiss();
                try {
                    // The status field may be a Boolean or an Integer, so its type picks the
                    // branch; a status of any other type falls through with no action.
                    if (response.opt("status") != null) {
                        if (response.get("status") instanceof Boolean) {
                            if (response.getBoolean("status")) {
                                if (!response.isNull("response_status")) {
                                    // Records the server-reported settings status for this device
                                    // in DeviceMeta, which is the table the CursorLoader reads; a
                                    // busy value there opens the wait dialog.
                                    DeviceMeta.updateDeviceSettingsStatus(response.getString("response_status"), serviceId);
                                }
                                // Clearing before finish means these changes are not sent again,
                                // and nothing is restored if the activity is recreated.
                                dataToSend.clear();
                                if (onSuccessListener != null)
                                    onSuccessListener.onSuccess();
                                setResult(1);
                                finish();
                            }
                        } else if (response.get("status") instanceof Integer) {
                            Integer status = response.getInt("status");
                            if (status == 202) {
                                // request is accepted
                                Log.e("api-update-sett-flow", "request accepted: " + status);
                            } else {
                                // some error, but status code provided
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sets_device_error_saving), Toast.LENGTH_SHORT).show();
                                Log.e("api-update-sett-flow", "http status: " + status);
                            }
                        }
                    } else {
                        if (response.isNull("error_message")) {
                            Toast.makeText(Application.getApplication(), R.string.sets_device_error_saving, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    Log.e("api-update-sett-flow", "error", e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the error is logged and the dialog closed;
                // dataToSend stays as it was, so a later sendData sends the same changes again.
                if (error != null) {
                    Log.e(null, error.toString());
                }
                if (talsazoProgressDialog != null) {
                    talsazoProgressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each stored value is parsed as a JSON object and appended to one array, which is then
     * encoded as the value of service_data. Example: the values {"a":1} and {"b":2} become
     * service_data=encode("[{"a":1},{"b":2}]"), in HashMap iteration order rather than insertion
     * order. A value that is not JSON object text throws JSONException to the caller.
     */
    private String prepareData(HashMap<Object, String> map) throws JSONException {
        JSONArray array = new JSONArray();
        for (String change : map.values()) {
            array.put(new JSONObject(change));
        }
        String data = array.toString();
        Log.d(TAG, "service_data=" + data);
        return "service_data=" + Utils.encode(data);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Queries only the settingsStatus column of the DeviceMeta row whose _id equals the device
        // id placed in the bundle by onCreate.
        int deviceId = args.getInt("id");
        return new CursorLoader(
                this,
                DeviceMeta.CONTENT_URI,
                new String[] {"settingsStatus"},
                "_id=?",
                new String[] {String.valueOf(deviceId)},
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Logbook devices never wait for a settings status, so any wait dialog is closed and the
        // cursor is not read.
        if (device.type == Device.DeviceType.LOGBOOK) {
            dismissWaitFragment();
            return;
        }

        // Only the first row is read. A busy status opens the saving-in-progress dialog; any other
        // status leaves the current dialog untouched.
        if (data.moveToFirst()) {
            String status = data.getString(data.getColumnIndex("settingsStatus"));
            if (Device.SettingsStatus.getType(status) == Device.SettingsStatus.busy) {
                shoWaitFragmentWithMessage();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void showWaitFragment() {
        // Creates a new dialog and overwrites the reference without dismissing any dialog already
        // held.
        talsazoProgressDialog = new JAProgressDialog(this);
    }

    /**
     * The first call creates the dialog; later calls show the existing one again.
     */
    public void showNotificationWaitFragment() {
        if (talsazoProgressDialog == null) {
            talsazoProgressDialog = new JAProgressDialog(this);
        } else {
            talsazoProgressDialog.show();
        }
    }

    /**
     * Dismisses any previous dialog before replacing the dialog reference.
     */
    public void shoWaitFragmentWithMessage() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
        // The message tells the user that saving is still in progress.
        String message = getString(R.string.sets_device_unsaved_settings_saving_in_progress);
        talsazoProgressDialog = new JAProgressDialog(this, message);
    }

    @Override
    public void dismissWaitFragment() {
        Log.d(TAG, "activity - dismissWaitFragment");
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    public void dismissNotificationWaitFragment() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    @Override
    public ServiceAccess getServiceAccess() {
        return deviceRights;
    }

    @Override
    public void setServiceAccess(ServiceAccess userData) {
        deviceRights = userData;
    }

    @Override
    public String getSelectedRole() {
        return mSelectedRole;
    }

    @Override
    public void setSelectedRole(String role) {
        mSelectedRole = role;
    }

    @Override
    public PermissionUser getPermissionUser() {
        return mPermissionUser;
    }

    @Override
    public void setUser(PermissionUser user) {
        mPermissionUser = user;
    }

    @Override
    public String getNewUserEmail() {
        return mNewUserEmail;
    }

    @Override
    public void setNewUserEmail(String email) {
        mNewUserEmail = email;
    }

    /**
     * Tracks whether the sharing screens hold unsaved edits; this is separate from dataToSend and
     * from ConfirmationFragment.hasChanges.
     */
    @Override
    public boolean hasChanges() {
        return mHasShareChanges;
    }

    @Override
    public void setHasChanges(boolean hasChanges) {
        mHasShareChanges = hasChanges;
    }

    @Override
    public JSONArray getCustomPermissions() {
        return mPermissionsArray;
    }

    @Override
    public void setCustomPermissions(JSONArray permissions) {
        mPermissionsArray = permissions;
    }

    @Override
    public void setNotificationList(HashMap<String, NotificationPage> notifications) {
        mNotifications = notifications;
    }

    @Override
    public HashMap<String, NotificationPage> getNotificationsList() {
        return mNotifications;
    }

    @Override
    public NotificationPage getDefaultPage() {
        return mDefaultPage;
    }

    @Override
    public void setDefaultPage(NotificationPage defaultPage) {
        mDefaultPage = defaultPage;
    }

    @Override
    public NotificationPage getSelectedPage() {
        return mSelectedPage;
    }

    /**
     * Fragment commands are accepted and ignored by this activity.
     */
    @Override
    public void fragmentCommand(FragmentCommand command) {

    }

    @Override
    public void setNotificationItem(NotificationItem meterItem) {
        mSelectedMeterItem = meterItem;
    }

    @Override
    public NotificationItem getSelectedNotificationItem() {
        return mSelectedMeterItem;
    }

    @Override
    public void setSelectedNotificationPage(NotificationPage NotificationPage) {
        mSelectedPage = NotificationPage;
    }

    /**
     * Pages are keyed by target, so adding a page whose target already exists replaces the stored
     * page, just as updateNotification does. A null page, or a map that has not been set yet,
     * makes the call do nothing.
     */
    @Override
    public void addNotification(NotificationPage NotificationPage) {
        if (NotificationPage == null) {
            return;
        }
        if (mNotifications == null) {
            return;
        }
        mNotifications.put(NotificationPage.target, NotificationPage);
    }

    @Override
    public void updateNotification(NotificationPage NotificationPage) {
        if (NotificationPage == null) {
            return;
        }
        if (mNotifications == null) {
            return;
        }
        mNotifications.put(NotificationPage.target, NotificationPage);
    }

    @Override
    public void deleteNotification(NotificationPage NotificationPage) {
        if (NotificationPage == null) {
            return;
        }
        if (mNotifications == null) {
            return;
        }
        // Removes by target alone, so any stored page with the same target is removed, even if it
        // is a different object.
        mNotifications.remove(NotificationPage.target);
    }

    @Override
    public void setActionBarTitle(String title) {
        // The title is set only when an action bar exists; otherwise the call has no effect.
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void setActionBarTitle(HeatingUnitTP207 heatingUnit) {
        // This activity does not handle titles taken from a TP207 heating unit; calling this
        // always throws.
        throw new RuntimeException("not implemented");
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean enabled){
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Switches to Save mode, whose menu carries the save item that the R.id.save handler uses.
     */
    @Override
    public void deleteSaveButtonsShow() {
        actionMenuType = ActionMenuTypeEnum.Save;
        invalidateOptionsMenu();
    }

    @Override
    public void deleteSaveButtonsHide() {
        actionMenuType = ActionMenuTypeEnum.Default;
        invalidateOptionsMenu();
    }

    @Override
    public void showProgress() {
        // A new dialog is created only when none exists or the current one is not showing, so
        // repeated calls while a dialog is visible keep that dialog.
        if (talsazoProgressDialog == null || !talsazoProgressDialog.isShowing()) {
            talsazoProgressDialog = new JAProgressDialog(this);
        }
    }


    @Override
    public void hideProgress() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the dialog before the activity is destroyed, so it does not outlive its window.
        hideProgress();
        super.onDestroy();
    }

    @Override
    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    /**
     * Menu modes read by onCreateOptionsMenu: Default, Save and SaveText each inflate their own
     * menu, while EditText inflates none in that switch.
     */
    public enum ActionMenuTypeEnum {
        Default, EditText, Save, SaveText
    }
}
