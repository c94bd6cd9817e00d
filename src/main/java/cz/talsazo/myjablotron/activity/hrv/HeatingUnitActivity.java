package cz.talsazo.myjablotron.activity.hrv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.activity.PlanActivity;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.HRVFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.NavigationFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.dialogs.HeatingUnitDeviceStatusDialog;
import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnit;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.adapter.HeatingUnitHRVFactory;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRV;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummaryMode;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgramBase;

import io.realm.Realm;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ventilation unit (FUTURA): HRVFragment for its room, and the right-hand drawer with modes,
 * programs and the unit's other screens. Data come from the heating unit synchronisation.
 */
public class HeatingUnitActivity extends JAActivity implements HRVFragment.ProgramSetDataInteface,
        NavigationFragment.ActionClick, NavigationFragment.HeatingUnitDeviceListener {
    private static final String TAG = "HeatingUnitActivity";

    public static final String DEVICE_ID = "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID";
    public static final String DEVICE_TYPE = "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE";
    public static final String DEVICE_ZONE_OFFSET = "cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET";

    private String deviceId;
    private String deviceType;
    private String roomId;
    private Device device;
    private HeatingUnitHRVDataSummaryMode programMode;
    private boolean drawerEnabled;
    private NavigationFragment navigationFragment;
    private DrawerLayout drawerLayout;
    private JAProgressDialog progressDialog;
    private Realm realm;

    /**
     * The first data of a unit not stored yet decide which room is shown.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (roomId != null) return;
            try {
                HeatingUnit heatingUnit = HeatingUnitHRVFactory.parseJSON(new JSONObject(intent.getStringExtra(Constants.REALM_UPDATE)));
                if (heatingUnit != null && heatingUnit.realmGet$device() != null) {
                    Realm realm = Realm.getDefaultInstance();
                    try {
                        realm.beginTransaction();
                        realm.copyToRealmOrUpdate(heatingUnit.realmGet$device());
                        realm.commitTransaction();
                    } finally {
                        if (realm.isInTransaction()) realm.cancelTransaction();
                        realm.close();
                    }
                    showDevice();
                }
            } catch (JSONException e) {
                Log.e(TAG, "onReceive", e);
            }
        }
    };

    public static void start(Context context, String deviceId, String deviceType) {
        context.startActivity(new Intent(context, HeatingUnitActivity.class)
                .putExtra(DEVICE_ID, deviceId)
                .putExtra(DEVICE_TYPE, deviceType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = Realm.getDefaultInstance();
        deviceId = getIntent().getStringExtra(DEVICE_ID);
        deviceType = getIntent().getStringExtra(DEVICE_TYPE);
        device = DeviceMeta.getDevice(Integer.parseInt(deviceId));
        setContentView(R.layout.activity_heating_unit);
        getSupportActionBar().setTitle(getDeviceTitle());

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.heating_unit_navigation);
        navigationFragment.setUp(R.id.heating_unit_navigation, drawerLayout);
        navigationFragment.disable();

        registerReceiver(receiver, new IntentFilter(Constants.ACTION_RECEIVER_REALM_UPDATE));
        if (savedInstanceState == null) {
            if (getStoredDevice() != null) {
                showDevice();
            } else {
                progressDialog = new JAProgressDialog(this);
            }
        } else {
            roomId = savedInstanceState.getString("roomId");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("roomId", roomId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SynchronisationService.startHeatingUnit(this, deviceId, deviceType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SynchronisationService.stop(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        if (progressDialog != null) progressDialog.dismiss();
        realm.close();
        super.onDestroy();
    }

    private HeatingUnitDevice getStoredDevice() {
        return realm.where(HeatingUnitDevice.class).equalTo("id", deviceId).findFirst();
    }

    /**
     * Shows the unit's first room.
     */
    private void showDevice() {
        HeatingUnitHRV hrv = HeatingUnitHRVFactory.getHeatingUnitHRV(getStoredDevice());
        if (hrv.rooms == null || hrv.rooms.isEmpty()) return;
        roomId = hrv.rooms.get(0).id;
        if (progressDialog != null) progressDialog.dismiss();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, HRVFragment.newInstance(roomId))
                .commitAllowingStateLoss();
    }

    private HRVFragment getHRVFragment() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
        return f instanceof HRVFragment ? (HRVFragment) f : null;
    }

    /**
     * A unit in another state than OK shows the status screen (message, contacts, its buttons)
     * instead of the controls.
     */
    public void checkStatusDevice(HeatingUnitDevice device) {
        if (device.getStatus() == HeatingUnitStatus.OK
                || getSupportFragmentManager().findFragmentById(R.id.container) instanceof HeatingUnitDeviceStatusDialog) {
            return;
        }
        drawerEnabled = false;
        navigationFragment.disable();
        supportInvalidateOptionsMenu();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, HeatingUnitDeviceStatusDialog.newInstance(deviceId))
                .commitAllowingStateLoss();
    }

    /**
     * The controls are bound, so the drawer and its menu button become available.
     */
    public void enableDrawerHamburger() {
        if (drawerEnabled) return;
        drawerEnabled = true;
        navigationFragment.enable();
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.heating_unit, menu);
        menu.findItem(R.id.nav_drawer).setVisible(drawerEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_drawer:
                drawerLayout.openDrawer(Gravity.END);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.END);
    }

    // HRVFragment.ProgramSetDataInteface: the drawer mirrors the unit's state

    @Override
    public void setProgramData(HeatingUnitHRVDataControls control) {
        navigationFragment.setDataToIconProgram(control);
    }

    @Override
    public void setScheduledModeAvailability(HeatingUnitDataControlsStatus status) {
        navigationFragment.setScheduledModeAvailability(status);
    }

    @Override
    public void setAutoModeAvailability(HeatingUnitDataControlsStatus status) {
        navigationFragment.setAutoModeAvailability(status);
    }

    @Override
    public void setPowerButtonStatus(HeatingUnitDataControlsStatus status) {
        navigationFragment.setPowerButtonStatus(status);
    }

    @Override
    public void selectMode(HeatingUnitHRVDataSummaryMode mode) {
        navigationFragment.selectMode(mode);
    }

    @Override
    public void selectCoolbreeze(HeatingUnitStatusWithNotAvailable status) {
        navigationFragment.selectCoolbreeze(status);
    }

    @Override
    public void selectHeating(HeatingUnitStatusWithNotAvailable status) {
        navigationFragment.selectHeating(status);
    }

    @Override
    public void selectBypass(HeatingUnitStatusWithNotAvailable status) {
        navigationFragment.selectBypass(status);
    }

    @Override
    public void hideTerribleDivider() {
        navigationFragment.hideTerribleDivider();
    }

    @Override
    public void permissionSchedule(boolean permission) {
        navigationFragment.permissionSchedule(permission);
    }

    @Override
    public void permissionSettings(boolean permission) {
        navigationFragment.permissionSettings(permission);
    }

    @Override
    public void permissionSharing(boolean permission) {
        navigationFragment.permissionSharing(permission);
    }

    @Override
    public void permissionHistory(boolean permission) {
        navigationFragment.permissionHistory(permission);
    }

    @Override
    public void permissionNotifications(boolean permission) {
        navigationFragment.permissionNotifications(permission);
    }

    @Override
    public void permissionChartPeripheries(boolean permission) {
        navigationFragment.permissionChartPeripheries(permission);
    }

    @Override
    public void permissionDeviceInfo(boolean permission) {
        navigationFragment.permissionDeviceInfo(permission);
    }

    @Override
    public void permissionChartSavings(boolean permission) {
        navigationFragment.permissionChartSavings(permission);
    }

    @Override
    public void setProgramMode(HeatingUnitHRVDataSummaryMode mode) {
        programMode = mode;
    }

    // NavigationFragment.ActionClick: drawer taps are carried out by HRVFragment

    @Override
    public void onProgramClick(IconProgramBase icon) {
        closeDrawer();
        if (getHRVFragment() != null) getHRVFragment().openProgramPopup(icon);
    }

    @Override
    public void onProgramSwitchOff() {
        closeDrawer();
        if (getHRVFragment() != null) getHRVFragment().onProgramSwitchOff();
    }

    @Override
    public void onAutoModeClick() {
        if (getHRVFragment() != null) getHRVFragment().changeToAutoMode();
    }

    /**
     * The time plan item toggles: a unit on its plan goes back to manual control.
     */
    @Override
    public void onTimePlanModeClick() {
        HRVFragment f = getHRVFragment();
        if (f == null) return;
        if (programMode == HeatingUnitHRVDataSummaryMode.SCHEDULED) {
            f.changeToManualMode();
        } else {
            f.changeToScheduledMode();
        }
    }

    @Override
    public void onWarmingClick(boolean onOff) {
        if (getHRVFragment() != null) getHRVFragment().heatingToggle(onOff);
    }

    @Override
    public void onCoolbreezeClick(boolean onOff) {
        if (getHRVFragment() != null) getHRVFragment().coolBreezeToggle(onOff);
    }

    @Override
    public void onBypassClick(boolean onOff) {
        if (getHRVFragment() != null) getHRVFragment().bypassToggle(onOff);
    }

    @Override
    public void onSettingPlanClicked() {
        closeDrawer();
        startActivity(new Intent(this, PlanActivity.class)
                .putExtra("deviceID", deviceId)
                .putExtra("deviceType", PlanFragment.UnitDeviceTypeEnum.HRV));
    }

    // NavigationFragment.HeatingUnitDeviceListener

    @Override
    public String getDeviceTitle() {
        return device != null ? device.name : "";
    }

    @Override
    public HeatingUnitHRV getHeatingUnitDevice() {
        HeatingUnitDevice stored = getStoredDevice();
        return stored != null ? HeatingUnitHRVFactory.getHeatingUnitHRV(stored) : null;
    }

    @Override
    public String getDeviceID() {
        return deviceId;
    }

    @Override
    public String getRoomID() {
        return roomId;
    }

    @Override
    public String getDeviceType() {
        return deviceType;
    }

    @Override
    public int getDeviceOffset() {
        HeatingUnitDevice stored = getStoredDevice();
        return stored != null ? (int) stored.realmGet$time_offset() : 0;
    }

    @Override
    public Device getDevice() {
        return device;
    }
}
