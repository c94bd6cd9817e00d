/*
 * Main screen where a navigation drawer chooses the fragment that fills R.id.container, and back
 * navigation returns to the device list. onCreate first uses intent extras to decide whether to
 * jump straight to one device's detail screen, run widget configuration, or mark the list as a
 * startup run, and then sets up the drawer. selectedMenuItemId records the drawer item in view so
 * reselecting it does nothing. allowRestoreActionBar lets the subscriptions screen keep its own
 * action bar. goToDeviceDetail checks a device's status, type and service level before opening the
 * activity for its type.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity;
import cz.talsazo.myjablotron.auth.JAAuthorization;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.AboutFragment;
import cz.talsazo.myjablotron.fragments.DevicesFragment;
import cz.talsazo.myjablotron.fragments.MyAccountFragment;
import cz.talsazo.myjablotron.fragments.NavigationDrawerFragment;
import cz.talsazo.myjablotron.fragments.TermsPagerFragment;
import cz.talsazo.myjablotron.fragments.pictures.PicturesGalleryFragment;
import cz.talsazo.myjablotron.fragments.settings.DeviceSortFragment;
import cz.talsazo.myjablotron.fragments.settings.GlobalSettingsFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.widgets.SegmentWidgetProvider;

import io.swagger.client.model.ServiceLevel;

import java.util.HashMap;

import net.jablonet.mobile.R;

public class MainActivity extends JAActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Intent extra key for the widget id; when it is absent, the default of -1 means this is not a
     * widget configuration.
     */
    public static final String WIDGET_ID = "WIDGET_ID";

    private ActionBarDrawerToggle mDrawerToggle;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Set true only when there is neither a forward target nor a widget id; it is passed to
     * DevicesFragment when the services item is chosen.
     */
    private boolean mStartupWizard;
    /**
     * Drawer item currently shown. It is null after showDeviceSort, so any drawer item, including
     * services, is accepted again.
     */
    public NavigationDrawerFragment.MenuItemType selectedMenuItemId;

    /**
     * Cleared only for the subscriptions screen, so onCreateOptionsMenu leaves that screen's
     * action bar as it is.
     */
    private boolean allowRestoreActionBar = true;

    /**
     * Service id from FORWARD_SERVICE_ID; whether it is null also tells DevicesFragment whether
     * this start was a forward.
     */
    private String forwardServiceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A stored mode of 0 is reported as Tiles, and any other value as List.
        Integer lastMode = StoreHelper.INSTANCE.getInt("LAST_MODE", 0);
        HashMap<String, String> customs = new HashMap<String, String>();
        customs.put("{ListType}", String.valueOf(lastMode == 0 ? "Tiles" : "List"));
        GoogleAnalyticsHelper.sendScreenName(GAScreen.DashboardListType, customs);

        forwardServiceId = getIntent().getStringExtra("FORWARD_SERVICE_ID");

        int widgetId = getIntent().getIntExtra(MainActivity.WIDGET_ID, -1);

        // A forward needs an id other than "0" and no widget id. A widget id of 0 or more runs
        // widget configuration instead and leaves mStartupWizard false.
        if (forwardServiceId != null && !forwardServiceId.equals("0") && widgetId == -1) {
            mStartupWizard = false;
            // The detail activity is started before this screen's layout is set. If the device
            // cannot be opened, a toast is shown and setup continues.
            goToDeviceDetail(forwardServiceId);
        } else if (widgetId > -1) {
            SegmentWidgetProvider.runWidgetConfiguration(this, widgetId);
        } else {
            mStartupWizard = true;
        }

        setContentView(R.layout.activity_main);

        mNavigationDrawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        DrawerLayout rlDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, rlDrawerLayout);

        // Zero is passed for both description string ids; syncState aligns the toggle icon with
        // the drawer's current state.
        mDrawerToggle = new ActionBarDrawerToggle(this, rlDrawerLayout, 0, 0);
        mDrawerToggle.syncState();
    }

    /**
     * Reports the list type to analytics and shows DeviceSortFragment on the back stack under
     * "deviceSort". It then clears the drawer selection so the next drawer tap is not ignored as a
     * repeat.
     */
    public void showDeviceSort() {

        String listType = "";
        Integer lastMode = StoreHelper.INSTANCE.getInt("LAST_MODE", 0);

        if (lastMode == DevicesFragment.DisplayMode.GRID.ordinal()) {
            listType = "Tiles";
        } else {
            listType = "List";
        }

        HashMap<String, String> customs = new HashMap<String, String>();
        customs.put("{ListType}", listType);
        GoogleAnalyticsHelper.sendAction(GAAction.DashboardListTypeManageServices, customs);

        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DeviceSortFragment f = new DeviceSortFragment();
            fragmentManager.beginTransaction().addToBackStack("deviceSort").replace(R.id.container, f).commit();
        }

        setNavigationDrawerCurrentItem(null);
    }

    public void restoreActionBar() {
        // Standard navigation with no title and the header logo as the icon.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.img_header_logo);
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the fragment back stack. From the device list it closes the activity,
        // and from the terms pager it returns to About. From any other screen it puts a new device
        // list in the container and marks the services item; leaving subscriptions also re-enables
        // action bar restoring.
        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            FragmentManager fragmentManager = getSupportFragmentManager();

            Fragment f = getSupportFragmentManager().findFragmentById(R.id.container);
            DevicesFragment devicesFragment = new DevicesFragment();
            AboutFragment aboutFragment = new AboutFragment();

            if (f instanceof DevicesFragment) {
                this.finish();
            } else if (f instanceof TermsPagerFragment) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, aboutFragment);
                transaction.commit();
            } else if (f instanceof MyAccountFragment) {
                allowRestoreActionBar = true;
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, devicesFragment);
                transaction.commit();
                setNavigationDrawerCurrentItem(NavigationDrawerFragment.MenuItemType.SERVICES);
            } else {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.container, devicesFragment);
                transaction.commit();
                setNavigationDrawerCurrentItem(NavigationDrawerFragment.MenuItemType.SERVICES);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // While the drawer is closed this returns true without calling the superclass, restoring
        // the action bar unless the subscriptions screen disabled it.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            if (allowRestoreActionBar)
                restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // While the drawer is open every menu item is hidden; they are shown again once it closes.
        boolean drawerOpen = mNavigationDrawerFragment.isDrawerOpen();
        for (int i = 0; i < menu.size(); i++) {
            menu.getItem(i).setVisible(!drawerOpen);
        }
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationDrawerFragment.MenuItemType id) {

        // Reset first so that only the subscriptions case can clear it; tapping the item already
        // shown then returns early.
        allowRestoreActionBar = true;

        if (selectedMenuItemId != null && selectedMenuItemId.equals(id)) {
            return;
        }

        // The item is recorded before the switch, so SIGNOUT is stored too even though it changes
        // no fragment.
        setNavigationDrawerCurrentItem(id);

        // update the main content by replacing fragments
        switch (id) {
            case SERVICES:
                // The second argument is true when no forward service id came with the intent.
                DevicesFragment f = DevicesFragment.newInstance(mStartupWizard, forwardServiceId == null);
                changeFragment(f);
                break;
            case SUBSCRIPTIONS:
                allowRestoreActionBar = false;
                changeFragment(MyAccountFragment.newInstance());
                break;
            case GALLERY:
                changeFragment(PicturesGalleryFragment.newInstance());
                break;
            case SETTINGS:
                changeFragment(new GlobalSettingsFragment());
                break;
            case ABOUT:
                changeFragment(new AboutFragment());
                break;
            case SIGNOUT:
                // Sign-out is left to JAAuthorization, and the container is not changed here.
                JAAuthorization.logOut();
                break;
        }
    }

    @Override
    public void setNavigationDrawerCurrentItem(NavigationDrawerFragment.MenuItemType itemId) {
        selectedMenuItemId = itemId;
    }

    /**
     * Replaces the container without adding to the back stack, and does nothing unless
     * Utils.activityIsNotFinishingAndDestroyed reports true.
     */
    private void changeFragment(Fragment f) {
        if (Utils.activityIsNotFinishingAndDestroyed(this)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.container, f);
            fragmentTransaction.commit();
        }
    }

    public void goToDeviceDetail(Device device) {
        goToDeviceDetail(null, device);
    }

    public void goToDeviceDetail(String deviceId) {
        goToDeviceDetail(deviceId, null);
    }

    /**
     * When only an id is given, the device is looked up through DeviceMeta. deviceId must be a
     * decimal integer, because Integer.parseInt throws on anything else. A device that cannot be
     * resolved shows a failure toast.
     */
    private void goToDeviceDetail(String deviceId, Device device) {

        if (device == null) {
            if (deviceId != null) {
                device = DeviceMeta.getDevice(Integer.parseInt(deviceId));
            } else {
                ToastLocalDebug.showLong("deviceId == null && device == null");
            }

            if (device == null) {
                showToast(getString(R.string.app_forward_to_device_detail_failed));
                return;
            }
        }

        // Devices with status none or disabled are not opened; their clickMessage, or else a
        // generic failure text, is shown instead.
        switch (device.status) {
            case none:
            case disabled:

                if (device.clickMessage != null) {
                    showToast(device.clickMessage);
                } else {
                    showToast(getString(R.string.app_forward_to_device_detail_failed));
                }
                return;

            default:
                break;
        }

        switch (device.type) {
            // A JA100F opens only at FULL service level; any other level shows a toast.
            case JA100F:
                if (device.serviceLevel != ServiceLevel.FULL) {
                    showToast(getString(R.string.devices_list_device_incorrect_level));
                    return;
                }
                break;
        }

        Intent detailIntent = null;

        Class deviceDetailClass = Device.getDeviceDetailClass(device.type);

        if (deviceDetailClass != null) {
            // The heating unit screen starts through its own helper with the server id and type
            // name, and gets none of the extras below.
            if (deviceDetailClass == HeatingUnitActivity.class) {
                HeatingUnitActivity.start(this, String.valueOf(device.serverId), device.type.toString());
            } else {
                detailIntent = new Intent(this, deviceDetailClass);
            }
        } else {
            // With no detail class for the type, only a debug toast is shown and nothing starts.
            ToastLocalDebug.showLong("Unknown device detail class");
        }

        if (detailIntent != null) {
            detailIntent.putExtra("deviceId", String.valueOf(device.serverId));
            detailIntent.putExtra("deviceType", device.type);

            // An AURA detail gets its name, last communication time and zone offset as separate
            // extras; every other type gets the whole Device object.
            switch (device.type) {
                case AURA:
                    detailIntent.putExtra("deviceName", device.name);
                    detailIntent.putExtra("lastCommTime", device.eventTime);
                    detailIntent.putExtra("timezoneOffset", device.zoneOffset);
                    startActivity(detailIntent);
                    break;

                default:
                    detailIntent.putExtra("device", device);
                    startActivity(detailIntent);
            }
        }
    }

    /**
     * The Google API client callbacks have empty bodies.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }
}
