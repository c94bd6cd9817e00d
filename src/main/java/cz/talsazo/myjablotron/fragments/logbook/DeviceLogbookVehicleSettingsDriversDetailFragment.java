/*
 * Manages which people act as tagged drivers of one vehicle logbook, shown as a swipe-to-delete
 * list. The list of people is fetched from the server into PeopleMeta and then read back through a
 * cursor loader. Only once that load has finished does the add action open a dialog that pairs a
 * person with a free tag number. Each add or delete changes mLogbook.drivers, rebuilds the screen
 * and raises a shared-preferences flag. When the view is destroyed, the drivers are written to
 * DriverMeta.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.activity.DeviceSettingsActivity;
import cz.talsazo.myjablotron.common.TouchToSwipeListener;
import cz.talsazo.myjablotron.fragments.settings.library.ConfirmationFragment;
import cz.talsazo.myjablotron.model.Driver;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.provider.DriverMeta;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.talsazo.myjablotron.view.preferences.SwipeToDeletePreference;
import cz.dalmenia.core.comm.api.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a confirmation fragment that never asks for confirmation, and tracks at most one open
 * swipe row through the TouchToSwipeListener callbacks.
 */
public class DeviceLogbookVehicleSettingsDriversDetailFragment extends ConfirmationFragment implements
        NumberPicker.OnValueChangeListener,
        LoaderManager.LoaderCallbacks<Cursor>,
        TouchToSwipeListener
{
    public static final String DRIVERS_EDITED = "VehicleDriversEdited";
    
    /**
     * Filled in cursor row order, so the driver picker's index selects the same person as
     * peopleList at that index.
     */
    Map<Integer, People> mapIntPeople; // key = int for number picker, value = people
    /**
     * Rebuilt by updateUI from the drivers shown on screen only.
     */
    Map<Integer, Integer> mapIDDriverTag; // key = id, value = driver tag
    /**
     * Guards downloadDrivers so that it sends the request only while this is false. The add
     * dialog's buttons set it back to false.
     */
    private boolean isButtonAddedPressed;

    NumberPicker numberPicker;
    /**
     * Rebuilt by updateUI; the add dialog turns these taken tags into the list of free ones.
     */
    ArrayList<Integer> forbiddenTags; // reserved tags from mLogbook.drivers to disable duplicity numbers to be able to choose in the picker dialog
    ArrayList<People> peopleList;

    /**
     * Set by onLoadFinished; until then the add action does nothing, because peopleList is not yet
     * built.
     */
    private boolean isDownloadFinished;

    private Driver mSelectedDriver;
    /**
     * The row last reported through setOldTouchPreference; it is closed when another row opens.
     */
    private SwipeToDeletePreference mSelectedSwipePreference;
    private int countHiddenDrivers;
    /**
     * Free tags as strings; picker value v maps to strArray[v - 1].
     */
    private String[] strArray;

    /**
     * Creates a new instance with the given logbook stored in its arguments.
     * @param logbookSerializable the logbook to be shown
     * @return instance fully initialized
     */
    public static DeviceLogbookVehicleSettingsDriversDetailFragment newInstance(Serializable logbookSerializable) {

        final DeviceLogbookVehicleSettingsDriversDetailFragment
                fragmentToShow = new DeviceLogbookVehicleSettingsDriversDetailFragment();

        final Bundle data = new Bundle();
        data.putSerializable("logbook", logbookSerializable);
        fragmentToShow.setArguments(data);

        return fragmentToShow;
    }

    Logbook mLogbook;
    ArrayList<Driver> receivedDrivers;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isButtonAddedPressed = false;
        setHasOptionsMenu(true);
        mapIntPeople = new HashMap<Integer, People>();
        mapIDDriverTag = new HashMap<Integer, Integer>();
        forbiddenTags = new ArrayList<Integer>();
        // The logbook comes only from the arguments set by newInstance. Without it, nothing is
        // downloaded or shown.
        mLogbook = (Logbook)getArguments().getSerializable("logbook");
        if(mLogbook != null) {
            // Keeps a separate copy of the drivers list. Later edits go to mLogbook.drivers
            // instead.
            receivedDrivers = new ArrayList<Driver>(mLogbook.drivers);
            downloadDrivers();
            updateUI();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View result = super.onCreateView(inflater, container, savedInstanceState);

        if (result != null) {

            final ListView list = (ListView) result.findViewById(android.R.id.list);
            // Replaces the default list divider with a one-pixel custom divider, and removes the
            // list padding.
            final Drawable devider =  getResources().getDrawable(R.drawable.custom_divider);
            list.setDivider(devider);
            list.setDividerHeight(1);
            list.setPadding(0, 0, 0, 0);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.logbook_sets_service_drivers_manage_tags);

        if (getView() == null) {
            return;
        }

        final ListView listView = getListView();

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Row keys are the display index z from updateUI, so the list position finds the
                // matching preference and its driver extra.
                mSelectedDriver = (Driver) getPreferenceScreen().findPreference("" + position).getIntent().getSerializableExtra("driver");
                longPressToOpenSwipeDeleteMenu(position);
                return true;
            }
        });
        // Plain clicks are turned off; rows react only to long presses and swipes.
        listView.setOnItemClickListener(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mLogbook != null) {
            // Saves the drivers as edited here under the logbook id, whether or not anything
            // changed.
            DriverMeta.insert(mLogbook.id, mLogbook.drivers);
        }
    }

    @Override
    public boolean shouldPresentConfirmationDialog() {
        return false;
    }

    @Override
    public boolean shouldStopBack() {
        return false;
    }

    @Override
    public Map.Entry<Object, String> getChanges() {
        return null;
    }

    @Override
    public boolean hasChanges() {
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.device_settings_add, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.device_add) {
            // Before the people load finishes, the click is consumed and nothing happens. An empty
            // people list shows a toast instead of the dialog.
            if(isDownloadFinished) {
                if (peopleList.size() > 0) {
                    showAddDriverDialog();
                }
                else{
                    Toast.makeText(getActivity(), R.string.logbook_sets_service_drivers_add_driver_error_no_person_available, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void downloadDrivers() {
        // On success or on any failure, the loader is restarted, so onLoadFinished always ends the
        // wait screen with whatever PeopleMeta holds. The restart happens only while the fragment
        // is still added.
        if (!isButtonAddedPressed) {
            ((DeviceSettingsActivity) getActivity()).showWaitFragment();
            Request.INSTANCE.makeRequest("getLogbookUser.json", null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e(null, response.toString());
                    try {
                        final JSONArray jPeople = response.getJSONArray("People");
                        // Clears the stored people only after the "People" array has been read, so
                        // a response without it leaves the old rows in place.
                        PeopleMeta.deleteAll();
                        PeopleMeta.insert(jPeople);
                        if (isAdded()) {
                            getLoaderManager().restartLoader(0, null, DeviceLogbookVehicleSettingsDriversDetailFragment.this);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (isAdded()) {
                            getLoaderManager().restartLoader(0, null, DeviceLogbookVehicleSettingsDriversDetailFragment.this);
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(null, error.toString());
                    if (isAdded()) {
                        getLoaderManager().restartLoader(0, null, DeviceLogbookVehicleSettingsDriversDetailFragment.this);
                    }
                }
            });
        }
        isButtonAddedPressed = true;
    }

    @Override
    public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
        numberPicker.getId();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return PeopleMeta.getLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        ((DeviceSettingsActivity) getActivity()).dismissWaitFragment();
        // Rebuilds peopleList from scratch. mapIntPeople is not cleared; its keys 0..n-1 are
        // overwritten on each load.
        peopleList = new ArrayList<People>();
        if (data.moveToFirst()) {
            int count = 0;
            do {
                People people = new People();
                people.name = data.getString(data.getColumnIndex("name"));
                people.id = data.getInt(data.getColumnIndex("_id"));
                people.status = data.getInt(data.getColumnIndex("status"));
                peopleList.add( people);
                mapIntPeople.put(count, people);
                count++;
            } while (data.moveToNext());
        }
        isDownloadFinished = true;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    private void  updateUI(){
        final ArrayList<Driver> drivers = mLogbook.drivers;
        // Sorts mLogbook.drivers in place by ascending tag, so rows appear in tag order.
        Collections.sort(drivers, new Comparator<Driver>() {
            @Override
            public int compare(Driver lhs, Driver rhs) {
                return lhs.tag < rhs.tag ? -1 : (lhs.tag == rhs.tag ? 0 : 1);
            }
        });

        final PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());

        forbiddenTags.clear();
        mapIDDriverTag.clear();
        int z = 0;
        for (int i = 0; i < drivers.size(); i++) {
            // Drivers owned by another user are neither shown nor counted as taken tags.
            if (!drivers.get(i).belongsToAnotherUser) {
                mapIDDriverTag.put(drivers.get(i).driverId, drivers.get(i).tag);
                forbiddenTags.add(drivers.get(i).tag);
                // The key z counts shown drivers only. For example, if the sorted list holds A, a
                // hidden B and C, the keys are 0 for A and 1 for C, which matches their list
                // positions.
                final SwipeToDeletePreference text = new SwipeToDeletePreference(drivers.get(i).name, "" +  drivers.get(i).tag, ""+ z, getActivity());
                text.setOnTouchToSwipeListener(this);
                {
                    // The intent only carries the driver to the delete and long-press handlers.
                    final Intent intent = new Intent(getActivity().getPackageName() + ".action.DRIVERS_DETAIL");
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("driver", (Serializable) drivers.get(i));
                    text.setIntent(intent);
                }
                final int key = z;
                // Captures the row key, not the index i, so the handler finds the driver through
                // the preference intent.
                text.setOnDeleteListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSelectedDriver = (Driver) getPreferenceScreen().findPreference("" + key).getIntent().getSerializableExtra("driver");
                        deleteDriver();
                    }
                });
                text.setKey("" + z);
                screen.addPreference(text);
                z++;
            }
        }
        setPreferenceScreen(screen);
    }

    private void showAddDriverDialog() {

        final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_picker_driver_and_tag, null);

        // Each taken tag removes one slot from the 1..99 range. For example, with tags {2, 3}
        // taken, the picker gets 97 slots.
        final int maxReservedNumber = 99 - forbiddenTags.size();
        numberPicker = (NumberPicker) dialogView.findViewById(R.id.dialog_picker_number);
        numberPicker.setMaxValue(maxReservedNumber);
        numberPicker.setMinValue(1);
        strArray = new String[maxReservedNumber];
        // fill the picker with the tags that are not used yet, skipping the forbidden ones
        int offset = 0;
        int z = 0;
        // For each slot, a taken candidate is skipped along with the run of taken tags after it.
        // Trace for taken {2, 3}: slot 0 gives 1; at slot 1, 2 is taken and 3 is taken, so the
        // slot gets 4 and offset becomes 1; slot 2 gives 5, and so on.
        for (int i = 0; i < strArray.length; i++) {
            if (forbiddenTags.contains(1 + z + offset)) {
                int lengthOffset = 0;
                z++;
                while (forbiddenTags.contains(1 + z + offset + lengthOffset)) {
                    lengthOffset++;
                }
                strArray[i] = "" + (1 + z + offset + lengthOffset);
                offset += lengthOffset;
            }
            else {
                strArray[i] = "" + (1 + z + offset);
            }
            z++;
        }

        // The picker runs from 1 to max, and each value shows strArray at that value minus one.
        numberPicker.setDisplayedValues(strArray);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setOnValueChangedListener(new NumberChangeListener());

        numberPicker.setValue(1); // slot 1 shows the first allowed tag

        final NumberPicker otherPicker = (NumberPicker) dialogView.findViewById(R.id.dialog_picker_driver);
        otherPicker.setMinValue(0);
        final String[] names;
        // The driver picker's range is shortened by countHiddenDrivers, while its names array
        // still holds every person.
        if (peopleList.size() > 0) {
            otherPicker.setMaxValue(peopleList.size() - 1 - countHiddenDrivers);
        }else {
            otherPicker.setMaxValue(0);
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(0);
            otherPicker.setVisibility(View.INVISIBLE);
            numberPicker.setVisibility(View.INVISIBLE);
        }
        names = new String[peopleList.size()];

        for (int j = 0; j < names.length; j++) {
            names[j] = peopleList.get(j).name;
        }

        if(names.length > 0){
            otherPicker.setDisplayedValues(names);
        }
        otherPicker.setOnValueChangedListener(this);

        new AlertDialog.Builder(getActivity()).setTitle(R.string.logbook_sets_service_drivers_manage_tags)
                .setView(dialogView).setPositiveButton(R.string.devices_detail_history_date_done, new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Nothing is added when no people were loaded.
                if(names.length > 0) {
                    isButtonAddedPressed = false;
                    final Driver driver = new Driver();
                    otherPicker.getValue();
                    // The person comes from mapIntPeople by picker index, which follows peopleList
                    // order.
                    final People person = mapIntPeople.get(otherPicker.getValue());
                    // Converts the picker value back to a real tag, for example value 2 with taken
                    // {2, 3} gives strArray[1], which is 4.
                    final int driverTag = Integer.parseInt(strArray[numberPicker.getValue()-1]);
                    driver.tag = driverTag;
                    driver.driverId = person.id;
                    driver.name = person.name;
                    driver.belongsToAnotherUser = false;
                    driver.logbookId = mLogbook.id;
                    mLogbook.drivers.add(driver);
                    // Sets the shared flag for other screens before rebuilding the rows, which
                    // also refreshes the taken tags.
                    setDriversEdited(true);
                    updateUI();
                    getListView().setOnItemClickListener(null);
                }
            }

        }).setNegativeButton(R.string.devices_detail_history_date_cancel, new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isButtonAddedPressed = false;
            }

        }).setCancelable(false).create().show();

    }

    private class NumberChangeListener implements NumberPicker.OnValueChangeListener {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            picker.setValue(newVal);
        }
    }

    /**
     * The next three helpers search 1..99 for a tag not in forbiddenTags and return 99 if none is
     * found. The first one starts at 1, the second scans upward from num, and the third scans
     * downward from num to 1.
     */
    private int getFirstAllowNumber() {
        for (int i = 1; i < 100; i++) {
            if (!forbiddenTags.contains(new Integer(i))) {
                return i;
            }
        }
        return 99;
    }

    private int getNextAllowNumber(int num) {
        for (int i = num; i < 100; i++) {
            if (!forbiddenTags.contains(new Integer(i))) {
                return i;
            }
        }
        return 99;
    }

    private int getPreviousAllowNumber(int num) {
        for (int i = num; i > 0; i--) {
            if (!forbiddenTags.contains(new Integer(i))) {
                return i;
            }
        }
        return 99;
    }

    /**
     * Commits synchronously to a private preferences file under the DRIVERS_EDITED key.
     */
    private void setDriversEdited(boolean newValue) {
        final SharedPreferences prefs = getActivity().getSharedPreferences("devicelogbookvehiclesettingsfragment.preferences", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(DRIVERS_EDITED, newValue);
        edit.commit();
    }

    private void deleteDriver() {
        // Removal uses Driver equality against the deserialized copy held in the row intent.
        mLogbook.drivers.remove(mSelectedDriver);
        updateUI();
        getListView().setOnItemClickListener(null);
        setDriversEdited(true);
    }

    /**
     * Closes the tracked open row, if any, before opening the pressed one.
     */
    private void longPressToOpenSwipeDeleteMenu(int position) {

        final SwipeToDeletePreference pref = (SwipeToDeletePreference) getPreferenceScreen().findPreference("" + position);
        if (pref != null) {
            if(mSelectedSwipePreference != null) {
                mSelectedSwipePreference.closeSwipeLayout();
            }
            pref.openSwipeLayout();
        }
    }

    @Override
    public void setOldTouchPreference(String key) {
        mSelectedSwipePreference = (SwipeToDeletePreference) getPreferenceScreen().findPreference(key);
    }

    @Override
    public void closeOld(String key) {
        if (mSelectedSwipePreference != null && !mSelectedSwipePreference.getKey().equals(key)) {
            mSelectedSwipePreference.closeSwipeLayout();
        }
    }

}
