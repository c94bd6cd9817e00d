/*
 * Detail screen for one logbook device, built on DeviceDetailActivity. It reads the device and
 * logbook from the intent when none are set and lays out four equal tabs: map, timeline, summary
 * and a menu tab. Each tab's visibility depends on the logbook's permission flags. The initial tab
 * is chosen only on a fresh start, since a saved state carries the isResumed flag. Back and Up
 * first return a map fragment to the tabbed view. Otherwise they mark the logbook global again
 * before leaving.
 */
package cz.talsazo.myjablotron.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DeviceDetailTabHost;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookDetailFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookSummaryFragment;
import cz.talsazo.myjablotron.fragments.logbook.DeviceLogbookTimelineFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Logbook;

import net.jablonet.mobile.R;

public class LogbookDeviceDetailActivity extends DeviceDetailActivity implements
        TabHost.OnTabChangeListener, PopupMenu.OnMenuItemClickListener, DeviceInterface,
        LoaderManager.LoaderCallbacks<Cursor>, LogbookInterface {
    /**
     * Read from the intent; a non-zero value overrides the tab chosen by permissions.
     */
    private int tabToOpen = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays false on a fresh start; a recreated activity reads true from onSaveInstanceState
        // and keeps the tab it had.
        boolean restore = false;
        if (savedInstanceState == null) {
            showWaitFragment();
        } else {
            restore = savedInstanceState.getBoolean("isResumed");
        }
        // The device from the intent is used only when none is set yet; the same applies to the
        // logbook below.
        if (device == null) {
            device = (Device) getIntent().getSerializableExtra("device");
        }
        if (mLogbook == null) {
            mLogbook = (Logbook) getIntent().getSerializableExtra("logbook");
        }
        tabToOpen = getIntent().getIntExtra("tabToOpen", 0);
        // Marks this screen as showing one logbook; setLogbook then applies that logbook.
        IS_GLOBAL = false;
        setLogbook(mLogbook);
        setContentView(R.layout.activity_logbook_device_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Calls the wait fragment again after setContentView; on a fresh start this is the second
        // call, and the container check in showWaitFragment keeps it from adding a second one.
        showWaitFragment();
        tabhost = (DeviceDetailTabHost) findViewById(android.R.id.tabhost);
        // The menu tab id is passed to the tab host so that this tab is treated apart from the
        // fragment tabs.
        tabhost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent, tabIdMenu);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        setActionBarTitle();
        tabhost.getTabWidget().setStripEnabled(false);
        tabhost.getTabWidget().setDividerDrawable(null);
        // Tabs are built only for the LOGBOOK type; for any other type the host has no tabs.
        prepareTabHost(device.type);
        if (!restore) {
            // Users who may see the current location start on the map tab with a free orientation;
            // others start on the timeline.
            if (mLogbook.isOwner || mLogbook.canCurrentLocation) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                tabhost.setCurrentTab(0);
            } else {
                tabhost.setCurrentTab(1);
            }
            if (tabToOpen != 0) {
                tabhost.setCurrentTab(tabToOpen);
            }
        }
        // The listener is attached last, so the setCurrentTab calls above do not reach
        // onTabChanged.
        tabhost.setOnTabChangedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        IS_GLOBAL = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This flag, not the bundle's contents, tells onCreate that the activity is being
        // restored.
        outState.putBoolean("isResumed", true);
    }

    private void prepareTabHost(Device.DeviceType type) {
        Bundle args;
        switch (type) {
            case LOGBOOK:
                args = new Bundle();
                // The same args bundle with isGlobal false goes to the map and summary tabs; the
                // timeline tab gets none.
                args.putBoolean("isGlobal", false);
                // Each tab takes a quarter of the width, so the four tabs fill the strip.
                tabhost.addTab(
                        tabhost.newTabSpec("0").setIndicator(
                                makeTabview(0.25f, R.string.logbook_map,
                                        R.drawable.icon_tab_logbook_map)),
                        DeviceLogbookDetailFragment.class, args);
                tabhost.addTab(
                        tabhost.newTabSpec("1").setIndicator(
                                makeTabview(0.25f, R.string.logbook_service_timeline,
                                        R.drawable.icon_tab_logbook_timeline)),
                        DeviceLogbookTimelineFragment.class, null);
                tabhost.addTab(
                        tabhost.newTabSpec("2").setIndicator(
                                makeTabview(0.25f, R.string.logbook_summary,
                                        R.drawable.icon_tablogbook_summary)),
                        DeviceLogbookSummaryFragment.class, args);
                // The menu tab has no fragment class; it only shows an indicator.
                tabhost.addTab(tabhost.newTabSpec(tabIdMenu)
                        .setIndicator(makeTabview(0.25f, R.string.devices_detail_menu_item_more,
                                R.drawable.tab_item_more)), null, null);
                if (mLogbook.isOwner || mLogbook.canCurrentLocation) {
                    tabhost.getTabWidget().getChildTabViewAt(0).setVisibility(View.VISIBLE);
                } else {
                    // Tab 0 is hidden for a user who neither owns the logbook nor may see the
                    // current location.
                    tabhost.getTabWidget().getChildTabViewAt(0).setVisibility(View.GONE);
                }
                // Timeline and summary share one rule: owner, or permission to read or change the
                // location history.
                if (mLogbook.isOwner || mLogbook.canReadLocationHistory
                        || mLogbook.canModifylocationHistory) {
                    tabhost.getTabWidget().getChildTabViewAt(1).setVisibility(View.VISIBLE);
                    tabhost.getTabWidget().getChildTabViewAt(2).setVisibility(View.VISIBLE);
                } else {
                    tabhost.getTabWidget().getChildTabViewAt(1).setVisibility(View.GONE);
                    tabhost.getTabWidget().getChildTabViewAt(2).setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    public void isTabsVisible(boolean isVisible) {
        // Passes through to showTabs so fragments can hide or show the tab strip through this
        // method.
        showTabs(isVisible);
    }

    public void isTimelineBulkEditPanelVisible(boolean isVisible) {
        RelativeLayout mDeleteTimelineLayout = (RelativeLayout) findViewById(R.id.timeline_bulk_edit_bottom_panel);
        // The panel is in the layout only in some states, so a missing view is ignored.
        if (mDeleteTimelineLayout != null) {
            mDeleteTimelineLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment mapFragment = tabhost.getFragmentFromTabHost(1);
        // While the fragment from tab index 1 is a DeviceLogbookDetailFragment, any menu item
        // returns the screen to the tabbed portrait view and is consumed.
        if (mapFragment instanceof DeviceLogbookDetailFragment) {
            showTabs(true);
            switchTimelineAndMap(true, 0, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if (item.getItemId() == android.R.id.home && device.type == Device.DeviceType.LOGBOOK) {
            // On Up, an open timeline filter is closed by popping the back stack before the
            // activity may close.
            if (isTimelineFilterOpened()) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        }
        if (item.getItemId() == android.R.id.home) {
            // Going Up marks the logbook global again; setLogbook then applies that state before
            // the parent handles the item.
            IS_GLOBAL = true;
        }
        setLogbook(getLogbook());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back follows the Up rule above and also shows the action bar again.
        Fragment mapFragment = tabhost.getFragmentFromTabHost(1);
        if (mapFragment instanceof DeviceLogbookDetailFragment) {
            showTabs(true);
            setActionBarVisible(true);
            switchTimelineAndMap(true, 0, 0);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        // Leaving the screen restores the global state in the same way as Up in
        // onOptionsItemSelected.
        IS_GLOBAL = true;
        setLogbook(getLogbook());
        super.onBackPressed();
    }

    private void setActionBarTitle() {
        ActionBar actionBar = getSupportActionBar();
        // Turns off the custom action bar view enabled in onCreate, so the plain title shows.
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        // The title is set only when the logbook and its title exist; otherwise the action bar
        // keeps its default title.
        if (mLogbook != null && mLogbook.title != null)
            actionBar.setTitle(mLogbook.title);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ActivityResult", "LogbookDeviceDetailActivity onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the record request code
        if(requestCode == 1001) {
            Log.e("ActivityResult","LogbookDeviceDetailActivity onActivityResult == REQUEST_RECORD");
            Fragment f = tabhost.getFragmentFromTabHost(tabhost.getCurrentTab());
            // The timeline refreshes only if it is the current tab; otherwise the result is only
            // logged.
            if(f instanceof DeviceLogbookTimelineFragment) {
                Log.e("ActivityResult","LogbookDeviceDetailActivity onActivityResult == REQUEST_RECORD instanceof DeviceLogbookDetailFragment");
                DeviceLogbookTimelineFragment mapFragment = (DeviceLogbookTimelineFragment) f;
                // The wait fragment is shown before the refresh.
                showWaitFragment();
                mapFragment.refresh();
            }
        }else{
            Log.e("ActivityResult","LogbookDeviceDetailActivity onActivityResult != REQUEST_RECORD");
        }
    }
}
