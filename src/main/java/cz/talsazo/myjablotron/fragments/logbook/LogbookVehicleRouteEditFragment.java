/*
 * Edits one logbook route, or applies shared changes to a batch of routes, and posts the result to
 * the server through Request.INSTANCE. The host activity supplies the timeline, the bulk data and
 * the wait indicator through the interfaces cast in onAttach. In single mode onActivityCreated
 * starts the map, and onMapReady then either fills the form with defaults and refreshes the stored
 * people, or loads the stored route and fills the form from it; a second loader reads the stored
 * people to build the driver selector. In bulk mode only the private flag, notes and driver are
 * edited. Saving validates the form, sends a create, update or bulk update request, and finishes
 * the activity with RESULT_OK when the server reports success.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.OnLoading;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.common.VehicleRecordInterface;
import cz.talsazo.myjablotron.model.Driver;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.model.Route;
import cz.talsazo.myjablotron.model.SearchedAddress;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.provider.PeopleMeta;
import cz.talsazo.myjablotron.provider.TimelineMeta;
import cz.talsazo.myjablotron.view.AutoCompleteAddress;
import cz.talsazo.myjablotron.view.BackAwareEditText;
import cz.talsazo.myjablotron.view.CheckboxView;
import cz.talsazo.myjablotron.view.DateTimePicker;
import cz.talsazo.myjablotron.view.MapView;
import cz.talsazo.myjablotron.view.NoteView;
import cz.talsazo.myjablotron.view.SummaryList;
import cz.talsazo.myjablotron.view.SummaryTextNumeric;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The inline preference text listener opens the Places picker, and the cursor loader callbacks
 * serve both LOADER_DRIVER and LOADER_ROUTE.
 */
public class LogbookVehicleRouteEditFragment extends Fragment implements InlineEditTextPreference.OnTextChangedListener, View.OnClickListener, LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Arguments stay empty; every input comes from the activity interfaces in onAttach and
     * onActivityCreated, so the host must provide them before onActivityCreated runs.
     */
    public static LogbookVehicleRouteEditFragment newInstance() {
        LogbookVehicleRouteEditFragment fragment = new LogbookVehicleRouteEditFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private AutoCompleteAddress mDepartureAddress;

    private AutoCompleteAddress mArrivalAddress;

    private MapView mMapView;

    private ScrollView mScrollView;

    private LinearLayout mLayout;

    /**
     * Hidden by initBulkData, so in bulk mode only the views outside this container stay editable.
     */
    private LinearLayout mNonBulkEditContainer;

    private DateTimePicker mDepartureTime;

    private DateTimePicker mArrivalTime;

    private NoteView mNoteView;

    private SummaryTextNumeric mLength;

    /**
     * Route being edited; null means a new route is being created. LOADER_ROUTE replaces it with
     * the stored row and pushes that row back to the activity.
     */
    private Timeline mTimeline;

    private SummaryList mDrivers;

    private CheckboxView mPrivateRoute;

    private OnLoading mLoading;

    /**
     * Rebuilt on every onDriversLoaded call; it holds the drivers offered below the fixed
     * unauthorized entry.
     */
    private List<People> mListDrivers;

    private LogbookInterface mLogbookInterface;

    private VehicleRecordInterface mInterface;

    private boolean displayLoading;

    /**
     * Loader ids dispatched in onCreateLoader and onLoadFinished; the two values must stay
     * distinct.
     */
    private static final int LOADER_DRIVER = 0;

    private static final int LOADER_ROUTE = 1;

    /**
     * Selector ids are strings that are later parsed back to ints. "-1" is the unauthorized driver
     * entry, and "0" is the blank entry used only in bulk mode, which sendBulkData sends without
     * any Driver object.
     */
    private final String DRIVER_ID_UNAUTHORIZED = "-1";
    private final String DRIVER_ID_EMPTY = "0";

    /**
     * Non-null only in bulk mode; getUpdatedBulkData writes the form values back into this same
     * object before it is sent.
     */
    private Route mBulkEditRouteData;

    private boolean mIsBulkEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all three interfaces, or these casts throw
        // ClassCastException on attach.
        mInterface = (VehicleRecordInterface) activity;
        mLogbookInterface = (LogbookInterface) activity;
        mLoading = (OnLoading) activity;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the save item appears.
        setHasOptionsMenu(true);
        displayLoading = true;

        // Read here, after onCreateView, so initBulkData and initMap find their views already
        // bound.
        mTimeline = mInterface.getTimeline();
        mBulkEditRouteData = mInterface.getBulkRouteData();

        ((JAActivity) getActivity()).getSupportActionBar().setTitle(R.string.logbook_timeline_route_detail_title);

        // Bulk data switches the fragment to bulk mode, and the map is never initialised in that
        // mode.
        if (mBulkEditRouteData != null) {
            mIsBulkEdit = true;
            initBulkData();
        } else{
            initMap();
        }


    }



    /**
     * The && binds tighter than ||, so the timeline reaches the map when the record type is null
     * or is neither mileage nor monthlyStatus. For example, with type mileage the map starts
     * without the timeline. initMap is called in both cases.
     */
    private void initMap(){
        if (mInterface.getLifetimeType() == null || mInterface.getLifetimeType() != Lifetime.RecordType.mileage && mInterface.getLifetimeType() != Lifetime.RecordType.monthlyStatus) {
            mMapView.setTimeline(mTimeline);
        }
        mMapView.initMap();
    }

    /**
     * Preloads the private flag, notes and the shared driver. The driver is wrapped as a People so
     * that initBulkDriversSelector can preselect it by id.
     */
    private void initBulkData(){

        mNonBulkEditContainer.setVisibility(View.GONE);
        if(mBulkEditRouteData != null){

            mPrivateRoute.setValue(mBulkEditRouteData.isPrivate);
            mNoteView.setText(mBulkEditRouteData.notes);

            People unregisteredDriver = null;
            if(mBulkEditRouteData.driver  != null){
                unregisteredDriver = new People();
                unregisteredDriver.id =  mBulkEditRouteData.driver.driverId;
                unregisteredDriver.name = mBulkEditRouteData.driver.name;
            }

            initBulkDriversSelector(mBulkEditRouteData.drivers, unregisteredDriver);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Get View
        final View view = inflater.inflate(R.layout.logbook_vehicle_route_edit_fragment, null, false);


        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mLayout = (LinearLayout) view.findViewById(R.id.layout);
        mMapView = (MapView) view.findViewById(R.id.logbook_detail_route_map);
        mDepartureAddress = (AutoCompleteAddress) view.findViewById(R.id.logbook_detail_route_departure_address);
        mDepartureTime = (DateTimePicker) view.findViewById(R.id.logbook_detail_route_departure_time);
        mArrivalAddress = (AutoCompleteAddress) view.findViewById(R.id.logbook_detail_route_arrival_address);
        mArrivalTime = (DateTimePicker) view.findViewById(R.id.logbook_detail_route_arrival_time);
        mDrivers = (SummaryList) view.findViewById(R.id.logbook_detail_route_drivers);
        mNoteView = (NoteView) view.findViewById(R.id.logbook_detail_route_note);
        mPrivateRoute = (CheckboxView) view.findViewById(R.id.logbook_detail_route_private_route);
        mLength = (SummaryTextNumeric) view.findViewById(R.id.logbook_detail_route_length);

        // The unit suffix is a stored string under the key "Distance". The length shows two
        // decimals and stays empty until setData gives it a value.
        String kmAppended = StoreHelper.INSTANCE.getString("Distance");
        mLength.setAppendedText(kmAppended);

        mLength.setCountDecimalPlaces(2);
        mLength.setEmptyValue();

        // Bound here because initBulkData hides it in onActivityCreated, which runs after this
        // method.
        mNonBulkEditContainer = (LinearLayout) view.findViewById(R.id.logbook_detail_route_non_bulk_edit);


        return view;
    }





    /**
     * For a new route the form is filled at once with defaults, the people table is refreshed from
     * the server, and drivers are loaded from the store. For an existing route the route row is
     * loaded first, and onLoadFinished calls setData, so the form shows the stored row rather than
     * the activity's copy.
     */
    public void onMapReady() {
        Log.e("showWait", "");

        if (mTimeline == null) {
            setData();
            downloadLogbookDrivers();
            getLoaderManager().initLoader(LOADER_DRIVER, null, LogbookVehicleRouteEditFragment.this);
        } else {
            getLoaderManager().initLoader(LOADER_ROUTE, null, LogbookVehicleRouteEditFragment.this);
            getLoaderManager().initLoader(LOADER_DRIVER, null, LogbookVehicleRouteEditFragment.this);
        }

    }

    /**
     * Walks categories and screens depth first and appends only leaf preferences to res, then
     * returns the same list. For example, a screen holding a category with A and B, followed by C,
     * yields [A, B, C].
     */
    private ArrayList<Preference> getPreferenceList(Preference p, ArrayList<Preference> res) {
        if (p instanceof PreferenceCategory || p instanceof PreferenceScreen) {
            final PreferenceGroup pGroup = (PreferenceGroup) p;
            final int pCount = pGroup.getPreferenceCount();
            for (int i = 0; i < pCount; i++) {
                getPreferenceList(pGroup.getPreference(i), res);
            }
        } else {
            res.add(p);
        }

        return res;
    }

    /**
     * Fills the form from mTimeline, or with defaults for a new route: current times, length 0.0
     * and not private. It also installs every field listener each time it runs.
     */
    private void setData() {
        // Only existing routes dismiss the wait indicator here; for a new route,
        // downloadLogbookDrivers dismisses it when its request ends.
        if (mTimeline != null)
            mLoading.dismissWait();

        mDepartureAddress.setEnabled(true);
        mDepartureAddress.setHint(getString(R.string.logbook_record_detail_placeholder_place));
        if (mTimeline != null){
            // setAddress stores the structured address and coordinates that getDepartureData
            // sends, while setText only shows the joined string.
            mDepartureAddress.setAddress(mTimeline.startStreet, mTimeline.startCity, mTimeline.startCountry, new LatLng(mTimeline.startLat, mTimeline.startLon));
            mDepartureAddress.setText(getDepartureFormattedPlace(mTimeline));
        }
        mDepartureAddress.setOnTextChangedListener(new AutoCompleteAddress.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // Typing removes the start pin only for new or manually created routes;
                // device-recorded routes keep their pins.
                if (mTimeline == null || mTimeline.isManuallyCreated) {
                    Log.e("PlaceTextChanged", "departure");
                    mMapView.removeStartPinOnMap();
                }
            }
        });


        // A startTime of 0 is treated as unset and replaced by the current time; arrival time
        // below follows the same rule.
        if (mTimeline != null && mTimeline.startTime != 0)
            mDepartureTime.setTime(mTimeline.startTime);
        else
            mDepartureTime.setTime(Utils.getCurrentTime());


        if (mTimeline != null)
            mArrivalAddress.setAddress(mTimeline.street, mTimeline.city, mTimeline.country, new LatLng(mTimeline.endLat, mTimeline.endLon));
        mArrivalAddress.setHint(getString(R.string.logbook_record_detail_placeholder_place));
        if (mTimeline != null)
            mArrivalAddress.setText(getArrivalFormattedPlace(mTimeline));

        mArrivalAddress.setOnTextChangedListener(new AutoCompleteAddress.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                if (mTimeline == null || mTimeline.isManuallyCreated) {
                    Log.e("PlaceTextChanged", "arrival");
                    mMapView.removeEndPinOnMap();
                }
            }
        });

        if (mTimeline != null && mTimeline.time != 0)
            mArrivalTime.setTime(mTimeline.time);
        else
            mArrivalTime.setTime(Utils.getCurrentTime());


        if (mTimeline != null)
            mLength.setValue(mTimeline.distance);
        else
            mLength.setValue(0.0);


        // Toggling adds or removes the map overlay, and for existing routes also shows or hides
        // the private-route note on both address fields.
        mPrivateRoute.setOnCheckChangeListener(new CheckboxView.OnCheckChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {

                Log.e("setChecked listener", "");
                if (mPrivateRoute.isChecked()) {
                    if (mTimeline != null) {
                        mDepartureAddress.setShowPrivateRouteNote(true);
                        mArrivalAddress.setShowPrivateRouteNote(true);
                    }
                    mMapView.addMapOverlayPrivateRoute();
                } else {
                    if (mTimeline != null) {
                        mDepartureAddress.setShowPrivateRouteNote(false);
                        mArrivalAddress.setShowPrivateRouteNote(false);
                    }
                    mMapView.removeMapOverlayPrivateRoute();
                }
            }
        });

        // Applies the same note and overlay state as the listener, directly, for the initial value
        // of the checkbox.
        if (mTimeline != null && mTimeline.isPrivate) {

            Log.e("setChecked if", mTimeline.isPrivate + "");

            mPrivateRoute.setValue(mTimeline.isPrivate);

            if (mTimeline != null) {
                mDepartureAddress.setShowPrivateRouteNote(true);
                mArrivalAddress.setShowPrivateRouteNote(true);
            }
            mMapView.addMapOverlayPrivateRoute();
        } else {

            Log.e("setChecked else", false + "");
            mPrivateRoute.setValue(false);

            if (mTimeline != null) {
                mDepartureAddress.setShowPrivateRouteNote(false);
                mArrivalAddress.setShowPrivateRouteNote(false);
            }
            mMapView.removeMapOverlayPrivateRoute();
        }
        // Choosing a departure pins it for new or manual routes, then moves focus to the arrival
        // field and opens the keyboard on it.
        mDepartureAddress.setOnItemSelectedListener(new AutoCompleteAddress.OnItemSelectedListener() {
            @Override
            public void onItemSelected(SearchedAddress address) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                if (mTimeline == null || mTimeline.isManuallyCreated)
                    mMapView.setStartPlacePinOnMap(address);

                mDepartureAddress.clearFocus();
                mArrivalAddress.requestFoc();
                imm.showSoftInput(mArrivalAddress, InputMethodManager.SHOW_IMPLICIT);

            }
        });
        // Choosing an arrival hides the keyboard and pins the end for new or manual routes. It
        // then moves focus to the scroll view and the layout, away from the address field.
        mArrivalAddress.setOnItemSelectedListener(new AutoCompleteAddress.OnItemSelectedListener() {
            @Override
            public void onItemSelected(SearchedAddress address) {

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                if (mTimeline == null || mTimeline.isManuallyCreated)
                    mMapView.setEndPlacePinOnMap(address);

                Log.e("Autocomplete", "onItemSelected");
                mScrollView.requestFocus();
                mLayout.requestFocus();
            }
        });


        // Both IME back and enter pull focus onto the layout; only enter also hides the keyboard.
        mNoteView.setOnPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText ctrl) {
                mScrollView.requestFocus();
                mLayout.requestFocus();

            }

            @Override
            public void onImeEnter(BackAwareEditText ctrl) {
                mScrollView.requestFocus();

                mLayout.requestFocus();

                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });
        // Notes are set last, after the note listener is installed.
        if (mTimeline != null)
            mNoteView.setText(mTimeline.notes);
    }

    /**
     * Reads the start fields of mTimeline, keeps the non-empty ones, and joins them with ", ",
     * then cuts the final separator. For example, "Main 1", "Prague" and "" build "Main 1, Prague,
     * " (16 characters), which becomes "Main 1, Prague". When every part is empty the builder
     * stays at length 0 and the result is "".
     */
    private String getDepartureFormattedPlace(Timeline timeline) {
        String formattedString = "";
        ArrayList<String> addressList = new ArrayList<>();
        if (TextHelper.isEmpty(mTimeline.startStreet) == false) {
            addressList.add(mTimeline.startStreet);
        }
        if (TextHelper.isEmpty(mTimeline.startCity) == false) {
            addressList.add(mTimeline.startCity);
        }
        if (TextHelper.isEmpty(mTimeline.startCountry) == false) {
            addressList.add(mTimeline.startCountry);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : addressList) {
            sb.append(s);
            sb.append(", ");
        }
        if (sb.length() > 2)
            formattedString = sb.deleteCharAt(sb.length() - 1).deleteCharAt(sb.length() - 1).toString();


        return formattedString;
    }

    /**
     * Same joining as the departure version, but over the end street, city and country of
     * mTimeline.
     */
    private String getArrivalFormattedPlace(Timeline timeline) {
        String formattedString = "";
        ArrayList<String> addressList = new ArrayList<>();
        if (TextHelper.isEmpty(mTimeline.street) == false) {
            addressList.add(mTimeline.street);
        }
        if (TextHelper.isEmpty(mTimeline.city) == false) {
            addressList.add(mTimeline.city);
        }
        if (TextHelper.isEmpty(mTimeline.country) == false) {
            addressList.add(mTimeline.country);
        }
        StringBuilder sb = new StringBuilder();
        for (String s : addressList) {
            sb.append(s);
            sb.append(", ");
        }
        if (sb.length() > 2) {
            formattedString = sb.deleteCharAt(sb.length() - 1).deleteCharAt(sb.length() - 1).toString();
        }


        return formattedString;
    }


    private void checkFocus() {

    }



    /**
     * Clears focus from whichever view in the activity window holds it; nothing happens when no
     * view is focused.
     */
    @Override
    public void onPause() {
        super.onPause();

        Log.e("ClearFocus", "onPause");
        View v = getActivity().getWindow().getCurrentFocus();

        if (v != null) {
            Log.e("ClearFocus", "onPause - v != null");
            v.clearFocus();
        }
    }

    /**
     * Keeps people with non-zero status and skips the route's own driver, then adds that driver at
     * the top when the timeline has a driver name, a non-zero driverId and a non-zero status. For
     * example, with people 3 (status 1), 5 (status 0) and 7 (status 1) and route driver 7, the
     * list is [7, 3]. The selector then shows [-1, 7, 3] with index 1 selected.
     */
    public void onDriversLoaded(ArrayList<People> listPeople) {
        Log.e("onDriversLoaded", "");
        if (listPeople != null) {
            mListDrivers = new ArrayList<People>();

            for (People people : listPeople) {
                //If timeline != null, should be highlighted the driver who is associated with the route or empty driver. This driver doesn't have to be in driver list
                if (mTimeline != null && mTimeline.driver != null && mTimeline.driverId == people.id) {
                }
                //If timeline == null or timeline.driver is inactive, should not be in driver list as inactive driver (or driver who is associated with the route or empty driver)
                else if (people.status != 0) {
                    mListDrivers.add(people);
                }
            }

            //Don't show route driver or empty driver in driver list. He will be in top
            People unregisteredDriver = null;
            // The status checked here is the timeline's, not the driver's, so a route driver with
            // status 0 in the people table can still be added at the top.
            if (mTimeline != null && !TextHelper.isEmpty(mTimeline.driver) && mTimeline.driverId != 0)
                if (mTimeline.status != 0) {
                    unregisteredDriver = new People();
                    unregisteredDriver.id = mTimeline.driverId;
                    unregisteredDriver.name = mTimeline.driver;
                    mListDrivers.add(0, unregisteredDriver);
                }

            //Route drivers can be pass empty driver. Is not necessary to init empty driver
            //So we set unregistered driver to init
            initDriversSelector(mListDrivers, unregisteredDriver);
        } else {
            mListDrivers = new ArrayList<People>();

            //When loader does not load any data, only the unauthorized driver is offered
            initEmptyDriversSelector();

        }
    }



    /**
     * Index 0 is always the unauthorized entry, and driver i goes to index i+1. A selection is
     * made only when the list is not empty: the matching route driver, or index 0 when there is
     * none. If no id matches, nothing is selected. Integer.valueOf is unboxed for the == test, so
     * ids compare as numbers.
     */
    private void initDriversSelector(List<People> mList, People unregistered_driver) {

        String[] listIds = new String[mList.size() + 1];
        String[] listValues = new String[mList.size() + 1];

        listIds[0] = DRIVER_ID_UNAUTHORIZED;
        listValues[0] = getString(R.string.logbook_unauthorized_driver);

        for (int i = 0; i < mList.size(); i++) {
            listIds[i + 1] = "" + mList.get(i).id;
            listValues[i + 1] = mList.get(i).name;
        }

        mDrivers.setListData(listValues, listIds);

        if (mList.size() > 0) {   //if drivers list is available
            if (unregistered_driver != null) {
                for (int i = 0; i < listIds.length; i++) {
                    if (Integer.valueOf(listIds[i]) == unregistered_driver.id) {
                        mDrivers.setValue(i);
                        return;
                    }
                }
            } else {
                mDrivers.setValue(0);
            }
        }
    }

    // if drivers list is null, prepare empty driver
    private void initEmptyDriversSelector() {
        // Used when the driver loader returns no rows; the unauthorized driver is the only entry
        // and is selected.
        String[] listIds1 = {DRIVER_ID_UNAUTHORIZED};
        String[] listValues1 = new String[1];

        listValues1[0] = getResources().getString(R.string.logbook_unauthorized_driver);
        mDrivers.setListData(listValues1, listIds1);
        mDrivers.setValue(0);
    }

    /**
     * Adds a blank "0" entry at index 0 and the unauthorized entry at 1, with drivers from index
     * 2. A null list counts as empty, and then setListData is not called at all. For example,
     * drivers [4, 9] with bulk driver 9 give ids ["0", "-1", "4", "9"] and select index 3; with no
     * bulk driver, the blank entry at index 0 is selected.
     */
    private void initBulkDriversSelector(List<People> mList, People unregistered_driver) {

        if(mList == null){
            mList = new ArrayList<People>();
        }

        String[] listIds = new String[mList.size() + 2];
        String[] listValues = new String[mList.size() + 2];

        listIds[0] = DRIVER_ID_EMPTY;
        listValues[0] = "";

        listIds[1] = DRIVER_ID_UNAUTHORIZED;
        listValues[1] = getString(R.string.logbook_unauthorized_driver);

        for (int i = 0; i < mList.size(); i++) {
            listIds[i + 2] = "" + mList.get(i).id;
            listValues[i + 2] = mList.get(i).name;
        }

        if (mList.size() > 0) {
            mDrivers.setListData(listValues, listIds);
            if (unregistered_driver != null) {
                for (int i = 0; i < listIds.length; i++) {
                    if (Integer.valueOf(listIds[i]) == unregistered_driver.id) {
                        mDrivers.setValue(i);
                        return;
                    }
                }
            } else {
                mDrivers.setValue(0);
            }
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.logbook_edit_record_menu, menu);
    }

    /**
     * Bulk mode sends without validation. Single mode sends only when isValidData passes. The item
     * is consumed either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.save_record:
                 if(mIsBulkEdit){
                     sendBulkData(getUpdatedBulkData());
                 }else{
                     if (isValidData()) {
                         sendChanges();
                     }
                 }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Changes mBulkEditRouteData in place. parseInt throws NumberFormatException on a non-numeric
     * id, and sendBulkData catches that as a general error. The blank entry gives driverId 0.
     */
    private Route getUpdatedBulkData() {

        mBulkEditRouteData.isPrivate = mPrivateRoute.isChecked();
        mBulkEditRouteData.notes = mNoteView.getText();

        Driver driverObj = new Driver();
        driverObj.driverId = Integer.parseInt(mDrivers.getValueID());
        driverObj.name = mDrivers.getValueName();
        mBulkEditRouteData.driver = driverObj;

        return mBulkEditRouteData;
    }

    /**
     * Any text change from an inline preference opens the Places picker with request code 0. When
     * Play services are missing or need repair the exception is caught and nothing opens.
     */
    @Override
    public void onTextChanged(Object preference, String text) {
        try {
            startActivityForResult(new PlacePicker.IntentBuilder().build(getActivity()), 0);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        }
    }

    /**
     * Checks run in order: departure text, arrival text, then time. The first failure shows its
     * toast and returns false. Equal times also fail, because departure must be strictly earlier
     * than arrival.
     */
    private boolean isValidDepartureArrivalTime(){

        if (TextHelper.isEmpty(mDepartureAddress.getEditText().getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.logbook_route_detail_save_error_none_start_point, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (TextHelper.isEmpty(mArrivalAddress.getEditText().getText().toString().trim())) {
            Toast.makeText(getActivity(), R.string.logbook_route_detail_save_error_none_finish_point, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mDepartureTime.getTime() >= mArrivalTime.getTime()) {
            Toast.makeText(getActivity(), R.string.logbook_route_detail_save_error_startlowerthanend, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /**
     * Non-private routes always need addresses and valid times. Private routes need them only when
     * created, so an existing private route with empty addresses passes this stage. The length
     * check applies only to existing routes that were not created manually.
     */
    private boolean isValidData() {

        boolean isPrivate = mPrivateRoute.isChecked();

        if (isPrivate == false) {
            if(!isValidDepartureArrivalTime()){
                return false;
            }
        } else if (isPrivate == true) {
            // A private route is only validated when it is being created
            if (mTimeline == null) {
                if(!isValidDepartureArrivalTime()){
                    return false;
                }
            }
        }


        if (mTimeline != null && !mTimeline.isManuallyCreated && mLength.getValue() < 0) {// No defined distance between end and start point, but we are in editing existing record from telematics device
            Toast.makeText(getActivity(), R.string.logbook_route_detail_save_error_none_lenght, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Builds ServiceId, IsPrivate and Notes. RouteIds is added only when ids exist, and Driver
     * only when driverId is non-zero. On status true the activity finishes with RESULT_OK if the
     * fragment is still attached. A false status, a parse failure or a network error shows the
     * default error toast and dismisses the wait indicator.
     */
    private void sendBulkData(Route routeData){

        try {
            mLoading.showWait();
            JSONObject data = new JSONObject();
            data.put("ServiceId", routeData.serviceId);
            data.put("IsPrivate", routeData.isPrivate);

            if(routeData.ids != null && routeData.ids.length > 0){
                JSONArray routeIds = new JSONArray();
                for(int i = 0; i < routeData.ids.length; i++){
                   routeIds.put(routeData.ids[i]);
                }
                data.put("RouteIds", routeIds);
            }

            if(routeData.driver != null && routeData.driver.driverId != 0){
                JSONObject driver = new JSONObject();
                driver.put("Id", routeData.driver.driverId);
                driver.put("Name", routeData.driver.name);
                data.put("Driver", driver);
            }

            data.put("Notes", routeData.notes);

            // The query string is assembled by hand; only the JSON payload is passed through
            // Utils.encode.
            String url = ("serviceId=" + routeData.serviceId + "&route_type=log&data="+ Utils.encode(data.toString()));
            Request.INSTANCE.makeRequest("updateLogbookRouteBulk.json", url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonResponse) {
                    try {
                        if (jsonResponse.getBoolean("status") == true) {
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }

                        }
                        else {
                            //nastala chyba
                            showError(Application.getApplication().getString(R.string.app_message_error_default));
                        }
                    } catch (JSONException e) {
                        //nastala chyba
                        showError(Application.getApplication().getString(R.string.app_message_error_default));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showError(Application.getApplication().getString(R.string.app_message_error_default));
                }
            });
        } catch (Exception e) {
            // Any exception while building the request, such as a JSONException, ends in the
            // default error toast and a dismissed wait indicator.
            showError(getString(R.string.app_message_error_default));
        }
    }

    /**
     * RouteData holds departure then arrival, in that order. Status is always 1, and Driver is
     * always included, parsed from the selected id. A parse failure is caught below and shown as a
     * save error.
     */
    public void sendChanges() {

        try {
            mLoading.showWait();
            JSONObject data = new JSONObject();

            JSONArray routeData = new JSONArray();

            JSONObject departureData = getDepartureData();
            routeData.put(departureData);

            JSONObject arrivalData = getArrivalData();
            routeData.put(arrivalData);

            data.put("RouteData", routeData);
            data.put("IsPrivate", mPrivateRoute.isChecked());
            data.put("ServiceId", mLogbookInterface.getLogbook().id);
            data.put("Distance", mLength.getValue());

            JSONObject driver = new JSONObject();
            driver.put("Id", Integer.parseInt(mDrivers.getValueID()));
            driver.put("Name", mDrivers.getValueName());
            data.put("Driver", driver);

            data.put("Notes", mNoteView.getText());
            data.put("Status", 1);

            String url = "";
            String method;


            // For an existing route with map route id -1, urlParams stays empty and the URL starts
            // with "&route_type=log". A new route uses the create method without route_type.
            if (mTimeline != null) {
                String urlParams = "";

                if (mMapView.getRouteID() != -1)
                    urlParams = "routeId=" + mMapView.getRouteID();
                url = urlParams + "&route_type=log&data="+ Utils.encode(data.toString());

                method = "updateLogbookRoute.json";
            } else {
                url = "&data="+ Utils.encode(data.toString());
                method = "createLogbookRoute.json";
            }
            Log.e("SendChanges", "request: " + url);

            Request.INSTANCE.makeRequest(method, url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonResponse) {
                    Log.e("SendChanges", "response: " + jsonResponse.toString());
                    try {
                        // Error text comes first from error_message, then from error_status, and
                        // only then falls back to the generic save error.
                        if (jsonResponse.getBoolean("status") == true) {
                            Toast.makeText(Application.getApplication(), R.string.logbook_timeline_message_save_success, Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);

                                getActivity().finish();
                            }
                        } else if (jsonResponse.has("error_message")) {
                            showError(jsonResponse.getString("error_message"));
                        } else if (jsonResponse.has("error_status")) {
                            showError(jsonResponse.getString("error_status"));
                        } else {
                            //nastala chyba
                            showError(getString(R.string.logbook_route_detail_message_save_error));
                        }
                    } catch (JSONException e) {
                        //nastala chyba
                        showError(getString(R.string.logbook_route_detail_message_save_error));
                        Log.e("SendChanges", "parse error", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    showError(getString(R.string.logbook_route_detail_message_save_error));
                    Log.e("SendChanges", "error", volleyError);
                }
            });
        } catch (Exception e) {
            showError(getString(R.string.logbook_route_detail_message_save_error));
            Log.e("SendChanges", "error", e);
        }
    }

    /**
     * Uses the application context for the toast and always dismisses the wait indicator, so every
     * failure path ends the loading state.
     */
    private void showError(String message) {
        Toast.makeText(Application.getApplication(), message, Toast.LENGTH_SHORT).show();
        mLoading.dismissWait();
    }

    /**
     * Sends the structured address when one was chosen, with Lat and Lon only when it has a
     * location. Otherwise the typed text goes as Street, with empty Country, City and ZipCode.
     * Time is whatever DateTimePicker.getTime returns.
     */
    public JSONObject getDepartureData() throws JSONException {
        JSONObject departureData = new JSONObject();
        SearchedAddress searchedAddress = mDepartureAddress.getAddress();
        if (searchedAddress != null) {
            departureData.put("Country", searchedAddress.country);
            departureData.put("City", searchedAddress.city);
            departureData.put("Street", searchedAddress.street);
            departureData.put("ZipCode", searchedAddress.zipCode);
            if (searchedAddress.location != null) {
                departureData.put("Lat", searchedAddress.location.latitude);
                departureData.put("Lon", searchedAddress.location.longitude);
            }
        } else { //No address was chosen from the autocomplete, so the typed text is sent as the street
            departureData.put("Country", "");
            departureData.put("City", "");
            departureData.put("ZipCode", "");
            departureData.put("Street", mDepartureAddress.getEditText().getText().toString());
        }
        departureData.put("Time", mDepartureTime.getTime());
        return departureData;
    }

    /**
     * Sends the stored checksum and saves any checksum the server returns. When data_status is
     * "updated" and People is present, all stored people are deleted and the new list is inserted
     * if it is not empty. Any other status leaves the store as it is. Both the success and error
     * paths dismiss the wait indicator, even after a JSON parse failure.
     */
    private void downloadLogbookDrivers() {

        Request.INSTANCE.makeRequest("getLogbookUser.json", "&checksum="+ Utils.encode(StoreHelper.INSTANCE.getString("LOGBOOK_PEOPLE_CHECKSUM")), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonResponse) {
                Log.e(null, jsonResponse.toString());
                try {
                    if (jsonResponse.has("Checksum")) {
                        String checksum = jsonResponse.getString("Checksum");
                        StoreHelper.INSTANCE.saveString("LOGBOOK_PEOPLE_CHECKSUM", checksum);
                    }

                    if (jsonResponse.has("data_status") && jsonResponse.has("People")) {
                        String dataStatus = jsonResponse.getString("data_status");
                        JSONArray peopleList = jsonResponse.getJSONArray("People");

                        if (dataStatus.equals("updated")) {
                            Log.e("", "Updating people");
                            PeopleMeta.deleteAll();
                            if (peopleList.length() > 0) {
                                PeopleMeta.insert(peopleList);
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("mLoading", "dismissWait");
                mLoading.dismissWait();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //nastala chyba
                Log.e(null, volleyError.toString());
                mLoading.dismissWait();
            }
        });
    }

    /**
     * Mirrors getDepartureData for the arrival field and time.
     */
    public JSONObject getArrivalData() throws JSONException {
        JSONObject arrivalData = new JSONObject();

        SearchedAddress searchedAddress = mArrivalAddress.getAddress();
        if (searchedAddress != null) {
            arrivalData.put("Country", searchedAddress.country);
            arrivalData.put("City", searchedAddress.city);
            arrivalData.put("Street", searchedAddress.street);
            arrivalData.put("ZipCode", searchedAddress.zipCode);
            if (searchedAddress.location != null) {
                arrivalData.put("Lat", searchedAddress.location.latitude);
                arrivalData.put("Lon", searchedAddress.location.longitude);
            }
        } else { //No address was chosen from the autocomplete, so the typed text is sent as the street
            arrivalData.put("Country", "");
            arrivalData.put("City", "");
            arrivalData.put("ZipCode", "");
            arrivalData.put("Street", mArrivalAddress.getEditText().getText().toString());
        }
        arrivalData.put("Time", mArrivalTime.getTime());
        return arrivalData;
    }

    ///<editor-fold desc="Loaders">
    @Override
    public void onClick(View v) {

    }

    /**
     * LOADER_ROUTE reads mTimeline.id, so it may only be started while mTimeline is non-null, as
     * onMapReady ensures. Unknown ids return null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_DRIVER) {
            return PeopleMeta.getLoader(getActivity());
        } else if (id == LOADER_ROUTE) {
            return TimelineMeta.getLoaderWithId(getActivity(), mTimeline.id);
        }
        return null;
    }

    /**
     * Driver rows are each turned into People; a null or empty cursor falls back to the
     * unauthorized-only selector. The first route row replaces mTimeline, is pushed to the
     * activity, fills the form and refreshes the map. An empty route cursor leaves the form
     * unfilled.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        if (loader.getId() == LOADER_DRIVER) {

            if (data != null && data.moveToFirst()) {
                ArrayList<People> listPeople = new ArrayList<People>();
                do {
                    listPeople.add(PeopleMeta.make(data));
                } while (data.moveToNext());
                onDriversLoaded(listPeople);
            } else {
                onDriversLoaded(null);
            }
        } else if (loader.getId() == LOADER_ROUTE) {
            if (data != null && data.moveToFirst()) {
                mTimeline = TimelineMeta.make(data);
                mInterface.setTimeline(mTimeline);

                setData();
                mMapView.refreshData();

            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
    ///</editor-fold>


}
