/*
 * Lets the user configure a new segment widget, but only while the device has a screen lock. Each
 * resume compares the current lock state with the one last recorded. If it changed, or if there is
 * no lock, it broadcasts a reset update to every SegmentWidgetProvider widget. With a lock, it
 * stores the widget id from the launch extras in WidgetsModel.newSegmentWidget, shows a wait
 * dialog and requests the service list. The response or error handler then puts
 * WidgetsDevicesFragment into the container. Without a lock, the list is hidden and a button leads
 * to the system screen for setting a password.
 */
package cz.talsazo.myjablotron.activity;

import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.ApiUtils;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialogType;
import cz.talsazo.myjablotron.fragments.widgets.WidgetsDevicesFragment;
import cz.talsazo.myjablotron.model.SegmentWidget;
import cz.talsazo.myjablotron.mvp.model.WidgetsModel;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.widgets.DeviceSecurity;
import cz.talsazo.myjablotron.widgets.SegmentWidgetProvider;

import io.swagger.client.model.ServiceListResponse;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity is used for Adding configuration of widgets
 * It loads list of all Devices.
 */
public class WidgetActivity extends JAActivity {
    /**
     * The TAG of this class
     */
    public static final String TAG = "WidgetActivity";

    /**
     * Lock state seen at creation or at the last resume, compared in onResume to detect a change
     * while the activity was away.
     */
    private boolean secured;
    /**
     * Fragment with list of all devices
     *
     * @see WidgetsDevicesFragment
     */
    private WidgetsDevicesFragment widgetsDevicesFragment;

    /**
     * Handle response for jablonet account connection getting list of all devices
     */
    private final Response.Listener responseHandler = new Response.Listener<ServiceListResponse>() {
        @Override
        public void onResponse(ServiceListResponse result) {
            // On 200 the service list is written through DeviceMeta before the device fragment is
            // created, so the fragment is shown after the insert. A null result or 304 is only
            // logged. Any other code leaves the screen unchanged.
            if (result != null && result.getHttpCode() == 200) {
                int updated = DeviceMeta.insertServiceList(result.getData(), true);
                Log.d(TAG, "Devices inserted: " + updated);
                showDevices();
            } else if (result == null || result.getHttpCode() == 304) {
                Log.d(TAG, "serviceListGet, onResponse, status " + 304 + " ");
            }
        }
    };

    /**
     * Handle error for jablonet account connection getting list of all devices
     */
    private final Response.ErrorListener errorHandler = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // The device fragment is shown even when the request fails.
            showDevices();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recorded before the first onResume, so a first resume with the screen still locked sends
        // no widget update.
        secured = DeviceSecurity.isDeviceScreenLocked(this);
        setContentView(R.layout.activity_widget);
        setupActionbar();
        findViewById(R.id.buttonSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system screen for setting a new password or lock, the only way past
                // the "not secured" state.
                Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(intent);
            }
        });
    }

    /**
     * Get list of all paired devices from jablonet account
     */
    private void getAllDevices() {
        JSONObject params = new JSONObject();
        try {
            params.put("visibility", "default");
            params.put("list_type", "simple");
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        // The request is sent through ApiUtils with the two handlers above, which decide what is
        // shown next.
        ApiUtils.serviceListGet(responseHandler, errorHandler);
    }

    /**
     * Show fragment containing devices which user can add to the widget.
     */
    private void showDevices() {
        widgetsDevicesFragment = WidgetsDevicesFragment.newInstance();
        Utils.replaceFragment(getSupportFragmentManager(), widgetsDevicesFragment, R.id.fragment_container, false);
    }

    /**
     * Refreshes widgets when the screen lock state changed or the screen is not locked,
     * then loads devices if the screen is locked.
     */
    @Override
    public void onResume() {
        super.onResume();
        boolean lock = DeviceSecurity.isDeviceScreenLocked(this);
        // Example: created while locked (secured true). Resuming still locked gives true != true
        // false and !true false, so nothing is sent. Resuming unlocked gives a changed state, so
        // the reset broadcast goes out with every current widget id. Once unlocked, each later
        // resume resends it because !lock is true.
        if (secured != lock || !lock) {
            secured = lock;
            Intent intent = new Intent(this, SegmentWidgetProvider.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            ComponentName appWidgetComponent = new ComponentName(this, SegmentWidgetProvider.class);
            int ids[] = widgetManager.getAppWidgetIds(appWidgetComponent);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
            intent.putExtra(SegmentWidgetProvider.ACTION_RESET, true);
            sendBroadcast(intent);
        }
        // The lock is checked again here to choose between the device list and the "not secured"
        // prompt.
        if (DeviceSecurity.isDeviceScreenLocked(this)) {
            findViewById(R.id.notSecuredText).setVisibility(View.GONE);
            findViewById(R.id.buttonSettings).setVisibility(View.GONE);
            findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);
            Bundle b = getIntent().getExtras();
            if (b != null) {
                // A fresh SegmentWidget is created on each locked resume with extras; getInt
                // returns 0 if "widgetId" is missing.
                WidgetsModel.newSegmentWidget = new SegmentWidget();
                WidgetsModel.newSegmentWidget.widgetId = b.getInt("widgetId");
            }
            // The wait dialog is added before the request so that it is already in place when a
            // handler replaces the container.
            showWaitFragment();
            Utils.clearChecksums();
            getAllDevices();
        } else {
            findViewById(R.id.notSecuredText).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonSettings).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        // Reports every item as handled, so no item reaches default handling.
        return true;
    }

    /**
     * When the backKey was pressed, activity check backstack fragments
     */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            // With nothing to pop, it goes to MainActivity in a cleared task rather than back to
            // whatever launched the configuration.
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * Configure the activity's {@link ActionBar}
     */
    private void setupActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.widget_conf_title));
        }
    }

    /**
     * Show fragment with progress loader
     */
    @Override
    public void showWaitFragment() {
        // Returns early when the utility check on the activity's finishing or destroyed state
        // fails, so no transaction runs on it.
        if (!Utils.activityIsNotFinishingAndDestroyed(this)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment wait = fragmentManager.findFragmentByTag(WaitDialog.class.getName());
        // The tag lookup keeps at most one wait dialog in the container when onResume runs
        // repeatedly.
        if (wait != null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        WaitDialog fragment = WaitDialog.newInstance(WaitDialogType.DEFAULT, true);
        // Added on top of the container's contents rather than replacing them.
        transaction.add(R.id.fragment_container, fragment, WaitDialog.class.getName());
        transaction.commit();
    }

    /**
     * Hide fragment contains progress loader
     */
    @Override
    public void dismissWaitFragment() {
        if (!Utils.activityIsNotFinishingAndDestroyed(this)) {
            return;
        }
        try {
            Fragment dialog = getSupportFragmentManager().findFragmentByTag(WaitDialog.class.getName());
            if (dialog != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.remove(dialog);
                // The lookup and commit sit in the try, so an IllegalArgumentException from the
                // fragment manager is logged instead of ending the activity.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "error", e);
        }
    }
}
