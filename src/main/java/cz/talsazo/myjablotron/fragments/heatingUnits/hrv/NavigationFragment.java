/*
 * Drives a side drawer of controls for one heating unit: program icons, auto and scheduled mode
 * items, warming, coolbreeze and bypass toggles, two chart entries and a lower menu that opens
 * device pages. The host activity must implement both nested interfaces. onAttach casts it, user
 * taps go out through ActionClick, and onSelect reads the device identity it needs through
 * HeatingUnitDeviceListener. onCreateView binds every widget, and setUp must then be called with
 * the DrawerLayout before hideIcon, disable, enable or a configuration change touch the drawer.
 * The host pushes device state back through the public select, set and permission methods, which
 * set check marks and show or hide items along with the headers and dividers around them; these
 * read views through getView, and the granted permission calls also append to a list that
 * hideTerribleDivider reads afterwards.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.talsazo.myjablotron.activity.GraphActivity;
import cz.talsazo.myjablotron.activity.KSWRFormsActivity;
import cz.talsazo.myjablotron.activity.hrv.HRVInfoAboutDeviceActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitHistoryActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitNotificationsActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitPeripheriesActivity;
import cz.talsazo.myjablotron.activity.hrv.HeatingUnitSharingActivity;
import cz.talsazo.myjablotron.fragments.graph.GraphFragment;
import cz.talsazo.myjablotron.fragments.heatingUnits.hrv.peripheries.HeatingUnitPeripheriesFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDataControlsStatus;
import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitStatusWithNotAvailable;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRV;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControls;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataSummaryMode;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.view.heatingUnit.HRVMenuItemArrow;
import cz.talsazo.myjablotron.view.heatingUnit.HRVMenuItemChecked;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgramBase;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgramSettings;
import cz.talsazo.myjablotron.view.heatingUnit.IconProgramSwitchOff;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.jablonet.mobile.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationFragment extends Fragment implements View.OnClickListener, HRVMenuItemArrow.OnSelectListener {

    /**
     * Both host references are the attaching context itself, set in onAttach; the tap handlers and
     * onSelect call through them without null checks, so they rely on the fragment being attached.
     */
    private ActionClick listener;
    private HeatingUnitDeviceListener dataListener;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * These three stay null until setUp runs; isDrawerOpen checks for that, while disable, enable
     * and the drawer toggle users assume setUp has already been called.
     */
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;

    private IconProgramSettings iconProgramNight;
    private IconProgramSettings iconProgramParty;
    private IconProgramSettings iconProgramVacation;
    private IconProgramSwitchOff iconProgramPowerOff;
    /**
     * Holds the divider ids recorded by granted permission calls in call order, or NO_DIVIDER for
     * sharing. It is created on the first grant and never cleared, so repeated calls append again;
     * only its last entry matters to hideTerribleDivider.
     */
    private List<Integer> menuItems;

    /**
     * Filled in onCreateView with the night, party and vacation program ids mapped to their icons,
     * so setDataToIconProgram can route incoming data by id. The power-off icon has no entry and
     * is updated only through setPowerButtonStatus.
     */
    private HashMap<HeatingUnitHRVDataControlsID, IconProgramBase> mapProgramEnumToIcon = new HashMap<>();

    /**
     * The five check items change their own check marks on tap, and are also set from device state
     * by the select and availability methods further down.
     */
    private HRVMenuItemChecked itemModeAuto;
    private HRVMenuItemChecked itemModeScheduled;
    private HRVMenuItemChecked itemBypass;
    private HRVMenuItemChecked itemCoolbreeze;
    private HRVMenuItemChecked itemWarming;

    /**
     * The arrow items given this fragment as select listener in onCreateView report taps to
     * onSelect, which tells them apart by view id.
     */
    private HRVMenuItemArrow itemGraphByPeriphery;
    private HRVMenuItemArrow itemGraphByWarmSaving;
    private HRVMenuItemArrow itemHistoryDevice;
    private HRVMenuItemArrow itemInfoAboutDevice;
    private HRVMenuItemArrow itemNotification;
    private HRVMenuItemArrow itemSettingDevice;
    private HRVMenuItemArrow itemSettingPlan;
    private HRVMenuItemArrow itemPeripheries;
    private HRVMenuItemArrow itemSharing;

    //--------------------------------------------------------------------------------------------
    public interface ActionClick {
        void onProgramClick(IconProgramBase icon);

        void onProgramSwitchOff();

        void onAutoModeClick();

        void onTimePlanModeClick();

        void onWarmingClick(boolean onOff);

        void onCoolbreezeClick(boolean onOff);

        void onBypassClick(boolean onOff);

        void onSettingPlanClicked();
    }

    /**
     * Supplies the device identity onSelect needs to start the detail activities. getDeviceID is
     * parsed as an int in several branches, so it has to be a decimal integer string or the parse
     * throws NumberFormatException.
     */
    public interface HeatingUnitDeviceListener {
        String getDeviceTitle();

        HeatingUnitHRV getHeatingUnitDevice();

        String getDeviceID();

        String getRoomID();

        String getDeviceType();

        int getDeviceOffset();
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so all setup is
     * left to the lifecycle methods.
     */
    public NavigationFragment() {
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The casts throw ClassCastException when the host does not implement ActionClick and
        // HeatingUnitDeviceListener, so any activity embedding this fragment must implement both.
        listener = (ActionClick) context;
        dataListener = (HeatingUnitDeviceListener) context;
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering for the options menu lets the supportInvalidateOptionsMenu calls made when
        // the drawer settles reach this fragment's menu callbacks as well.
        setHasOptionsMenu(true);
    }

    //--------------------------------------------------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View rootView = inflater.inflate(R.layout.heating_units_fragment_navigation, container, false);

        iconProgramNight = (IconProgramSettings) rootView.findViewById(R.id.icon_program_night);
        // Each program icon is told its program id, uses this fragment as click listener for
        // onClick, and is registered in the map so later data carrying the same id reaches it.
        iconProgramNight.setProgram(HeatingUnitHRVDataControlsID.PROGRAM_NIGHTMODE);
        iconProgramNight.setOnClickListener(this);
        mapProgramEnumToIcon.put(HeatingUnitHRVDataControlsID.PROGRAM_NIGHTMODE, iconProgramNight);

        iconProgramParty = (IconProgramSettings) rootView.findViewById(R.id.icon_program_party);
        iconProgramParty.setProgram(HeatingUnitHRVDataControlsID.PROGRAM_PARTY);
        iconProgramParty.setOnClickListener(this);
        mapProgramEnumToIcon.put(HeatingUnitHRVDataControlsID.PROGRAM_PARTY, iconProgramParty);

        iconProgramVacation = (IconProgramSettings) rootView.findViewById(R.id.icon_program_vacation);
        iconProgramVacation.setProgram(HeatingUnitHRVDataControlsID.PROGRAM_VACATION);
        iconProgramVacation.setOnClickListener(this);
        mapProgramEnumToIcon.put(HeatingUnitHRVDataControlsID.PROGRAM_VACATION, iconProgramVacation);

        // The power-off icon only gets the click listener; it has no program id and no map entry.
        iconProgramPowerOff = (IconProgramSwitchOff) rootView.findViewById(R.id.icon_program_poweroff);
        iconProgramPowerOff.setOnClickListener(this);

        itemModeAuto = (HRVMenuItemChecked) rootView.findViewById(R.id.item_auto_mode);
        itemModeAuto.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Auto always ends checked and scheduled unchecked before the host is
                        // told, so tapping an auto item that is already on still calls
                        // onAutoModeClick again.
                        itemModeScheduled.setChecked(false);
                        itemModeAuto.setChecked(true);
                        listener.onAutoModeClick();
                    }
                });

        itemModeScheduled = (HRVMenuItemChecked) rootView.findViewById(R.id.item_time_plan);
        itemModeScheduled.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Scheduled toggles while auto is always cleared. Example: auto checked,
                        // scheduled unchecked, a tap on scheduled gives auto false and scheduled
                        // true; a second tap gives both false, the same state selectMode sets for
                        // MANUAL.
                        itemModeScheduled.setChecked(!itemModeScheduled.isChecked());
                        itemModeAuto.setChecked(false);
                        listener.onTimePlanModeClick();
                    }
                });

        itemWarming = (HRVMenuItemChecked) rootView.findViewById(R.id.item_warming);
        itemWarming.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The check is flipped first and the new value is passed on, so tapping an
                        // unchecked item sends onWarmingClick(true); coolbreeze and bypass below
                        // follow the same pattern.
                        itemWarming.setChecked(!itemWarming.isChecked());
                        listener.onWarmingClick(itemWarming.isChecked());
                    }
                });

        itemCoolbreeze = (HRVMenuItemChecked) rootView.findViewById(R.id.item_coolbreeze);
        itemCoolbreeze.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemCoolbreeze.setChecked(!itemCoolbreeze.isChecked());
                        listener.onCoolbreezeClick(itemCoolbreeze.isChecked());
                    }
                });

        itemBypass = (HRVMenuItemChecked) rootView.findViewById(R.id.item_bypass);
        itemBypass.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemBypass.setChecked(!itemBypass.isChecked());
                        listener.onBypassClick(itemBypass.isChecked());
                    }
                });

        itemGraphByPeriphery = (HRVMenuItemArrow) rootView.findViewById(R.id.item_graph_by_periphery);
        itemGraphByPeriphery.setOnSelectListener(this);

        itemGraphByWarmSaving = (HRVMenuItemArrow) rootView.findViewById(R.id.item_graph_by_warm_saving);

        itemHistoryDevice = (HRVMenuItemArrow) rootView.findViewById(R.id.item_history_device);
        itemHistoryDevice.setOnSelectListener(this);

        itemInfoAboutDevice = (HRVMenuItemArrow) rootView.findViewById(R.id.item_info_about_device);
        itemInfoAboutDevice.setOnSelectListener(this);

        itemSettingPlan = (HRVMenuItemArrow) rootView.findViewById(R.id.item_setting_plan);
        itemSettingPlan.setOnSelectListener(this);

        itemSettingDevice = (HRVMenuItemArrow) rootView.findViewById(R.id.item_setting_device);
        itemSettingDevice.setOnSelectListener(this);

        itemNotification = (HRVMenuItemArrow) rootView.findViewById(R.id.item_notification);
        itemNotification.setOnSelectListener(this);

        itemSharing = (HRVMenuItemArrow) rootView.findViewById(R.id.item_sharing);
        itemSharing.setOnSelectListener(this);

        itemPeripheries = (HRVMenuItemArrow) rootView.findViewById(R.id.item_peripheries);
        itemPeripheries.setOnSelectListener(this);

        return rootView;
    }

    public boolean isDrawerOpen() {
        // Returns false before setUp has supplied the layout, so it can be called at any point in
        // the lifecycle.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The container is looked up in the activity, not in this fragment's view, because the
        // drawer opens and closes the view that holds the fragment; getActivity must be non-null
        // here.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        // The shadow is set only for a drawer on the end edge.
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.END);

        // getActionBar casts the host to AppCompatActivity; both flags make the home area show and
        // accept taps for the drawer indicator.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // The two zero arguments are the string resources for the open and close accessibility
        // descriptions, left unset here.
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer, 0, 0) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can settle after the fragment has been removed, when getActivity
                // returns null, so the callback stops before invalidating the menu.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Same guard as in onDrawerClosed, for a drawer that finishes opening after
                // removal.
                if (!isAdded()) {
                    return;
                }

                getActivity().supportInvalidateOptionsMenu(); // calls onPrepareOptionsMenu()
            }
        };

        // Defer code dependent on restoration of previous instance state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        // Registering the toggle makes it receive the drawer's slide and settle events, which
        // drive the indicator and the two callbacks above; setDrawerListener replaces any listener
        // set earlier on this layout.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    public void hideIcon() {
        // Hides the drawer indicator on the action bar; needs the toggle created by setUp.
        mDrawerToggle.setDrawerIndicatorEnabled(false);
    }

    private void selectItem(int position) {
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Lets the toggle reload its indicator after a configuration change; throws
        // NullPointerException if setUp has not run.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    private ActionBar getActionBar() {
        // Requires an AppCompatActivity host, since the cast throws otherwise.
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id, so only the four icons wired in onCreateView hit a case and
        // other views fall through. The tapped program icon itself is passed, so the host can read
        // its program and state from it.
        switch (v.getId()) {
            case R.id.icon_program_night:
                listener.onProgramClick(iconProgramNight);
                break;
            case R.id.icon_program_party:
                listener.onProgramClick(iconProgramParty);
                break;
            case R.id.icon_program_vacation:
                listener.onProgramClick(iconProgramVacation);
                break;

            case R.id.icon_program_poweroff:
                listener.onProgramSwitchOff();
                break;
        }
    }

    public void setDataToIconProgram(HeatingUnitHRVDataControls data) {
        if (data != null) {
            // Looks the icon up by the data's program id; ids other than the three mapped in
            // onCreateView find no icon, and such data is dropped just like null data.
            IconProgramBase iconProgramBase = mapProgramEnumToIcon.get(data.id);
            if (iconProgramBase != null) {
                iconProgramBase.setAttributes(data);
            }
        }
    }

    public void setPowerButtonStatus(HeatingUnitDataControlsStatus status) {
        // Needs onCreateView to have bound the icon; the icon decides itself how to render the
        // status.
        iconProgramPowerOff.setStatus(status);
    }

    public void selectMode(HeatingUnitHRVDataSummaryMode mode) {
        // Unlike the tap handlers, this sets both items explicitly and calls no ActionClick
        // method, so it mirrors device state without sending a command back. A null mode throws
        // NullPointerException at the switch, and a value without a case leaves both items as they
        // are.
        switch (mode) {
            case AUTO:
                itemModeAuto.setChecked(true);
                itemModeScheduled.setChecked(false);
                break;
            case SCHEDULED:
                itemModeAuto.setChecked(false);
                itemModeScheduled.setChecked(true);
                break;
            case MANUAL:
                itemModeAuto.setChecked(false);
                itemModeScheduled.setChecked(false);
                break;
        }
    }

    public void setAutoModeAvailability(HeatingUnitDataControlsStatus statusEnabledD) {
        // ACTIVE and ENABLED share one branch; LOCKED keeps the item visible but disabled;
        // DISABLED and NOT_AVAILABLE hide it and leave its enabled flag as it was. A null status
        // throws at the switch.
        switch (statusEnabledD) {
            case ACTIVE:
            case ENABLED:
                itemModeAuto.setVisible(true);
                itemModeAuto.setEnabled(true);
                getView().findViewById(R.id.dividerProgramHeader).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textProgramHeader).setVisibility(View.VISIBLE);
                // The divider between the two mode items is shown only when scheduled is already
                // visible, so the result depends on which of the two availability calls runs last.
                if (itemModeScheduled.getVisibility() == View.VISIBLE) {
                    getView().findViewById(R.id.dividerProgramScheduledAuto).setVisibility(View.VISIBLE);
                }
                break;
            case DISABLED:
            case NOT_AVAILABLE:
                itemModeAuto.setVisible(false);
                // The divider always goes with auto hidden, but the shared header goes only when
                // scheduled is hidden too. Example: auto NOT_AVAILABLE and scheduled ENABLED leave
                // the header shown and the divider hidden.
                getView().findViewById(R.id.dividerProgramScheduledAuto).setVisibility(View.GONE);
                if (itemModeScheduled.getVisibility() != View.VISIBLE) {
                    getView().findViewById(R.id.dividerProgramHeader).setVisibility(View.GONE);
                    getView().findViewById(R.id.textProgramHeader).setVisibility(View.GONE);
                }
                break;
            case LOCKED:
                itemModeAuto.setVisible(true);
                itemModeAuto.setEnabled(false);
                getView().findViewById(R.id.dividerProgramHeader).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textProgramHeader).setVisibility(View.VISIBLE);
                if (itemModeScheduled.getVisibility() == View.VISIBLE) {
                    getView().findViewById(R.id.dividerProgramScheduledAuto).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void setScheduledModeAvailability(HeatingUnitDataControlsStatus statusEnabledD) {
        // Mirrors setAutoModeAvailability with the two items swapped; both methods share the
        // header and the divider between the items, so each checks the other item's visibility
        // before changing them.
        switch (statusEnabledD) {
            case ACTIVE:
            case ENABLED:
                itemModeScheduled.setVisible(true);
                itemModeScheduled.setEnabled(true);
                getView().findViewById(R.id.dividerProgramHeader).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textProgramHeader).setVisibility(View.VISIBLE);
                if (itemModeAuto.getVisibility() == View.VISIBLE) {
                    getView().findViewById(R.id.dividerProgramScheduledAuto).setVisibility(View.VISIBLE);
                }
                break;
            case DISABLED:
            case NOT_AVAILABLE:
                itemModeScheduled.setVisible(false);
                getView().findViewById(R.id.dividerProgramScheduledAuto).setVisibility(View.GONE);
                // The program header is removed only when auto is not visible either, so it never
                // disappears above a remaining mode item.
                if (itemModeAuto.getVisibility() != View.VISIBLE) {
                    getView().findViewById(R.id.dividerProgramHeader).setVisibility(View.GONE);
                    getView().findViewById(R.id.textProgramHeader).setVisibility(View.GONE);
                }
                break;
            case LOCKED:
                itemModeScheduled.setVisible(true);
                itemModeScheduled.setEnabled(false);
                getView().findViewById(R.id.dividerProgramHeader).setVisibility(View.VISIBLE);
                getView().findViewById(R.id.textProgramHeader).setVisibility(View.VISIBLE);
                if (itemModeAuto.getVisibility() == View.VISIBLE) {
                    getView().findViewById(R.id.dividerProgramScheduledAuto).setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    public void selectHeating(HeatingUnitStatusWithNotAvailable statusEnabledD) {
        // The divider below warming is shown only if coolbreeze or bypass is visible, so it never
        // separates warming from nothing; a null status throws at the switch.
        View divider = getView().findViewById(R.id.dividerWarmingCoolbreeze);
        switch (statusEnabledD) {
            // DISABLED and ENABLED both keep warming visible and differ only in the check mark.
            case DISABLED:
                itemWarming.setChecked(false);
                itemWarming.setVisible(true);
                if (itemCoolbreeze.getVisibility() == View.VISIBLE || itemBypass.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                showTemperatureRegulationHeader();
                break;
            case ENABLED:
                itemWarming.setChecked(true);
                itemWarming.setVisible(true);
                if (itemCoolbreeze.getVisibility() == View.VISIBLE || itemBypass.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                showTemperatureRegulationHeader();
                break;
            case NOT_AVAILABLE:
                itemWarming.setChecked(false);
                itemWarming.setVisible(false);
                // NOT_AVAILABLE hides the item together with its divider, and then the section
                // header if no regulation item is left.
                divider.setVisibility(View.GONE);
                hideTemperatureRegulationHeaderIfEmpty();
                break;
        }
    }

    public void selectCoolbreeze(HeatingUnitStatusWithNotAvailable statusEnabledD) {
        // The divider below coolbreeze is shown only when bypass, the item under it, is visible.
        View divider = getView().findViewById(R.id.dividerCoolbreezeBypass);
        switch (statusEnabledD) {
            case DISABLED:
                itemCoolbreeze.setChecked(false);
                itemCoolbreeze.setVisible(true);
                if (itemBypass.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                showTemperatureRegulationHeader();
                break;
            case ENABLED:
                itemCoolbreeze.setChecked(true);
                itemCoolbreeze.setVisible(true);
                if (itemBypass.getVisibility() == View.VISIBLE) {
                    divider.setVisibility(View.VISIBLE);
                }
                showTemperatureRegulationHeader();
                break;
            case NOT_AVAILABLE:
                itemCoolbreeze.setChecked(false);
                itemCoolbreeze.setVisible(false);
                divider.setVisibility(View.GONE);
                hideTemperatureRegulationHeaderIfEmpty();
                break;
        }
    }

    public void selectBypass(HeatingUnitStatusWithNotAvailable statusEnabledD) {
        // Bypass shows no divider of its own when visible; when it becomes unavailable it removes
        // the divider above it instead.
        switch (statusEnabledD) {
            case DISABLED:
                itemBypass.setChecked(false);
                itemBypass.setVisible(true);
                showTemperatureRegulationHeader();
                break;
            case ENABLED:
                itemBypass.setChecked(true);
                itemBypass.setVisible(true);
                showTemperatureRegulationHeader();
                break;
            case NOT_AVAILABLE:
                itemBypass.setChecked(false);
                itemBypass.setVisible(false);
                // Hides the divider that would otherwise lead into the hidden bypass: the one
                // under coolbreeze if coolbreeze shows, else the one under warming. Example:
                // warming visible, coolbreeze hidden, bypass NOT_AVAILABLE hides
                // dividerWarmingCoolbreeze; with neither visible no divider changes here.
                if (itemCoolbreeze.getVisibility() == View.VISIBLE) {
                    getView().findViewById(R.id.dividerCoolbreezeBypass).setVisibility(View.GONE);
                } else if (itemWarming.getVisibility() == View.VISIBLE) {
                    getView().findViewById(R.id.dividerWarmingCoolbreeze).setVisibility(View.GONE);
                }
                hideTemperatureRegulationHeaderIfEmpty();
                break;
        }
    }

    private void hideTemperatureRegulationHeaderIfEmpty() {
        // The header group goes only when none of the three items is VISIBLE; this reads current
        // visibility, so the outcome depends on which select calls have run so far.
        if (itemWarming.getVisibility() == View.VISIBLE
                || itemCoolbreeze.getVisibility() == View.VISIBLE
                || itemBypass.getVisibility() == View.VISIBLE) {
            return;
        }
        getView().findViewById(R.id.dividerTemperatureRegulationHeader).setVisibility(View.GONE);
        getView().findViewById(R.id.headerTemperatureRegulation).setVisibility(View.GONE);
        getView().findViewById(R.id.dividerTemperatureRegulationFooter).setVisibility(View.GONE);
    }

    private void showTemperatureRegulationHeader() {
        // Shown without conditions, because every caller has just made one of the three items
        // visible.
        getView().findViewById(R.id.dividerTemperatureRegulationHeader).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.headerTemperatureRegulation).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.dividerTemperatureRegulationFooter).setVisibility(View.VISIBLE);
    }

    public void permissionSettings(boolean hasPermission) {
        // Granting shows the container and its divider and records the divider as a candidate for
        // hideTerribleDivider; denying only hides the container, records nothing and leaves the
        // divider as it was.
        if (hasPermission) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            getView().findViewById(R.id.item_setting_device_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerSettingsNotifications).setVisibility(View.VISIBLE);
            menuItems.add(R.id.dividerSettingsNotifications);
        } else {
            getView().findViewById(R.id.item_setting_device_container).setVisibility(View.GONE);
        }
    }

    public void permissionSharing(boolean hasPermission) {
        if (hasPermission) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            // Sharing changes only its container; no divider view is touched in either branch.
            getView().findViewById(R.id.item_sharing_container).setVisibility(View.VISIBLE);
            // Sharing records NO_DIVIDER because it has no divider of its own under it. If sharing ends
            // up last, hideTerribleDivider must leave the earlier dividers visible.
            menuItems.add(NO_DIVIDER);
        } else {
            getView().findViewById(R.id.item_sharing_container).setVisibility(View.GONE);
        }
    }

    public void permissionNotifications(boolean hasPermission) {
        if (hasPermission) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            // Same pattern as permissionSettings: the grant shows and records the divider below
            // notifications.
            getView().findViewById(R.id.item_notification_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerNotificationsSharing).setVisibility(View.VISIBLE);
            menuItems.add(R.id.dividerNotificationsSharing);
        } else {
            getView().findViewById(R.id.item_notification_container).setVisibility(View.GONE);
        }
    }

    public void permissionHistory(boolean hasPermission) {
        if (hasPermission) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            // Same pattern: the grant shows and records the divider between history and
            // peripheries.
            getView().findViewById(R.id.item_history_device_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerHistoryPeripheries).setVisibility(View.VISIBLE);
            menuItems.add(R.id.dividerHistoryPeripheries);
        } else {
            getView().findViewById(R.id.item_history_device_container).setVisibility(View.GONE);
        }
    }

    public void permissionSchedule(boolean hasPermission) {
        if (hasPermission) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            // Same pattern: the grant shows and records the divider between schedule and settings.
            getView().findViewById(R.id.item_setting_plan_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerScheduleSettings).setVisibility(View.VISIBLE);
            menuItems.add(R.id.dividerScheduleSettings);
        } else {
            getView().findViewById(R.id.item_setting_plan_container).setVisibility(View.GONE);
        }
    }

    public void permissionDeviceInfo(boolean hasPermission) {
        if (hasPermission) {
            if (menuItems == null) {
                menuItems = new ArrayList<>();
            }
            // Same pattern: the grant shows and records the divider between device info and
            // schedule.
            getView().findViewById(R.id.item_info_about_device_container).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerAboutDeviceSchedule).setVisibility(View.VISIBLE);
            menuItems.add(R.id.dividerAboutDeviceSchedule);
        } else {
            getView().findViewById(R.id.item_info_about_device_container).setVisibility(View.GONE);
        }
    }

    // Marks a menu entry that has no divider below it
    private static final int NO_DIVIDER = -1;

    /**
     * Hides the divider recorded by the most recently granted permission call, so the last visible
     * entry in the lower menu has no divider under it. The result depends on the order of the
     * permission calls, which must follow the menu's top-to-bottom order. Denied calls record
     * nothing, so they can never become the "last" entry. For example, if device info, schedule
     * and settings are granted in that order, the list holds dividerAboutDeviceSchedule,
     * dividerScheduleSettings and dividerSettingsNotifications, and only
     * dividerSettingsNotifications is hidden. If sharing was granted last, NO_DIVIDER is the last entry
     * and nothing is hidden.
     */
    public void hideTerribleDivider() {
        // With no grant recorded yet there is no candidate, so nothing is hidden.
        if (menuItems == null || menuItems.isEmpty()) {
            return;
        }
        int id = menuItems.get(menuItems.size() - 1);
        // App resource ids are positive ints, so any real divider id passes this check and only
        // the NO_DIVIDER marker fails it.
        if (id > NO_DIVIDER) {
            // Hides one view and never shows any, so a divider hidden by an earlier call stays
            // hidden until a later permission grant makes it visible again.
            getView().findViewById(id).setVisibility(View.GONE);
        }
    }

    public void permissionChartPeripheries(final boolean hasPermission) {
        // dividerGraphs is shared by both chart entries: each grant shows it and each denial hides
        // it, so the later of the two calls decides it. Example: peripheries granted, then savings
        // denied, hides the divider while the periphery entry and the header stay.
        View divider = getView().findViewById(R.id.dividerGraphs);
        if (hasPermission) {
            itemGraphByPeriphery.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.graphsHeader).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerGraphsHeader).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerGraphsFooter).setVisibility(View.VISIBLE);
        } else {
            itemGraphByPeriphery.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The graph header and its two dividers go only when the savings entry is not visible
            // either.
            if (itemGraphByWarmSaving.getVisibility() != View.VISIBLE) {
                getView().findViewById(R.id.graphsHeader).setVisibility(View.GONE);
                getView().findViewById(R.id.dividerGraphsHeader).setVisibility(View.GONE);
                getView().findViewById(R.id.dividerGraphsFooter).setVisibility(View.GONE);
            }
        }
    }

    public void permissionChartSavings(boolean hasPermission) {
        // Mirrors permissionChartPeripheries with the two chart entries swapped.
        View divider = getView().findViewById(R.id.dividerGraphs);
        if (hasPermission) {
            itemGraphByWarmSaving.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            getView().findViewById(R.id.graphsHeader).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerGraphsHeader).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.dividerGraphsFooter).setVisibility(View.VISIBLE);
        } else {
            itemGraphByWarmSaving.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            // The graph header group goes only when the periphery entry is not visible either.
            if (itemGraphByPeriphery.getVisibility() != View.VISIBLE) {
                getView().findViewById(R.id.graphsHeader).setVisibility(View.GONE);
                getView().findViewById(R.id.dividerGraphsHeader).setVisibility(View.GONE);
                getView().findViewById(R.id.dividerGraphsFooter).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSelect(int id) {
        switch (id) {
            case R.id.item_graph_by_periphery:
                // Integer.valueOf throws NumberFormatException for a non-numeric id. The device's
                // zoneOffset is overwritten with the host's offset before the checks below, so it
                // changes even when no chart opens.
                final Device device = DeviceMeta.getDevice(Integer.valueOf(dataListener.getDeviceID()));
                device.zoneOffset = dataListener.getDeviceOffset();
                final HeatingUnitHRV heatingUnit = dataListener.getHeatingUnitDevice();
                // No chart opens without at least one periphery, or when prepareSegmentsForGraphs
                // yields no segment.
                if (heatingUnit != null && heatingUnit.peripheries != null && heatingUnit.peripheries.size() > 0) {
                    final List<Segment> segments = HeatingUnitPeripheriesFragment.prepareSegmentsForGraphs(Integer.valueOf(dataListener.getDeviceID()), heatingUnit.peripheries);
                    if (segments.size() > 0) {
                        Segment segment = segments.get(0);
                        // The first segment is preselected while the full list travels along; the
                        // Serializable cast selects that putExtra overload and requires the
                        // returned list to be serializable.
                        startActivity(new Intent(getContext(), GraphActivity.class)
                                .putExtra("segment", segment)
                                .putExtra("device", device)
                                .putExtra("segments", (Serializable) segments)
                                .putExtra("graphType", GraphFragment.GraphType.thermometer)
                        );
                    }
                }
                break;
            case R.id.item_info_about_device:
                // The id is passed as a string here, while the notification and history branches
                // parse it to an int.
                HRVInfoAboutDeviceActivity.start(getActivity(), dataListener.getDeviceID());
                break;
            case R.id.item_setting_plan:
                // Schedule settings are handed to the host instead of being started here.
                listener.onSettingPlanClicked();
                break;
            case R.id.item_setting_device:
                // Device settings open in the forms activity with 0 and null as the last two
                // arguments; half a second later the drawer is locked closed through disable, on a
                // Handler bound to the calling thread's looper. Nothing in this branch unlocks it
                // again; enable does.
                KSWRFormsActivity.start(getActivity(), dataListener.getDeviceID(), dataListener.getRoomID(), 0, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        disable();
                    }
                }, 500);
                break;
            case R.id.item_notification:
                HeatingUnitNotificationsActivity.start(getActivity(), Integer.parseInt(dataListener.getDeviceID()), dataListener.getDeviceType(), dataListener.getDeviceOffset());
                break;
            case R.id.item_sharing:
                HeatingUnitSharingActivity.start(getActivity(), dataListener.getDeviceID(), dataListener.getDeviceType(), dataListener.getDeviceOffset(),
                        dataListener.getDeviceTitle(), true);
                break;
            case R.id.item_peripheries:
                HeatingUnitPeripheriesActivity.start(getContext(), dataListener.getDeviceID());
                break;
            case R.id.item_history_device:
                HeatingUnitHistoryActivity.start(getActivity(), Integer.parseInt(dataListener.getDeviceID()), dataListener.getDeviceType(), dataListener.getDeviceOffset());
                break;
        }
    }

    ///NAV DRAWER
    public void disable() {
        // Locked closed, the drawer cannot be opened by a swipe; needs the layout supplied by
        // setUp.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enable() {
        // Reverses disable, so swipes can open the drawer again; also needs setUp to have run.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

}
