/*
 * Builds a settings screen of notification options from NotificationItem entries and keeps edits
 * in a working page. addItem picks a builder by item type. Each builder creates a non-persistent
 * preference and attaches listeners that write edits back into mTempNotificationPage or the
 * children of mItem. List, thermometer and electrometer rows pass the page or item to
 * mNotificationInterface before starting a detail activity by action string. Swipe-to-delete rows
 * report touches through TouchToSwipeListener, and mSelectedSwipePreference holds the row last
 * touched so that it can be closed.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.notifications;

import android.content.Context;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.notifications.MeterValueType;
import cz.talsazo.myjablotron.model.notifications.NotificationItem;
import cz.talsazo.myjablotron.model.notifications.NotificationPage;
import cz.talsazo.myjablotron.view.preferences.ChildCheckboxPreference;
import cz.talsazo.myjablotron.view.preferences.PreviewSoundListPreference;
import cz.talsazo.myjablotron.view.preferences.SelectAllPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryListPreference;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeleteThermoItemPreference;

import java.util.ArrayList;
import java.util.Map;

import net.jablonet.mobile.R;

public class HeatingUnitDeviceNotificationDetailBaseFragment extends ConfirmationFragment implements TouchToSwipeListener {

    /**
     * Used to hand the working page or the current item to the next screen just before a detail
     * activity is started.
     */
    protected DeviceInterface.NotificationInterface mNotificationInterface;
    /**
     * Working copy of the page being edited; number edits look up its items map by preference key,
     * which is the item id.
     */
    protected NotificationPage mTempNotificationPage;
    /**
     * Item whose children map is shown as thermometer or electrometer rows; deleting a row removes
     * the child by hashmapId and clicking a row hands over this item.
     */
    protected NotificationItem mItem;
    /**
     * Swipe row last reported as touched; closeOld and the long-press handler close it when
     * another row is used.
     */
    protected SwipeToDeleteThermoItemPreference mSelectedSwipePreference;


    /**
     * Adds a master checkbox that controls the child checkboxes whose keys are listed in
     * extendedProperties.select.
     */
    protected void addBoolSelectAllItem(final NotificationItem item) {
        final SelectAllPreference preference = new SelectAllPreference(getActivity());
        preference.setKey(item.id);
        preference.setTitle(item.title);
        preference.setPreferenceScreen(getPreferenceScreen());
        preference.setCheckboxes(item.extendedProperties.select);
        preference.setPersistent(false);
        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
                boolean check = (boolean) newValue;

                if (check) {
                    // Both branches pass the new state straight through, so checking selects every
                    // listed child and unchecking clears them all.
                    selectAll(item, true);
                } else {
                    selectAll(item, false);
                }

                // CheckBoxPreference.setChecked does not fire change listeners, so children
                // toggled by selectAll never report back; the count is set here instead, to the
                // number of children when checked or to 0 when unchecked.
                if (preference.children != null) {
                    preference.checkedCount = check ? preference.children.size() : 0;
                }


                return true;
            }
        });


        getPreferenceScreen().addPreference(preference);

        preference.setLayoutResource(R.layout.oem_preference_checkbox);
    }

    /**
     * Sets each listed child to the given state; a missing select list or keys with no matching
     * preference on the screen are skipped.
     */
    protected void selectAll(NotificationItem item, boolean select) {
        if (item.extendedProperties == null || item.extendedProperties.select == null) {
            return;
        }

        for (String key : item.extendedProperties.select) {
            CheckBoxPreference child = (CheckBoxPreference) getPreferenceScreen().findPreference(key);
            if (child != null) {
                child.setChecked(select);
            }
        }

    }

    /**
     * Adds a row that shows how many bool children are checked and opens a separate list screen
     * for this group when tapped.
     */
    protected void addListItem(final NotificationItem item) {
        Preference preference = new Preference(getActivity());
        preference.setTitle(item.title);
        preference.setKey(item.id);
        preference.setPersistent(false);


        setSummary(preference, item);

        final String id = item.id;
        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Pending edits are folded into the working page first, so the next screen
                // receives the current state rather than a stale page.
                getChangesAndUpdatePage();
                mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);
                // The action is the app package name plus a fixed suffix; groupId carries the item
                // id so the list screen knows which group to show.
                startActivity(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_NOTIFICATION_DETAIL_LIST")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("groupId", id));

                return true;
            }
        });

        getPreferenceScreen().addPreference(preference);

        preference.setLayoutResource(R.layout.oem_preference_confirm_list);
    }

    /**
     * Builds a swipe row for a temperature rule: the top line is the matching value type title,
     * the value and the Celsius unit, and the bottom line is the time restriction.
     */
    protected void addThermometerItem(final NotificationItem item) {
        String topTitle = "";

        if (item.extendedProperties.valueTypes != null && item.valueType != null) {
            for (MeterValueType valueType : item.extendedProperties.valueTypes) {
                // If no value type id matches item.valueType, the top line stays empty.
                if (valueType.id.equals(item.valueType)) {
                    topTitle = valueType.title + " " + item.doubleValue + getString(R.string.app_value_unit_temperature_celsius);
                    break;
                }
            }
        }

        String bottomTitle = "";
        if (item.restriction != null && item.restriction.restrictionType != null) {
            // A restriction of type none shows the whole-day string; any other type, or a
            // restriction without a type, shows the range, e.g. from 08:00 and to 16:00 gives
            // "08:00 - 16:00"; with no restriction the bottom line stays empty.
            switch (item.restriction.restrictionType) {
                case none:
                    bottomTitle = getString(R.string.sets_notif_detail_meter_event_therm_day);
                    break;
                default:
                    bottomTitle = item.restriction.from + " - " + item.restriction.to;
                    break;
            }
        } else if (item.restriction != null) {
            bottomTitle = item.restriction.from + " - " + item.restriction.to;
        }


        SwipeToDeleteThermoItemPreference preference = new SwipeToDeleteThermoItemPreference(topTitle, bottomTitle, item.hashmapId, getActivity());
        preference.setOnTouchToSwipeListener(this);

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The parent item is handed over and the child is identified by the id extra (its
                // hashmapId); isNew false opens the detail screen to edit an existing rule.
                mNotificationInterface.setNotificationItem(mItem);


                startActivity(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_THERMO_DETAIL")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("isNew", false)
                        .putExtra("id", item.hashmapId)
                );
                return true;
            }
        });

        preference.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Removes the child from the parent item, publishes the working page again and
                // asks for the screen to be rebuilt so the row disappears.
                mItem.items.remove(item.hashmapId);
                mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);
                makeNotificationScreen();
            }
        });

        getPreferenceScreen().addPreference(preference);
    }

    /**
     * Builds a swipe row for a consumption rule: the top line is the growth string, the value and
     * the matching value type title, and the bottom line is the title of the period type whose id
     * equals item.periodType.
     */
    protected void addElectrometerItem(final NotificationItem item) {
        String topTitle = "";
        if (item.extendedProperties.valueTypes != null && item.valueType != null) {
            for (MeterValueType valueType : item.extendedProperties.valueTypes) {
                if (valueType.id.equals(item.valueType)) {
                    topTitle = getString(R.string.sets_notif_detail_meter_event_electro_growth) + " " + item.doubleValue + " " + valueType.title;
                    break;
                }
            }
        }

        String bottomTitle = "";
        if (item.extendedProperties.periodTypes != null && item.periodType != null) {
            for (MeterValueType valueType : item.extendedProperties.periodTypes) {
                if (valueType.id.equals(item.periodType)) {
                    bottomTitle = valueType.title;
                    break;
                }
            }
        }


        SwipeToDeleteThermoItemPreference preference = new SwipeToDeleteThermoItemPreference(topTitle, bottomTitle, item.hashmapId, getActivity());
        preference.setOnTouchToSwipeListener(this);

        preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Same hand-over as the thermometer row, but it starts the electrometer detail
                // action.
                mNotificationInterface.setNotificationItem(mItem);


                startActivity(new Intent(getActivity().getPackageName() + ".action.HEATING_UNIT_ELECTRO_DETAIL")
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("isNew", false)
                        .putExtra("id", item.hashmapId)
                );
                return true;
            }
        });

        preference.setOnDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Deleting works as for thermometer rows: remove by hashmapId, republish the page,
                // rebuild the screen.
                mItem.items.remove(item.hashmapId);
                mNotificationInterface.setSelectedNotificationPage(mTempNotificationPage);
                makeNotificationScreen();
            }
        });

        getPreferenceScreen().addPreference(preference);
    }

    /**
     * Without extendedProperties the value is typed into a numeric field; with them it is picked
     * from a list of whole numbers running from "from" to "to" in steps of "step".
     */
    protected void addNumberItem(final NotificationItem item) {
        if (item.extendedProperties == null) {
            final SummaryEditTextPreference preference = new SummaryEditTextPreference(getActivity());
            preference.setPersistent(false);
            preference.setTitle(item.title);
            preference.setKey(item.id);
            preference.setDefaultValue(String.valueOf(item.doubleValue));
            preference.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // An empty entry returns false, so the preference rejects the change and the
                    // stored value stays as it was.
                    if (newValue.toString().isEmpty()) {
                        return false;
                    }
                    mTempNotificationPage.items.get(preference.getKey()).doubleValue = Double.parseDouble(newValue.toString());
                    preference.setSummary(String.valueOf(Integer.parseInt(newValue.toString())));
                    return true;
                }
            });
            getPreferenceScreen().addPreference(preference);
        } else {
            final SummaryListPreference preference = new SummaryListPreference(getActivity());
            preference.setTitle(R.string.sets_notif_detail_title_limits);
            preference.setPersistent(false);
            preference.setKey(item.id);
            preference.setDialogTitle(R.string.sets_notif_detail_title_limits);
            ArrayList<String> options = new ArrayList<>();

            // For example, from 0 to 10 with step 5 gives the options "0", "5" and "10"; the upper
            // bound is included.
            for (int i = item.extendedProperties.from; i <= item.extendedProperties.to; i += item.extendedProperties.step) {
                options.add(String.valueOf(i));
            }

            String[] entries = options.toArray(new String[options.size()]);

            preference.setEntries(entries);
            preference.setEntryValues(entries);

            // The current value is rounded to match the whole-number entries, e.g. 7.6 selects
            // "8".
            preference.setValue(String.valueOf(Math.round(item.doubleValue)));


            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The value is stored as a double, and the summary shows its double form, e.g.
                    // picking "5" shows "5.0".
                    double value = Double.parseDouble((String) newValue);
                    mTempNotificationPage.items.get(preference.getKey()).doubleValue = value;
                    preference.setSummary(String.valueOf(value));
                    return true;
                }
            });
            getPreferenceScreen().addPreference(preference);

        }
    }

    /**
     * Adds a single checkbox whose state comes from boolValue and which reports changes to its
     * parent select-all preference when it has been linked to one.
     */
    protected void addBoolItem(NotificationItem item) {

        ChildCheckboxPreference preference = new ChildCheckboxPreference(getActivity());
        preference.setKey(item.id);
        preference.setTitle(item.title);
        preference.setChecked(item.boolValue);
        preference.setPersistent(false);


        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference changedPreference, Object newValue) {
                boolean check = (boolean) newValue;


                // Toggling a checkbox can leave the keyboard open from an earlier text field, so
                // it is hidden while the fragment still has a view.
                if (getView() != null) {
                    hideKeyboard(getListView());
                }


                // Lets the parent update its checked count so the master checkbox follows its
                // children.
                if (preference.parent != null) {
                    preference.parent.onChildrenCheckedChanged(check);
                }


                return true;
            }
        });

        getPreferenceScreen().addPreference(preference);

        preference.setLayoutResource(R.layout.oem_preference_checkbox);
    }

    /**
     * Adds a sound picker next to the given preference, only for pages whose target type is push.
     */
    protected void addSetupNotificationSoundButton(Preference preference, PreferenceCategory category, NotificationItem item) {
        if (mTempNotificationPage.targetType != NotificationPage.TargetType.push) {
            return;
        }


        int order = preference.getOrder();


        PreviewSoundListPreference soundPreference = new PreviewSoundListPreference(getActivity());

        soundPreference.setEntries(R.array.notification_sounds_names);
        soundPreference.setEntryValues(R.array.notification_sounds_values);


        // Items without their own sound default to the "system" entry.
        soundPreference.setDefaultValue(item.sound == null ? "system" : item.sound);

        soundPreference.setIcon(android.R.drawable.ic_lock_silent_mode_off);
        // The key is derived from the title of the given preference so that
        // removeSetupNotificationSoundButton can find the same picker later.
        soundPreference.setKey("sound" + preference.getTitle().toString());

        soundPreference.setPersistent(false);

        // Takes the order value of the given preference so the picker sorts into the same position
        // as that row.
        soundPreference.setOrder(order);

        // Goes into the given category when there is one, otherwise onto the screen, and is
        // skipped if there is no screen yet.
        if (category != null) {
            category.addPreference(soundPreference);
        } else {

            PreferenceScreen screen = getPreferenceScreen();

            if (screen != null) {
                screen.addPreference(soundPreference);
            }
        }

    }

    /**
     * Removes the picker added for the same preference title; for non-push pages, or when no
     * picker exists, nothing happens.
     */
    protected void removeSetupNotificationSoundButton(Preference preference, PreferenceCategory category) {
        if (mTempNotificationPage.targetType != NotificationPage.TargetType.push) {
            return;
        }
        Preference soundPreferenceBase = findPreference("sound" + preference.getTitle().toString());
        if (soundPreferenceBase == null) {
            return;
        }

        PreviewSoundListPreference soundPreference = (PreviewSoundListPreference) soundPreferenceBase;

        if (category != null) {
            category.removePreference(soundPreference);
        } else {

            PreferenceScreen screen = getPreferenceScreen();

            if (screen != null) {
                screen.removePreference(soundPreference);
            }
        }

    }


    /**
     * Hook for rebuilding the screen; the delete listeners call it after removing a child, and it
     * does nothing in this class.
     */
    @SuppressWarnings("WeakerAccess")
    protected void makeNotificationScreen() {
    }

    /**
     * Shows the "all" string when every bool child is checked, otherwise the number checked, e.g.
     * 3 of 5 shows "3"; with no bool children no summary is set.
     */
    protected void setSummary(Preference preference, NotificationItem item) {
        if (item.items == null) {
            return;
        }

        int allBoolItems = getAllBoolItemsCount(item);
        int selectedBoolItems = getCheckedCount(item);

        if (allBoolItems == 0 && selectedBoolItems == 0) {
            return;
        }

        if (allBoolItems == selectedBoolItems) {
            preference.setSummary(getString(R.string.sets_notif_detail_general_event_all));
        } else {
            preference.setSummary(String.valueOf(selectedBoolItems));
        }
    }

    /**
     * Counts only direct children of type bool that are checked; nested items are not visited.
     */
    protected int getCheckedCount(NotificationItem item) {
        int count = 0;
        if (item.items == null) {
            return 0;
        }
        for (NotificationItem innerItem : item.items.values()) {
            if (innerItem.type == NotificationItem.ItemType.bool && innerItem.boolValue) {
                count++;
            }
        }

        return count;
    }

    /**
     * Counts direct children of type bool whatever their state, which gives the denominator for
     * setSummary.
     */
    protected int getAllBoolItemsCount(NotificationItem item) {
        int count = 0;
        if (item.items == null) {
            return 0;
        }
        for (NotificationItem innerItem : item.items.values()) {
            if (innerItem.type == NotificationItem.ItemType.bool) {
                count++;
            }
        }
        return count;
    }

    /**
     * Dispatches one item to its builder; items without a type add nothing at all, not even their
     * description.
     */
    protected void addItem(NotificationItem item) {
        if (item.type == null) {
            return;
        }


        switch (item.type) {
            case bool_select_all: {
                addBoolSelectAllItem(item);
                break;
            }

            case bool: {
                addBoolItem(item);
                break;
            }

            case select_number: {
                addNumberItem(item);
                break;
            }

            case electrometer: {

                // On HeatingUnitDeviceNotificationDetailFragment meter items appear as list rows
                // leading to their own screen; elsewhere each one is a swipe row.
                if (this instanceof HeatingUnitDeviceNotificationDetailFragment) {
                    addListItem(item);
                } else {
                    addElectrometerItem(item);
                }
                break;
            }

            case thermometer: {

                if (this instanceof HeatingUnitDeviceNotificationDetailFragment) {
                    addListItem(item);
                } else {
                    addThermometerItem(item);
                }

                break;
            }

            // A section adds only a category header; later items still go onto the screen itself,
            // not inside the category.
            case section:
                PreferenceCategory category = new PreferenceCategory(getActivity());
                category.setTitle(item.title);
                category.setLayoutResource(R.layout.ja_preference_category);

                getPreferenceScreen().addPreference(category);
                break;

            case list:
                addListItem(item);
                break;

            default:

                break;
        }

        // The description row is added after the item's own row, including for types that the
        // switch does not handle.
        if (item.desc != null) {
            Preference desc = new Preference(getActivity());
            desc.setSummary(item.desc);
            getPreferenceScreen().addPreference(desc);
        }

    }

    /**
     * Defaults for the confirmation contract: no changes, no dialog and back is never blocked.
     */
    @Override
    public Map.Entry<Object, String> getChanges() {
        return null;
    }

    /**
     * Hook run before a list screen opens so edits can be copied into the working page; empty in
     * this class.
     */
    protected void getChangesAndUpdatePage() {

    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    /**
     * Records the swipe row just touched, looked up by its key on the screen.
     */
    @Override
    public void setOldTouchPreference(String key) {
        mSelectedSwipePreference = (SwipeToDeleteThermoItemPreference) getPreferenceScreen().findPreference(key);

    }

    @Override
    public void closeOld(String key) {
        // Nothing is closed when no row has been recorded or when the touched row is the recorded
        // one, so a row does not close itself.
        if (mSelectedSwipePreference == null || mSelectedSwipePreference.getKey().equals(key)) {
            return;
        }
        mSelectedSwipePreference.closeSwipeLayout();
    }

    /**
     * Clears list focus and hides the input method using the window token of the given view, only
     * while the input method is active.
     */
    protected void hideKeyboard(View view) {
        if (getView() == null || getListView() == null) {
            return;
        }

        getListView().clearFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    /**
     * A long press on a swipe row closes the recorded row and opens this one; returning true
     * consumes the press, while other rows return false and keep their default handling.
     */
    protected void setOnSwipePreferenceLongClickListener() {
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                Object obj = ((ListView) adapterView).getAdapter().getItem(i);

                if (obj instanceof SwipeToDeleteThermoItemPreference) {
                    SwipeToDeleteThermoItemPreference preference = (SwipeToDeleteThermoItemPreference) obj;


                    if (preference != null) {

                        if (mSelectedSwipePreference != null) {
                            mSelectedSwipePreference.closeSwipeLayout();
                        }
                        preference.openSwipeLayout();
                    }


                    return true;
                }
                return false;
            }
        });
    }
}
