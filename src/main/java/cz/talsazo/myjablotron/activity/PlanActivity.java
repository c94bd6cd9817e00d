/*
 * Hosts a PlanFragment for the device named by the launching intent and serves as that fragment's
 * action-bar and progress host. onCreate reads the "deviceID" and "deviceType" extras, loads the
 * Device once through DeviceMeta and installs the fragment under FRAGMENT_TAG_PLAN. The fragment
 * drives the toolbar back through the interface methods, and the save item is shown or hidden via
 * a flag that onCreateOptionsMenu reads each time the menu is invalidated.
 */
package cz.talsazo.myjablotron.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cz.talsazo.myjablotron.common.ActivityBaseActionsInterface;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.thermostat.PlanFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import net.jablonet.mobile.R;

public class PlanActivity extends JAActivity implements PlanFragment.ActionBarInterface, ActivityBaseActionsInterface {

    /**
     * Loaded once in onCreate and handed out unchanged by getDevice.
     */
    private Device device;
    public static final String FRAGMENT_TAG_PLAN = "plan_fragment";
    /**
     * Only changed by deleteSaveButtonsShow and deleteSaveButtonsHide, which both invalidate the
     * menu so onCreateOptionsMenu rebuilds it from the new value.
     */
    private boolean mShowSaveDeleteButtons;
    private JAProgressDialog talsazoProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showProgress();

        setContentView(R.layout.activity_plan);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        Intent i = getIntent();
        String deviceId = i.getStringExtra("deviceID");

        // The "deviceID" extra must be a decimal integer string, because Integer.valueOf parses it
        // here while the raw string goes to the fragment.
        device = DeviceMeta.getDevice(Integer.valueOf(deviceId));

        PlanFragment.UnitDeviceTypeEnum deviceType = (PlanFragment.UnitDeviceTypeEnum) (i.getSerializableExtra("deviceType"));
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The tag lets onOptionsItemSelected find this fragment again when save is pressed.
        ft.replace(R.id.container, PlanFragment.newInstance(false, true, deviceId, deviceType), FRAGMENT_TAG_PLAN);
        ft.commit();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismissing on pause keeps the dialog from outliving the visible activity.
        if (talsazoProgressDialog != null)
            talsazoProgressDialog.dismiss();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mShowSaveDeleteButtons) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.thermostat_plan_fragment_option_menu, menu);
        } else {
            // Clearing matters because a rebuild after deleteSaveButtonsHide must drop items that
            // were inflated earlier.
            menu.clear();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                performBack();
                return true;
            case R.id.save:
                // Assumes the fragment added in onCreate is still registered under this tag; after
                // it saves, the buttons are hidden again.
                PlanFragment planFragment = (PlanFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_PLAN);
                planFragment.saveButtonClicked();
                deleteSaveButtonsHide();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void performBack() {
        // With no back-stack entries the plan fragment is the root screen, so back closes the
        // activity; otherwise one fragment level is popped.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            if (Utils.activityIsNotFinishingAndDestroyed(this))
                getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void setActionBarTitle(HeatingUnitTP207 heatingUnit) {
        throw new RuntimeException("not implemented");
    }

    @Override
    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void setDisplayHomeAsUpEnabled(boolean homeAsUpEnabled) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
    }

    @Override
    public void deleteSaveButtonsShow() {
        mShowSaveDeleteButtons = true;
        invalidateOptionsMenu();
    }

    @Override
    public void deleteSaveButtonsHide() {
        mShowSaveDeleteButtons = false;
        invalidateOptionsMenu();
    }

    @Override
    public void showProgress() {
        // A dialog that is already showing is kept; a new one is made only when none exists or the
        // current one is not showing.
        if (talsazoProgressDialog == null || !talsazoProgressDialog.isShowing()) {
            talsazoProgressDialog = new JAProgressDialog(PlanActivity.this);
        }
    }

    @Override
    public void hideProgress() {
        if (talsazoProgressDialog != null) {
            if (talsazoProgressDialog.isShowing())
                talsazoProgressDialog.dismiss();
        }
    }

    @Override
    public Device getDevice() {
        return  device;
    }
}
