/*
 * Edits one electrometer event, a child of the notification item selected in the host activity,
 * through three preferences: a growth value, a value type and a period type. A null id marks a new
 * event. Otherwise the id keys an existing child in that item's items map, and that child is
 * edited in place. The choices for both lists come from the parent item's extendedProperties. The
 * done action copies the preferences into the event, stores it in the parent's map and hands the
 * page and the parent back to the activity before going back. Delete removes an existing event
 * from the map first.
 */
package cz.talsazo.myjablotron.fragments.settings.notifications;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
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
import java.util.List;

import net.jablonet.mobile.R;

public class DeviceNotificationElectroDetailFragment extends PreferenceFragment
{

    /**
     * Keys that getChanges uses to find the three preferences again.
     */
    private static final String VALUE_KEY = "valueKey";
    private static final String UNIT_KEY = "unitKey";
    private static final String PERIOD_KEY = "periodKey";
    private boolean  mIsNew;
    private String mId;
    private long mTimeFrom;
    private long mTimeTo;
    private NotificationItem mNotificationItem;
    private DeviceInterface.NotificationInterface mNotificationInterface;
    private NotificationPage mNotificationPage;
    /**
     * The event being edited: a new NotificationItem for a new event, or the parent's existing
     * child object, so getChanges changes that child directly.
     */
    private NotificationItem electroNotif;

    public static DeviceNotificationElectroDetailFragment newInstance(String id)
    {
        DeviceNotificationElectroDetailFragment fragment = new DeviceNotificationElectroDetailFragment();

        Bundle args = new Bundle();
        // Passing a null id opens the screen for a new event.
        args.putString("id", id);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null)
        {
            mId = getArguments().getString("id");
        }
        else
        {
            mId = savedInstanceState.getString("id");
        }
        // The new-event flag is recomputed from the id on each creation, including after
        // recreation.
        mIsNew = (mId == null);

        // Relies on onAttach having set mNotificationInterface; Android runs onAttach before
        // onCreate. The selected item is the parent whose items map holds the events.
        mNotificationPage = mNotificationInterface.getSelectedPage();
        mNotificationItem = mNotificationInterface.getSelectedNotificationItem();
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isNew", mIsNew);
        // onCreate reads this id back after recreation.
        outState.putString("id", mId);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        makePreferences();
    }

    private void makePreferences()
    {

        setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getActivity()));
        electroNotif = new NotificationItem();
        if (!mIsNew)
        {
            // An existing event is looked up by its id in the parent's map.
            electroNotif = mNotificationItem.items.get(mId);
        }
        else
        {
            // A new event starts at growth 0, with no referenceId and the first value type and
            // period type. Both lists must be non-empty, or get(0) throws
            // IndexOutOfBoundsException.
            electroNotif.doubleValue = 0;
            electroNotif.referenceId = null;
            electroNotif.valueType = mNotificationItem
                    .extendedProperties.valueTypes.get(0).id;
            electroNotif.periodType = mNotificationItem
                    .extendedProperties.periodTypes.get(0).id;
        }

        // Ids and titles are collected in parallel, so index i of the ids matches index i of the
        // titles. ListPreference needs this match between entryValues and entries.
        final List<String> electroUnitIds = new ArrayList<>();
        final List<String> electroUnitNames = new ArrayList<>();

        for (MeterValueType valueType: mNotificationItem
                .extendedProperties.valueTypes)
        {
            electroUnitIds.add(valueType.id);
            electroUnitNames.add(valueType.title);
        }

        final List<String> periodUnitIds = new ArrayList<>();
        final List<String> periodUnitsNames = new ArrayList<>();

        for (MeterValueType valueType: mNotificationItem
                .extendedProperties.periodTypes)
        {
            periodUnitIds.add(valueType.id);
            periodUnitsNames.add(valueType.title);
        }

        final String[] unitIds = electroUnitIds
                .toArray(new String[electroUnitIds.size()]);
        final String[] unitValues = electroUnitNames
                .toArray(new String[electroUnitNames.size()]);

        final String[] intervalIds = periodUnitIds
                .toArray(new String[periodUnitIds.size()]);
        final String[] intervalValues = periodUnitsNames
                .toArray(new String[periodUnitsNames.size()]);


        /* Element Growth */
        SummaryEditTextPreference growthPreference = new SummaryEditTextPreference(getActivity());
        growthPreference.setTitle(R.string.sets_notif_detail_meter_event_electro_growth);
        // The double is turned into text by concatenation, so a growth of 0 shows as "0.0".
        growthPreference.setText((electroNotif.doubleValue) + "");
        // Orders 1, 2 and 3 fix the positions of growth, unit and interval on the screen.
        growthPreference.setOrder(1);
        // The keyboard allows decimal numbers but has no sign flag.
        growthPreference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        growthPreference.setDialogTitle(R.string.sets_notif_detail_meter_event_electro_growth);
        growthPreference.setKey(VALUE_KEY);
        growthPreference.setPersistent(false);
        growthPreference
                .setLayoutResource(R.layout.oem_preference_confirm_list);
        // The listener accepts every value; the text is parsed only in getChanges.
        growthPreference
                .setSubOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        return true;
                    }
                });
        getPreferenceScreen().addPreference(growthPreference);

        /* Element Growth unit */
        SummaryListPreference unitPreference = new SummaryListPreference(getActivity());
        unitPreference
                .setTitle(R.string.sets_notif_detail_meter_event_electro_unit);
        unitPreference
                .setDialogTitle(R.string.sets_notif_detail_meter_event_electro_unit);
        unitPreference.setOrder(2);
        unitPreference.setKey(UNIT_KEY);
        // The stored value is the value type id, and the title at the same index is what the user
        // sees.
        unitPreference.setValue(electroNotif.valueType);
        unitPreference.setPersistent(false);
        unitPreference.setEntryValues(unitIds);
        unitPreference.setEntries(unitValues);
        unitPreference
                .setLayoutResource(R.layout.oem_preference_confirm_list);
        unitPreference
                .setSubOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        return true;
                    }
                });
        getPreferenceScreen().addPreference(unitPreference);

        /* Element Growth interval */
        SummaryListPreference intervalPreference = new SummaryListPreference(getActivity());
        intervalPreference
                .setTitle(R.string.sets_notif_detail_meter_event_electro_interval);
        intervalPreference
                .setDialogTitle(R.string.sets_notif_detail_meter_event_electro_interval);
        intervalPreference.setOrder(3);
        intervalPreference.setKey(PERIOD_KEY);
        // Starts on the event's period type id. For a new event this is the first period type.
        intervalPreference.setValue(electroNotif.periodType);
        intervalPreference.setPersistent(false);
        intervalPreference.setEntries(intervalValues);
        intervalPreference
                .setEntryValues(intervalIds);
        intervalPreference
                .setLayoutResource(R.layout.oem_preference_confirm_list);
        intervalPreference
                .setSubOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference preference,
                                                      Object newValue) {
                        return true;
                    }
                });
        getPreferenceScreen().addPreference(intervalPreference);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.thermo_notif_menu, menu);

        // A new event has nothing to delete, so the delete entry is removed.
        if (mIsNew) menu.removeItem(R.id.delete_menu);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.delete_menu:
                // A new event was never put in the map, so delete only leaves the screen.
                if (mIsNew) getActivity().onBackPressed();
                else
                {
                    // Removes the existing event by its id and passes the changed parent to the
                    // activity before going back.
                    mNotificationItem
                            .items.remove(mId);
                    mNotificationInterface.setNotificationItem(mNotificationItem);
                    getActivity().onBackPressed();
                }
                break;
            case R.id.item_done:
                // getChanges already hands the page back; the parent item is then handed over as
                // well.
                getChanges();
                mNotificationInterface.setNotificationItem(mNotificationItem);
                getActivity().onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void getChanges()
    {
        if (findPreference(VALUE_KEY) != null)
        {
            // The growth is read from the summary text, not from getText, and parsed with
            // Double.parseDouble. An unparseable growth (empty, or only a point) leaves the
            // previous value.
            String value = ((SummaryEditTextPreference) findPreference(VALUE_KEY)).getSummary().toString();
            try {
                if (Double.parseDouble(value) != electroNotif.doubleValue)
                {
                    electroNotif.doubleValue = Double.parseDouble(value);
                }
            } catch (NumberFormatException e) {
            }
        }

        if (findPreference(UNIT_KEY) != null)
        {
            String value = ((ListPreference)findPreference(UNIT_KEY)).getValue();
            // A list value that differs is assigned; an equal value leaves the field as it was.
            if (!value.equals(electroNotif.valueType)) electroNotif.valueType = value;
        }

        if (findPreference(PERIOD_KEY) != null)
        {
            String value = ((ListPreference)findPreference(PERIOD_KEY)).getValue();
            if (!value.equals(electroNotif.periodType)) electroNotif.periodType = value;
        }
        // A new event gets the id "create" followed by the current time in milliseconds, and that
        // id is also its map key.
        if (mIsNew) {
            electroNotif.id = "create" + String.valueOf(System.currentTimeMillis());
            electroNotif.hashmapId = electroNotif.id;
            // A missing map is created as a LinkedHashMap, which keeps insertion order, so the new
            // event comes after the existing ones.
            if (mNotificationItem.items == null) mNotificationItem.items = new LinkedHashMap<>();
            mNotificationItem.items.put(electroNotif.hashmapId, electroNotif);
        } else
            mNotificationItem.items.put(electroNotif.hashmapId, electroNotif);
        // Hands the page fetched in onCreate back to the activity after every save.
        mNotificationInterface.setSelectedNotificationPage(mNotificationPage);
    }
}
