/*
 * Builds an editable preference screen for one group item of the notification page that the
 * hosting activity has selected. In onCreate the group id comes from the arguments or the saved
 * state, the page comes from the activity's NotificationInterface, and a copy of the page is taken
 * as the baseline. onActivityCreated finds the group, sets the action bar title and adds one
 * preference per child item, plus an extra row for thermometer and electrometer groups that opens
 * a detail activity. getChangesAndUpdatePage copies checkbox and numeric values from the screen
 * back into the page, and hasChanges compares the page with the baseline.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.SerialClone;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;

import java.util.Map;

import net.jablonet.mobile.R;

public class HeatingUnitDeviceNotificationDetailGroupFragment extends HeatingUnitDeviceNotificationDetailBaseFragment {

    /**
     * Key of the edited group in the page's items map, kept across recreation under "groupId".
     */
    private String mGroupId;
    /**
     * Copy of the page taken before any edits, used by hasChanges as the baseline.
     */
    private NotificationPage originalPage;

    public static HeatingUnitDeviceNotificationDetailGroupFragment newInstance(String id) {
        HeatingUnitDeviceNotificationDetailGroupFragment f = new HeatingUnitDeviceNotificationDetailGroupFragment();
        Bundle b = new Bundle();
        // Stored under "groupId", the same key that onSaveInstanceState writes, so onCreate can
        // read it from either bundle.
        b.putSerializable("groupId", id);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement NotificationInterface, otherwise this cast throws
        // ClassCastException; onCreate depends on this field being set first.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // After recreation the saved bundle is used instead of the original arguments.
        if (savedInstanceState == null) {
            mGroupId = getArguments().getString("groupId");
        } else {
            mGroupId = savedInstanceState.getString("groupId");
        }
        mTempNotificationPage = mNotificationInterface.getSelectedPage();

        // The copy is taken before isNew is set and before any screen values are written in, so
        // hasChanges compares against the page as it was received.
        originalPage = SerialClone.clone(mTempNotificationPage);

        // Pages with any target type other than push are flagged as new.
        if (mTempNotificationPage.targetType != NotificationPage.TargetType.push) {
            mTempNotificationPage.isNew = true;
        }
    }

    @Override
    protected void getChangesAndUpdatePage() {

        NotificationItem group = mTempNotificationPage.items.get(mGroupId);

        // A group with no children has nothing to read back.
        if(group.items == null)
            return;

        for (NotificationItem item : group.items.values()) {
            // Children are matched to preferences by hashmapId; a child with no matching
            // preference on the screen is skipped.
            Preference p = findPreference(item.hashmapId);

            if(p != null) {

                switch (item.type) {

                    case bool:

                        // A bool child's preference is assumed to be a CheckBoxPreference.
                        item.boolValue = ((CheckBoxPreference)p).isChecked();

                        break;

                    case select_number:

                        try {

                            // The number is taken from the summary text, so a summary of "21.5"
                            // sets doubleValue to 21.5; a null or non-numeric summary throws, and
                            // the catch keeps the old value and moves on to the next child.
                            item.doubleValue = Double.parseDouble(p.getSummary().toString());
                        } catch (Exception e) {

                            continue;
                        }

                        break;

                    default:

                        break;
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mItem = mTempNotificationPage.items.get(mGroupId);

        // If the group id is not on the page, the whole activity is closed and no screen is built.
        if (mItem == null) {
            getActivity().finish();
            return;
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(mItem.title);

        makeNotificationScreen();
    }

    @Override
    protected void makeNotificationScreen() {

        // Each call replaces the screen with a new empty one, so rebuilding never leaves duplicate
        // rows.
        PreferenceScreen mPreferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(mPreferenceScreen);

        setOnSwipePreferenceLongClickListener();

        if(mItem.items != null) {

            // The group's direct children inherit its type first, then each child passes its own
            // type to its children, so values reach two levels below the group; for example, a
            // grandchild with a null type ends up with the group's type.
            updateType(mItem);

            for (NotificationItem item : mItem.items.values()) {

                updateType(item);

                addItem(item);
            }
        }

        // Thermometer groups get an extra row below the children that opens the thermometer detail
        // activity.
        if (mItem.type == NotificationItem.ItemType.thermometer) {

            Preference thermoAdd = new Preference(getActivity());
            thermoAdd.setTitle(R.string.sets_notif_detail_meter_event_therm_add);
            thermoAdd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    // The group is handed to the interface before the activity starts, so the
                    // detail screen can read it from there.
                    mNotificationInterface.setNotificationItem(mItem);
                    // The action name is the app package plus a fixed suffix; with
                    // FLAG_ACTIVITY_SINGLE_TOP, an instance already at the top of the stack is
                    // reused instead of a new one being stacked.
                    startActivity(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_THERMO_DETAIL")
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("isNew", false));

                    return true;
                }
            });
            getPreferenceScreen().addPreference(thermoAdd);
            thermoAdd.setLayoutResource(R.layout.ja_preference_screen);

        } else if (mItem.type == NotificationItem.ItemType.electrometer) {

            Preference thermoAdd = new Preference(getActivity());
            thermoAdd.setTitle(R.string.sets_notif_detail_meter_event_therm_add);
            thermoAdd.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    mNotificationInterface.setNotificationItem(mItem);
                    startActivity(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_ELECTRO_DETAIL")
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            .putExtra("isNew", false));

                    return true;
                }
            });
            getPreferenceScreen().addPreference(thermoAdd);
            thermoAdd.setLayoutResource(R.layout.ja_preference_screen);
        }
    }

    /**
     * Copies type and extendedProperties from the parent into direct children only where the
     * child's value is null; values a child already has are never overwritten.
     */
    private void updateType(NotificationItem item) {
        if(item.items == null)
            return;
        for (NotificationItem subItem : item.items.values()) {
            if(subItem.type == null)
                subItem.type = item.type;

            if(subItem.extendedProperties == null)
                subItem.extendedProperties = item.extendedProperties;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("groupId", mGroupId);
    }

    @Override
    public boolean hasChanges() {

        // Screen values are written into the page first, so the comparison sees the current input.
        getChangesAndUpdatePage();

        for (NotificationItem item : mTempNotificationPage.items.values()) {

            // Every item on the page is compared with the baseline item under the same hashmapId,
            // not only the children of this group; if there is no baseline, no change is ever
            // reported.
            if (originalPage != null && !item.equals(originalPage.items.get(item.hashmapId)))
                return true;
        }

        return false;
    }

    @Override
    public Map.Entry<Object, String> getChanges() {

        // This only writes the screen values into the page; no entry is returned.
        getChangesAndUpdatePage();

        return null;
    }

    @Override
    public boolean shouldStopBack() {

        boolean hasChange = false;

        // The result is false as soon as any bool child's checkbox is checked; for example, with
        // two checkboxes and one checked, the method returns false, and with none checked it
        // returns true.
        for (NotificationItem item : mTempNotificationPage.items.get(mGroupId).items.values()) {

            Preference p = findPreference(item.hashmapId);

            if(p != null) {

                switch (item.type) {

                    case bool:

                        if (((CheckBoxPreference) p).isChecked()) {
                            hasChange = true;
                        }

                        break;

                    default:

                        break;
                }

            }
        }

        return !hasChange;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }
}
