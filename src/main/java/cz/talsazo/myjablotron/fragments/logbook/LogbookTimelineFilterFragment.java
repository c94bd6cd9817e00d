/*
 * Lets the user choose a start date and which event groups the logbook timeline shows. The date
 * and the array of selected groups arrive in the arguments bundle, or in saved state after
 * recreation, and onCreate restores them before initPreferences fills in the date summary and the
 * five checkboxes. The date changes through a picker dialog. The checkbox states are read back
 * into a new array on pause and when the done menu item is chosen; the done item also pops this
 * screen and passes the date and filter to the host activity.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.dialogs.DatePickerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.settings.library.PreferenceFragment;
import cz.talsazo.myjablotron.model.EventItem.EventGroup;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

public class LogbookTimelineFilterFragment extends PreferenceFragment {

    private LogbookInterface mLogbookInterface;

    private long mDate;
    /**
     * Groups currently selected. isPreferenceSelected loops over this array without a null check,
     * so the bundle must always carry an array, which may be empty.
     */
    private EventGroup[] mHistoryFilter;

    /**
     * These are set in initPreferences and read by getNewFilter, so getNewFilter depends on
     * onCreate having run first.
     */
    CheckBoxPreference routes;
    CheckBoxPreference genExpenses;
    CheckBoxPreference fuelExpenses;
    CheckBoxPreference monthlyStatus;
    CheckBoxPreference mileage;

    /**
     * Uses the same "date" and "filter" keys that onSaveInstanceState writes and onCreate reads.
     */
    public static LogbookTimelineFilterFragment newInstance(long date, EventGroup[] historyFilter) {
        LogbookTimelineFilterFragment timeline = new LogbookTimelineFilterFragment();

        Bundle args = new Bundle();
        args.putLong("date", date);
        args.putSerializable("filter", historyFilter);
        timeline.setArguments(args);

        return timeline;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // A date picked in the dialog exists only in mDate, so saving it here is what keeps it
        // across recreation.
        outState.putLong("date", mDate);
        outState.putSerializable("filter", mHistoryFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initPreferences, because findPreference can only find preferences that
        // have already been added.
        addPreferencesFromResource(R.xml.timeline_filter);

        // Saved state takes priority over the arguments, so after recreation the user's latest
        // choices win over the values first passed in.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        mDate = state.getLong("date");
        mHistoryFilter = (EventGroup[]) state.getSerializable("filter");

        initPreferences();
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // The host activity must implement LogbookInterface or this cast throws. Turning on the
        // options menu is what makes the done item appear.
        mLogbookInterface = (LogbookInterface) activity;
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The base view may be null, so it is styled only when it exists.
        if (view != null) {
            ListView list = (ListView) view.findViewById(android.R.id.list);
            list.setBackgroundColor(Color.WHITE);
            list.setPadding(10, 10, 10, 10);
            list.setDivider(new ColorDrawable(Color.TRANSPARENT));
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Keeps mHistoryFilter matching the checkboxes, so the state saved afterwards reflects the
        // user's current ticks.
        mHistoryFilter = getNewFilter();
    }

    private void initPreferences() {
        final Preference fromPref = findPreference("TIMELINE_FILTER_DATE");
        fromPref.setSummary(TextHelper.formatHistoryTime(mDate));

        fromPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(final Preference preference) {
                DatePickerFragment dialog = DatePickerFragment.newInstance(mDate, true);
                dialog.setOnDialogEndListener(new OnDialogEndListener() {
                    public void onDialogEnd(Object returnValue) {
                        // The dialog returns a boxed Long in milliseconds, which is unboxed into
                        // mDate before the summary is reformatted.
                        LogbookTimelineFilterFragment.this.mDate = (Long) returnValue;
                        preference.setSummary(TextHelper.formatHistoryTime(mDate));
                    }

                    public void onDialogCancel() {
                    }
                });
                dialog.show(getFragmentManager(), "timePickerDialog");
                return true;
            }
        });

        routes = (CheckBoxPreference) findPreference("TIMELINE_FILTER_LOG");
        routes.setChecked(isPreferenceSelected(EventGroup.log));

        genExpenses = (CheckBoxPreference) findPreference("TIMELINE_FILTER_GENERAL_EXPENSE");
        genExpenses.setChecked(isPreferenceSelected(EventGroup.expenseGeneral));

        fuelExpenses = (CheckBoxPreference) findPreference("TIMELINE_FILTER_GENERAL_FUEL");
        fuelExpenses.setChecked(isPreferenceSelected(EventGroup.expenseFuel));

        monthlyStatus = (CheckBoxPreference) findPreference("TIMELINE_FILTER_LIFETIME_MONTHLY");
        monthlyStatus.setChecked(isPreferenceSelected(EventGroup.monthlyStatus));

        mileage = (CheckBoxPreference) findPreference("TIMELINE_FILTER_LIFETIME_MILEAGE");
        mileage.setChecked(isPreferenceSelected(EventGroup.mileage));
    }

    /**
     * Linear search by identity, which works for enum constants. For example, a filter of {log,
     * mileage} checks routes and mileage and leaves the other three unchecked.
     */
    private boolean isPreferenceSelected(EventGroup check) {
        for (int i = 0; i < mHistoryFilter.length; i++) {
            if (mHistoryFilter[i] == check) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing first removes items added by the activity or other fragments, so only the done
        // action shows.
        menu.clear();

        menu.add(getString(R.string.app_hint_done))
                .setIcon(R.drawable.ic_action_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The checkboxes are read before the pop is requested.
        mHistoryFilter = getNewFilter();

        // remove the fragment
        if (getActivity() != null && !getActivity().isFinishing() && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }

        // popBackStack is asynchronous, so this fragment's fields are still usable when the host
        // is notified.
        mLogbookInterface.filterTimeline(mDate, mHistoryFilter);

        return false;
    }

    /**
     * Output follows a fixed order no matter which box was ticked first. For example, fuel plus
     * mileage gives {expenseFuel, mileage}. If nothing is ticked, the result is an empty array,
     * not null.
     */
    private EventGroup[] getNewFilter() {
        List<EventGroup> newFilter = new ArrayList<EventGroup>();

        if (routes.isChecked()) {
            newFilter.add(EventGroup.log);
        }

        if (genExpenses.isChecked()) {
            newFilter.add(EventGroup.expenseGeneral);
        }

        if (fuelExpenses.isChecked()) {
            newFilter.add(EventGroup.expenseFuel);
        }

        if (monthlyStatus.isChecked()) {
            newFilter.add(EventGroup.monthlyStatus);
        }

        if (mileage.isChecked()) {
            newFilter.add(EventGroup.mileage);
        }

        return newFilter.toArray(new EventGroup[newFilter.size()]);
    }
}
