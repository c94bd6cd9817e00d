/*
 * Provides a form that creates or edits one electricity-meter rule among the child items of the
 * selected notification item. A null id means a new rule with default values; otherwise the rule
 * with that id is loaded from the item's items map. The unit and interval choices are built from
 * the item's extendedProperties value types and period types. The Done menu action copies the form
 * into the rule, stores the rule in the item's map and passes the item and page back to the
 * activity's NotificationInterface; Delete removes the rule instead.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.notifications.MeterValueType;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import net.jablonet.mobile.R;

public class HeatingUnitDeviceNotificationElectroDetailFragment extends PreferenceFragment {


    private NotificationPage mNotificationPage;
    private NotificationItem mNotificationItem;


    /**
     * True when no rule id was given, meaning the form creates a new rule.
     */
    private boolean mIsNew;

    /**
     * Preference keys that getChanges uses to find the three form fields again.
     */
    private static final String PERIOD_KEY = "periodKey";
    private static final String UNIT_KEY = "unitKey";
    private static final String VALUE_KEY = "valueKey";
    private String mId;
    private DeviceInterface.NotificationInterface mNotificationInterface;
    /**
     * Rule being edited; for an existing rule this is the same object stored in the item's map, so
     * getChanges changes that entry in place.
     */
    private NotificationItem electroNotif;

    private long mTimeFrom;
    private long mTimeTo;

    public static HeatingUnitDeviceNotificationElectroDetailFragment newInstance(String id) {

        HeatingUnitDeviceNotificationElectroDetailFragment f = new HeatingUnitDeviceNotificationElectroDetailFragment();

        Bundle bundle = new Bundle();

        bundle.putString("id", id);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Only the id is restored; mIsNew is always worked out again from it, even though
            // onSaveInstanceState also saves isNew.
            mId = savedInstanceState.getString("id");
        } else {
            mId = getArguments().getString("id");

        }
        mIsNew = mId == null;

        mNotificationPage = mNotificationInterface.getSelectedPage();
        // The selected item supplies the existing rules in its items map and the value and period
        // choices in its extendedProperties.
        mNotificationItem = mNotificationInterface.getSelectedNotificationItem();

        setHasOptionsMenu(true);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosting activity must implement NotificationInterface, and onCreate needs this field
        // to be set first.
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isNew", mIsNew);
        outState.putString("id", mId);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        makePreferences();
    }

    private void makePreferences() {

        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(preferenceScreen);

        electroNotif = new NotificationItem();

        if (!mIsNew) {

            // For an existing rule, the empty item made above is replaced by the stored rule.
            electroNotif = mNotificationItem.items.get(mId);

        } else {

            electroNotif.doubleValue = 0.0;
            electroNotif.referenceId = null;
            // A new rule starts with the first value type and the first period type, so both lists
            // must have at least one entry, otherwise get(0) throws IndexOutOfBoundsException.
            electroNotif.valueType = mNotificationItem.extendedProperties.valueTypes.get(0).id;
            electroNotif.periodType = mNotificationItem.extendedProperties.periodTypes.get(0).id;
        }

        ArrayList<String> unitList1 = new ArrayList<>();
        ArrayList<String> unitList2 = new ArrayList<>();

        // Ids and titles are collected into parallel lists, so index i of the values array and
        // index i of the names array describe the same choice.
        for (MeterValueType valueType : mNotificationItem.extendedProperties.valueTypes) {
            unitList1.add(valueType.id);
            unitList2.add(valueType.title);
        }

        ArrayList<String> periodList1 = new ArrayList<>();
        ArrayList<String> periodList2 = new ArrayList<>();

        for (MeterValueType peridoType : mNotificationItem.extendedProperties.periodTypes) {
            periodList1.add(peridoType.id);
            periodList2.add(peridoType.title);
        }

        String[] unitValues = unitList1.toArray(new String[unitList1.size()]);
        String[] unitNames = unitList2.toArray(new String[unitList2.size()]);
        final String[] periodValues = periodList1.toArray(new String[periodList1.size()]);
        final String[] periodNames = periodList2.toArray(new String[periodList2.size()]);

        final SummaryEditTextPreference numberET = new SummaryEditTextPreference(getActivity());
        numberET.setTitle(R.string.sets_notif_detail_meter_event_electro_growth);

        // String concatenation gives the double's default text, such as "0.0" for a new rule.
        numberET.setText("" + electroNotif.doubleValue);

        numberET.setOrder(1);
        numberET.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        numberET.setDialogTitle(R.string.sets_notif_detail_meter_event_electro_growth);
        numberET.setKey(VALUE_KEY);
        numberET.setPersistent(false);
        numberET.setLayoutResource(R.layout.oem_preference_confirm_list);

        // The listener accepts every change, so any value entered is kept.
        numberET.setSubOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                return true;
            }
        });

        getPreferenceScreen().addPreference(numberET);

        //UnitsList
        final SummaryListPreference unitList = new SummaryListPreference(getActivity());
        unitList.setTitle(R.string.sets_notif_detail_meter_event_electro_unit);
        unitList.setDialogTitle(R.string.sets_notif_detail_meter_event_electro_unit);
        unitList.setOrder(2);
        unitList.setKey(UNIT_KEY);

        // The unit choice is preselected by the rule's value type id.
        unitList.setValue(electroNotif.valueType);

        unitList.setPersistent(false);
        unitList.setEntryValues(unitValues);
        unitList.setEntries(unitNames);
        unitList.setLayoutResource(R.layout.oem_preference_confirm_list);

        unitList.setSubOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        getPreferenceScreen().addPreference(unitList);


        //IntervalList
        final SummaryListPreference intervalList = new SummaryListPreference(getActivity());
        intervalList.setTitle(R.string.sets_notif_detail_meter_event_electro_interval);
        intervalList.setDialogTitle(R.string.sets_notif_detail_meter_event_electro_interval);
        intervalList.setOrder(3);
        intervalList.setKey(PERIOD_KEY);

        // The interval choice is preselected by the rule's period type id.
        intervalList.setValue(electroNotif.periodType);

        intervalList.setPersistent(false);
        intervalList.setEntries(periodNames);
        intervalList.setEntryValues(periodValues);
        intervalList.setLayoutResource(R.layout.oem_preference_confirm_list);

        intervalList.setSubOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });
        getPreferenceScreen().addPreference(intervalList);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Delete is hidden for a new rule because there is no stored rule to remove.
        inflater.inflate(R.menu.thermo_notif_menu, menu);

        if (mIsNew)
            menu.removeItem(R.id.delete_menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.delete_menu:


                if (mIsNew) {
                    // A new rule was never added to the map, so leaving the screen is enough.
                    getActivity().onBackPressed();
                } else {

                    // The stored rule is removed by its id, and the item is passed back before the
                    // screen is left.
                    mNotificationItem.items.remove(mId);

                    mNotificationInterface.setNotificationItem(mNotificationItem);

                    getActivity().onBackPressed();
                }

                break;


            case R.id.item_done:

                // The form is applied to the item first, so the interface receives the updated
                // item.
                getChanges();

                mNotificationInterface.setNotificationItem(mNotificationItem);

                getActivity().onBackPressed();
                break;
        }

        // The superclass result is returned for every menu item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The value summary should hold a number such as "12" or "12.5". Any other text (empty, or
     * only a point) leaves the previous value.
     */
    private void getChanges() {

        if(findPreference(VALUE_KEY) != null) {

            SummaryEditTextPreference p = (SummaryEditTextPreference) findPreference(VALUE_KEY);

            // The number is read from the summary text, not from the edit field's text.
            String s = p.getSummary().toString();
            try {
                double v = Double.parseDouble(s);

                if(v != electroNotif.doubleValue)
                    electroNotif.doubleValue = v;
            } catch (NumberFormatException e) {
            }
        }

        if(findPreference(UNIT_KEY) != null) {

            ListPreference p = (ListPreference) findPreference(UNIT_KEY);

            // The selected entry value, which is a value type id, is stored on the rule.
            String s = p.getValue();

            if(!s.equals(electroNotif.valueType))
                electroNotif.valueType = s;
        }

        if(findPreference(PERIOD_KEY) != null) {

            ListPreference p = (ListPreference) findPreference(PERIOD_KEY);

            String s = p.getValue();

            if(!s.equals(electroNotif.periodType))
                electroNotif.periodType = s;
        }

        if (mIsNew) {
            // The id combines a fixed prefix with the current time in milliseconds, so at 1000 ms
            // it would be "create1000"; hashmapId is set to the same text so that map lookups and
            // later deletes use the id.
            electroNotif.id = "create" + String.valueOf(System.currentTimeMillis());
            electroNotif.hashmapId = electroNotif.id;

            if (mNotificationItem.items == null) {
                // A group with no rules yet gets its map here; LinkedHashMap keeps rules in the
                // order they were added.
                mNotificationItem.items = new LinkedHashMap<>();
            }
            mNotificationItem.items.put(electroNotif.hashmapId, electroNotif);
        } else {

            // The existing rule is put back under its own key; because the key is already present,
            // the LinkedHashMap keeps the rule at its original position.
            mNotificationItem.items.put(electroNotif.hashmapId, electroNotif);
        }

        // Hands the page back as well, since the rule was changed inside it.
        mNotificationInterface.setSelectedNotificationPage(mNotificationPage);
    }
}
