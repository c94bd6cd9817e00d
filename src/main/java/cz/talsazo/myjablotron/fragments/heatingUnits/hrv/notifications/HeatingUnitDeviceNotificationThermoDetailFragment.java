/*
 * Lets the user create or edit one temperature notification rule kept in the items map of the
 * notification item that the host activity has selected. The activity supplies that parent item
 * and the selected page through DeviceInterface.NotificationInterface. The fragment builds a
 * preference screen from them, keeps the edited times of day in mTimeFrom and mTimeTo as
 * milliseconds, and keeps the chosen temperature as text in the value preference's summary. When
 * the done action is chosen, getChanges copies that state into the rule, puts it in the parent's
 * map and the parent is handed back to the activity. The delete action removes the rule from the
 * map instead.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.NumberPicker;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.notifications.MeterValueType;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.model.notifications.Restriction;
import cz.talsazo.myjablotron.view.preferences.TimePickerPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.TimeZone;

import net.jablonet.mobile.R;

public class HeatingUnitDeviceNotificationThermoDetailFragment extends PreferenceFragment {
    private final static String TYPE_KEY = "typeKey";
    private final static String VALUE_KEY = "valueKey";
    private final static String WHOLE_DAY_KEY = "wholeDayKey";
    private final static String TO_KEY = "toKey";
    private final static String FROM_KEY = "fromKey";

    /**
     * Rule being edited: the entry taken from the parent's items map, or a fresh one filled with
     * defaults in makePreferences.
     */
    private NotificationItem thermoNotif;
    /**
     * Parent item whose items map holds the rules, keyed by id; its extendedProperties supply the
     * selectable value types and the allowed temperature range.
     */
    private NotificationItem mNotificationItem;
    /**
     * True when no id was given; it then hides the delete action and makes getChanges assign a
     * generated id.
     */
    private boolean mIsNew;
    private String mId;
    private DeviceInterface.NotificationInterface mNotificationInterface;
    /**
     * Times of day in milliseconds since midnight, read by getStringDateToLong and written back
     * through getLongToString.
     */
    private long mTimeFrom;
    private long mTimeTo;
    private NotificationPage mNotificationPage;

    /**
     * A null id opens the screen for a new rule; a non-null id is used as a key into the parent's
     * items map.
     */
    public static HeatingUnitDeviceNotificationThermoDetailFragment newInstance(String id) {
        HeatingUnitDeviceNotificationThermoDetailFragment fragment = new HeatingUnitDeviceNotificationThermoDetailFragment();

        Bundle args = new Bundle();
        args.putString("id", id);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a restore the id comes from saved state, and mIsNew is derived from it again
        // rather than read from the saved isNew flag.
        if (null != savedInstanceState) {
            mId = savedInstanceState.getString("id");
        } else {
            mId = getArguments().getString("id");
        }

        mIsNew = null == mId;

        // mNotificationInterface is assigned in onAttach, which the fragment lifecycle runs before
        // onCreate, so it is usable here.
        mNotificationPage = mNotificationInterface.getSelectedPage();
        mNotificationItem = mNotificationInterface.getSelectedNotificationItem();
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mNotificationInterface = (DeviceInterface.NotificationInterface) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isNew", mIsNew);
        outState.putString("id", mId);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        makePreferences();
    }

    private void makePreferences() {
        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);

        thermoNotif = new NotificationItem();

        // An existing rule is the same object that the parent's map holds, so edits to thermoNotif
        // act on that entry.
        if (!mIsNew) {
            thermoNotif = mNotificationItem.items.get(mId);
        } else {
            // A new rule defaults to 0 degrees, the first listed value type and a daytime window
            // covering the whole day; valueTypes must therefore hold at least one entry.
            thermoNotif.doubleValue = 0;
            thermoNotif.restriction = new Restriction();
            thermoNotif.restriction.restrictionType = Restriction.RestrictionType.daytime;
            thermoNotif.valueType = mNotificationItem.extendedProperties.valueTypes.get(0).id;
            thermoNotif.restriction.from = "00:00:00";
            thermoNotif.restriction.to = "23:59:59";
        }

        // For example, "23:59:59" becomes 23·3600000 + 59·60000 + 59·1000 = 86399000 ms.
        mTimeTo = getStringDateToLong(thermoNotif.restriction.to);
        mTimeFrom = getStringDateToLong(thermoNotif.restriction.from);

        // Parallel lists: index i of values and of titles describe the same value type, which the
        // type listener relies on to map a chosen id back to its title.
        final ArrayList<String> idList = new ArrayList<>();
        final ArrayList<String> titleList = new ArrayList<>();
        for (MeterValueType type : mNotificationItem.extendedProperties.valueTypes) {
            idList.add(type.id);
            titleList.add(type.title);
        }

        final String[] values = idList.toArray(new String[idList.size()]);
        final String[] titles = titleList.toArray(new String[titleList.size()]);

        final ListPreference types = new ListPreference(getActivity());
        types.setEntryValues(values);
        types.setEntries(titles);
        types.setKey(TYPE_KEY);
        types.setPersistent(false);
        types.setValue(thermoNotif.valueType);
        types.setTitle(R.string.sets_notif_detail_meter_event_therm_type_title);
        // getEntry looks up the title that belongs to the value just set, so the summary shows the
        // current type from the start.
        types.setSummary(types.getEntry());
        types.setLayoutResource(R.layout.oem_preference_confirm_list);

        types.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String selectedValue = (String) newValue;

                // Finds the index of the chosen id and shows the title at that same index as the
                // new summary.
                for (int i = 0; i < values.length; i++) {
                    if (values[i].equals(selectedValue)) {
                        if (i < titles.length) {
                            types.setSummary(titles[i]);
                        }
                    }
                }
                return true;
            }
        });
        screen.addPreference(types);

        final Preference valuePref = new Preference(getActivity());
        valuePref.setTitle(R.string.sets_notif_detail_meter_event_therm_value_title);

        // The summary also stores the chosen temperature: getChanges later removes the unit text
        // and parses what remains, for example "0.0" for a new rule.
        valuePref.setSummary(String.valueOf(thermoNotif.doubleValue) + getString(R.string.app_value_unit_temperature_celsius));
        valuePref.setPersistent(false);
        valuePref.setKey(VALUE_KEY);
        valuePref.setLayoutResource(R.layout.oem_preference_confirm_list);
        valuePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ArrayList<String> valueList = new ArrayList<String>();

                int minLimit;
                int maxLimit;

                // A range whose min equals max is treated like a missing range, so the picker
                // falls back to -20 through 70, which gives 91 entries.
                if ((mNotificationItem.extendedProperties != null) &&
                        (mNotificationItem.extendedProperties.range != null) &&
                        (mNotificationItem.extendedProperties.range.min != mNotificationItem.extendedProperties.range.max)) {
                    minLimit = mNotificationItem.extendedProperties.range.min;
                    maxLimit = mNotificationItem.extendedProperties.range.max;
                } else {
                    minLimit = -20;
                    maxLimit = 70;
                }

                for (int i = minLimit; i <= maxLimit; i++) {
                    valueList.add(i + getString(R.string.app_value_unit_temperature_celsius));
                }
                final String[] displayedValues = valueList.toArray(new String[valueList.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                final NumberPicker picker = new NumberPicker(getActivity());
                // Picker index i shows minLimit + i degrees; with a minimum of -20, a stored 21.5
                // is cast to 21 and selects index 41.
                picker.setDisplayedValues(displayedValues);
                picker.setMinValue(0);
                picker.setMaxValue(displayedValues.length - 1);
                picker.setWrapSelectorWheel(false);
                // picker index 0 corresponds to minLimit
                picker.setValue((int) thermoNotif.doubleValue - minLimit);
                builder.setTitle(R.string.sets_notif_detail_meter_event_therm_value_title);
                builder.setView(picker);
                builder.setPositiveButton(R.string.devices_detail_dialog_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pickerValue = picker.getValue();
                        // OK changes only the summary; the rule itself is not touched until
                        // getChanges reads the summary.
                        valuePref.setSummary(displayedValues[pickerValue]);
                    }
                });

                // Cancel leaves the summary, and so the pending value, unchanged.
                builder.setNegativeButton(R.string.sets_device_version_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

                return true;
            }
        });
        screen.addPreference(valuePref);

        final CheckBoxPreference wholeDayPref = new CheckBoxPreference(getActivity());
        wholeDayPref.setTitle(R.string.sets_notif_detail_meter_event_therm_day);
        wholeDayPref.setKey(WHOLE_DAY_KEY);
        // Checked means the rule has no time restriction, so a daytime rule starts unchecked.
        wholeDayPref.setDefaultValue(thermoNotif.restriction.restrictionType == Restriction.RestrictionType.none);
        wholeDayPref.setPersistent(false);
        wholeDayPref.setLayoutResource(R.layout.oem_preference_checkbox);
        final NotificationItem finalThermoNotif = thermoNotif;
        wholeDayPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                final boolean value = (boolean) newValue;
                // Unchecking resets the window to 0 and 23·3600000 + 59·60000 = 86340000 ms (00:00
                // to 23:59) before the pickers are added, because addDateChild reads its start
                // times from these fields. Checking removes the pickers but leaves mTimeFrom and
                // mTimeTo as they were, and getChanges still writes them out.
                finalThermoNotif.restriction.restrictionType = value ? Restriction.RestrictionType.none : Restriction.RestrictionType.daytime;
                if (!value) {
                    mTimeFrom = 0;
                    mTimeTo = 23 * 3600 * 1000 + 59 * 60 * 1000;
                    addDateChild(FROM_KEY, screen, R.string.sets_notif_detail_meter_event_therm_from);
                    addDateChild(TO_KEY, screen, R.string.sets_notif_detail_meter_event_therm_to);
                } else {
                    removePref(FROM_KEY, screen);
                    removePref(TO_KEY, screen);
                }
                return true;
            }
        });
        screen.addPreference(wholeDayPref);
        // On the first build, time pickers are shown only for a daytime restriction.
        if (thermoNotif.restriction.restrictionType == Restriction.RestrictionType.daytime) {
            addDateChild(FROM_KEY, screen, R.string.sets_notif_detail_meter_event_therm_from);
            addDateChild(TO_KEY, screen, R.string.sets_notif_detail_meter_event_therm_to);
        }
    }

    /**
     * The key decides which field supplies the initial time and receives later changes: FROM_KEY
     * uses mTimeFrom, and any other key uses mTimeTo.
     */
    private void addDateChild(final String key, PreferenceGroup screen, int titleRes) {
        final TimePickerPreference pref = new TimePickerPreference(getActivity(), null);
        screen.addPreference(pref);
        pref.setTitle(titleRes);
        pref.setKey(key);
        pref.setPersistent(false);
        pref.setTime(key.equals(FROM_KEY) ? mTimeFrom : mTimeTo);
        pref.setLayoutResource(R.layout.oem_preference_confirm_list);
        pref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (key.equals(FROM_KEY)) {
                    // The new value arrives as milliseconds since midnight, the same form that
                    // getStringDateToLong produces.
                    mTimeFrom = (long) newValue;
                } else {
                    mTimeTo = (long) newValue;
                }
                return true;
            }
        });
    }

    /**
     * A key that is not on the screen is ignored, so removing pickers that are not shown does
     * nothing.
     */
    private void removePref(String key, PreferenceGroup screen) {
        final Preference pref = screen.findPreference(key);
        if (pref != null) {
            screen.removePreference(pref);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.thermo_notif_menu, menu);

        // a new item has nothing to delete yet
        if (mIsNew) {
            menu.removeItem(R.id.delete_menu);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_menu:
                // A new rule is not in the map yet, so delete just leaves the screen.
                if (mIsNew) {
                    getActivity().onBackPressed();
                } else {
                    // The rule is removed from the parent, and the parent is handed back before
                    // the screen is closed.
                    mNotificationItem.items.remove(mId);
                    mNotificationInterface.setNotificationItem(mNotificationItem);
                    getActivity().onBackPressed();
                }
                break;

            case R.id.item_done:
                // getChanges must run before setNotificationItem so that the parent handed back
                // already carries the updated rule.
                getChanges();
                mNotificationInterface.setNotificationItem(mNotificationItem);
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the screen's state into thermoNotif, stores the rule in the parent's map and hands
     * the page captured in onCreate back to the activity.
     */
    private void getChanges() {
        if (findPreference(TYPE_KEY) != null) {
            String type = ((ListPreference) findPreference(TYPE_KEY)).getValue();
            if (!type.equals(thermoNotif.valueType)) {
                thermoNotif.valueType = type;
            }
        }


        if (findPreference(VALUE_KEY) != null) {
            // Removes the unit text and parses the rest; for example, a summary of 21 followed by
            // the unit gives 21.0.
            String value = findPreference(VALUE_KEY).getSummary().toString().replace(
                    getString(R.string.app_value_unit_temperature_celsius), "");
            if (Double.parseDouble(value) != thermoNotif.doubleValue) {
                thermoNotif.doubleValue = Double.parseDouble(value);
            }
        }
        // Both times are written for every rule, whether it is whole-day or not.
        thermoNotif.restriction.from = getLongToString(mTimeFrom);
        thermoNotif.restriction.to = getLongToString(mTimeTo);

        if (mIsNew) {
            // A new rule gets an id of "create" followed by the current milliseconds, which also
            // serves as its map key; its referenceId stays null.
            thermoNotif.id = "create" + String.valueOf(System.currentTimeMillis());
            thermoNotif.hashmapId = thermoNotif.id;
            thermoNotif.referenceId = null;
            // A parent with no rules yet gets a LinkedHashMap, which keeps rules in insertion
            // order.
            if (mNotificationItem.items == null) {
                mNotificationItem.items = new LinkedHashMap<String, NotificationItem>();
            }
            mNotificationItem.items.put(thermoNotif.hashmapId, thermoNotif);
        } else {
            // An existing rule is stored back under its own hashmapId, which replaces the entry it
            // came from when that key equals mId.
            mNotificationItem.items.put(thermoNotif.hashmapId, thermoNotif);
        }
        mNotificationInterface.setSelectedNotificationPage(mNotificationPage);
    }

    /**
     * Parses "HH:MM:SS" into milliseconds since midnight, so the input needs at least three
     * numeric parts; null gives 0, which is midnight.
     */
    private long getStringDateToLong(String date) {
        if(date == null){
            return 0;
        }
        String parts[] = date.split(":");
        return Long.valueOf(parts[0]) * 3600 * 1000 + Long.valueOf(parts[1]) * 60 * 1000 + Long.valueOf(parts[2]) * 1000;
    }

    /**
     * Inverse of getStringDateToLong: reading the milliseconds in UTC makes the calendar fields
     * equal the plain time of day with no zone offset. Each field is then padded to two digits, so
     * 86340000 gives "23:59:00".
     */
    private String getLongToString(long time) {
        Calendar date = Calendar.getInstance();
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        date.setTimeInMillis((time));
        String result = "";
        String hour = "" + date.get(Calendar.HOUR_OF_DAY);
        String minute = "" + date.get(Calendar.MINUTE);
        String second = "" + date.get(Calendar.SECOND);

        if (hour.length() == 1) {
            hour = "0" + hour;
        }

        if (minute.length() == 1) {
            minute = "0" + minute;
        }

        if (second.length() == 1) {
            second = "0" + second;
        }

        result = hour + ":" + minute + ":" + second;

        return result;
    }

}
