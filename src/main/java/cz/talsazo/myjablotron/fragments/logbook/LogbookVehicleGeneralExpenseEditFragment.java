/*
 * Edits an existing general vehicle expense or creates a new one, covering its time, title, place,
 * price and note, and posts the result to the server. The host activity supplies the record, the
 * logbook and a loading indicator through three interfaces cast in onAttach. onActivityCreated
 * reads the record and starts the map. When onMapReady is called, it either reloads the record
 * through a cursor loader or goes straight to setData, which fills the widgets and dismisses the
 * wait. The save menu item checks the price and calls sendChanges, which finishes the activity
 * with RESULT_OK once the server reports success. A null mTimeline means a new expense throughout,
 * and mIsSetPlace tracks whether the address text still matches the pin on the map.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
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
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.OnLoading;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.common.VehicleRecordInterface;
import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.model.SearchedAddress;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.provider.TimelineMeta;
import cz.talsazo.myjablotron.view.AutoCompleteAddress;
import cz.talsazo.myjablotron.view.BackAwareEditText;
import cz.talsazo.myjablotron.view.DateTimePicker;
import cz.talsazo.myjablotron.view.InlineEditText;
import cz.talsazo.myjablotron.view.MapView;
import cz.talsazo.myjablotron.view.NoteView;
import cz.talsazo.myjablotron.view.SummaryTextNumeric;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.MapPreference;

import java.net.URLEncoder;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements loader callbacks so an existing record can be read fresh from the provider before the
 * form is filled.
 */
public class LogbookVehicleGeneralExpenseEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, InlineEditTextPreference.OnTextChangedListener, View.OnClickListener {
    private Logbook mLogbook;
    private Timeline mTimeline;
    private InlineEditText mPurposeFuel;
    private DateTimePicker mPlaceTime;
    private AutoCompleteAddress mPlaceAddress;
    private NoteView mNoteView;
    private SummaryTextNumeric mPrice;
    private MapView mMapView;
    private List<People> mListDrivers;
    private VehicleRecordInterface mInterface;
    private OnLoading mLoading;
    private LogbookInterface mLogbookInterface;
    /**
     * True while the address text belongs to a place that was set from the record or picked from
     * suggestions; the first edit after that removes the map pin.
     */
    private boolean mIsSetPlace;
    private ScrollView mScrollView;
    private LinearLayout mLayout;
    private final String DRIVER_ID_NOT_CHOOSEN = "0";
    private MapPreference mMapPreference;

    /**
     * The arguments bundle stays empty because every input comes from the host activity's
     * interfaces.
     */
    public static LogbookVehicleGeneralExpenseEditFragment newInstance() {
        LogbookVehicleGeneralExpenseEditFragment fragment = new LogbookVehicleGeneralExpenseEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LogbookVehicleGeneralExpenseEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflating with a null parent and attachToRoot false returns the layout's own root, which
        // onCreateView then hands back.
        View root = inflater.inflate(
                R.layout.logbook_vehicle_expense_general_edit_fragment, null,
                false);

        mScrollView = (ScrollView)root.findViewById(R.id.scroll_view);

        mLayout = (LinearLayout)root.findViewById(R.id.layout);

        mMapView = (MapView)root.findViewById(R.id.logbook_detail_expense_fuel_map);


        mPlaceAddress = (AutoCompleteAddress)root.findViewById(R.id.logbook_detail_expense_general_place_address);
        // Leaving the address moves focus to the note, and the keyboard is shown 500 ms later; the
        // getActivity check covers the fragment detaching during that delay.
        mPlaceAddress.setOnFocusLostListener(new InlineEditText.OnFocusLost() {
            @Override
            public void onLostFocus() {
                mNoteView.requestFoc();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mNoteView.getEditText(), 0);
                    }
                }, 500);
            }
        });
        mPlaceTime = (DateTimePicker)root.findViewById(R.id.logbook_detail_expense_general_place_time);
        mPurposeFuel = (InlineEditText) root.findViewById(R.id.logbook_detail_expense_general_purpose);
        // Works the same way as the address chain, so leaving the purpose field moves focus on to
        // the address field.
        mPurposeFuel.setOnFocusLostListener(new InlineEditText.OnFocusLost() {
            @Override
            public void onLostFocus() {
                mPlaceAddress.requestFoc();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mPlaceAddress.getEditText(), 0);
                    }
                }, 500);
            }
        });

        mPrice = (SummaryTextNumeric) root.findViewById(R.id.logbook_detail_expense_general_price);

        mNoteView = (NoteView) root.findViewById(R.id.logbook_detail_expense_general_note);

        // Back and enter both pass focus to the scroll view and then the layout, which takes focus
        // out of the note; only enter also hides the keyboard.
        mNoteView.setOnPressedListener(new BackAwareEditText.BackPressedListener() {
            @Override
            public void onImeBack(BackAwareEditText editText) {
                mScrollView.requestFocus();
                mLayout.requestFocus();
            }

            @Override
            public void onImeEnter(BackAwareEditText editText) {
                mScrollView.requestFocus();
                mLayout.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });

        mPlaceAddress.setHint(getString(R.string.logbook_record_detail_placeholder_place));
        // The price shows the logbook currency after the number, keeps two decimal places and
        // starts empty, which is the value a new expense is saved with unless it is edited.
        mPrice.setAppendedText(LogbookUtils.getCurrency());
        mPrice.setCountDecimalPlaces(2);
        mPrice.setEmptyValue();

        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement all three interfaces, because any missing one makes these casts
        // throw ClassCastException.
        mInterface = (VehicleRecordInterface)activity;
        mLogbookInterface = (LogbookInterface)activity;
        mLoading = (OnLoading)activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        // A null timeline means a new expense, and both onMapReady and sendChanges branch on it.
        mTimeline = mInterface.getTimeline();
        mLogbook = mLogbookInterface.getLogbook();
        ((JAActivity)getActivity()).getSupportActionBar().setTitle(R.string.logbook_timeline_expense_detail_title);

        // Mileage and monthly status records have no place to show on the map
        if(mInterface.getLifetimeType() != null && (mInterface.getLifetimeType() == Lifetime.RecordType.mileage || mInterface.getLifetimeType() == Lifetime.RecordType.monthlyStatus)){

        }else{
            mMapView.setTimeline(mTimeline);
        }
        // The map is started in both branches, and filling the form waits for onMapReady.
        mMapView.initMap();
    }

    /**
     * With an existing record, loader 0 queries it by id and onLoadFinished later calls setData;
     * without one, setData fills the defaults at once.
     */
    public void onMapReady(){
        if(mTimeline != null){
            getLoaderManager().initLoader(0, null, this);
        }else{
            setData();
        }
    }

    private void setData(){
        if(mTimeline != null){
            // Marks the place taken from the record as matching the pin, so the user's first
            // change to the text clears that pin.
            mIsSetPlace = true;
            mPlaceAddress.setPlace(mTimeline.place, new LatLng(mTimeline.expenseLat, mTimeline.expenseLon));
        }
        mPlaceAddress.setOnTextChangedListener(new AutoCompleteAddress.OnTextChangedListener() {
            @Override
            public void onTextChanged(String text) {
                // The pin is removed only once per placed pin, because the flag is cleared right
                // after, and later keystrokes do not touch the map.
                if(mIsSetPlace){
                    mMapView.removeFuelExpensePin(false);
                }
                mIsSetPlace = false;
            }
        });

        mPlaceAddress.setOnItemSelectedListener(new AutoCompleteAddress.OnItemSelectedListener() {
            @Override
            public void onItemSelected(SearchedAddress searchedAddress) {
                // A picked suggestion is pinned on the map and sets the flag again, so a later
                // edit removes this new pin as well.
                mIsSetPlace = true;
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                mMapView.setFuelExpensePlacePinOnMap(searchedAddress);
                mNoteView.requestFoc();
                inputMethodManager.showSoftInput(mNoteView, 0);
            }
        });

        mPlaceAddress.setOnFocusLostListener(new InlineEditText.OnFocusLost() {
            @Override
            public void onLostFocus() {
                InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                mNoteView.requestFoc();
                inputMethodManager.showSoftInput(mNoteView, 0);
            }
        });


        // A time of 0 counts as unset; a new expense, or a record with time 0, starts at the
        // current time.
        if(mTimeline != null && mTimeline.time != 0){
            mPlaceTime.setTime(mTimeline.time);
        }else{
            mPlaceTime.setTime(Utils.getCurrentTime());
        }

        if(mTimeline != null && !TextHelper.isEmpty(mTimeline.expenseTitle)){
            mPurposeFuel.setText(mTimeline.expenseTitle);
        }

        if(mTimeline != null){
            // For a new expense the empty value set in onCreateView stays in place.
            mPrice.setValue(mTimeline.price);
        }


        if(mTimeline != null){
            mNoteView.setText(mTimeline.notes);
        }

        // Ends the wait once the fields are filled; sendChanges shows it again while saving.
        mLoading.dismissWait();
        Log.e("Timeline", "dismissWait");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("ClearFocus", "onPause");
        View v = getActivity().getWindow().getCurrentFocus();
        if(v != null){
            Log.e("ClearFocus", "onPause - v != null");
            v.clearFocus();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // This is reached only through initLoader in onMapReady, which runs only when mTimeline is
        // non-null, so reading its id here does not hit null.
        return TimelineMeta.getLoaderWithId(getActivity(), mTimeline.id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor skips setData, so the fields keep the values from inflation.
        if (data != null) {
            if(data.moveToFirst()) {
                mTimeline = TimelineMeta.make(data);
                // Hands the reloaded record back to the host, so the host and this form work from
                // the same object.
                mInterface.setTimeline(mTimeline);
                setData();
            }
        }
    }

    /**
     * Only a negative price fails, and zero passes; the error text takes the currency as its
     * format argument.
     */
    private boolean isValidData(){
        if(mPrice.getValue() < 0){
            Toast.makeText(getActivity(), getString(R.string.logbook_expense_general_save_error_not_filled,LogbookUtils.getCurrency()), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e("menumenumenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.logbook_edit_record_menu, menu);
    }

    /**
     * Returns true for the save item even when validation fails, so the menu event counts as
     * handled either way.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("menumenumenu", "onOptionsItemSelected");
        int id = item.getItemId();
        switch(id){
            case R.id.save_record:
                if(isValidData()) {
                    sendChanges();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTextChanged(Object item, String value) {
        // Opens the place picker with request code 0; when Play services are missing or need
        // repair, nothing is opened.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(getActivity()), 0);
        } catch (GooglePlayServicesRepairableException ex) {
        } catch (GooglePlayServicesNotAvailableException ex) {
        }
    }



    /**
     * Builds the JSON payload from the current widget values and sends it as form-style parameters
     * with "data" holding the URL-encoded JSON.
     */
    public void sendChanges(){
        try {

            mLoading.showWait();
            JSONObject jsonData = new JSONObject();

            // The server's ServiceId is the id of the current logbook.
            jsonData.put("ServiceId", mLogbookInterface.getLogbook().id);
            Log.e("DateTime", mPlaceTime.getTime() + "");
            jsonData.put("Time", mPlaceTime.getTime());

            double price = mPrice.getValue();
            jsonData.put("Price", price);

            jsonData.put("Place", mPlaceAddress.getEditText().getText().toString());

            // Lat and Lon are sent only when the address widget holds a location, and are left out
            // of the payload otherwise.
            if(mPlaceAddress.getLocation() != null) {
                LatLng location = mPlaceAddress.getLocation();
                jsonData.put("Lat", location.latitude);
                jsonData.put("Lon", location.longitude);
            }

            JSONObject jsonExpenseData = new JSONObject();
            jsonExpenseData.put("Title", mPurposeFuel.getText());

            // The expense type is fixed for this screen, and the title sits nested inside
            // ExpenseData.
            jsonData.put("ExpenseType", "General");
            jsonData.put("ExpenseData", jsonExpenseData);

            jsonData.put("Notes", mNoteView.getText());
            // Status is always sent as 1.
            jsonData.put("Status", 1);

            String expenseType =  Expense.ExpenseType.general.toString();

            String request = "";
            String url = "";

            // An existing record is updated by its id; a new one goes to the create endpoint with
            // no leading parameters.
            if(mTimeline != null){
                // Capitalises the type name, so for example general becomes General.
                expenseType = expenseType.substring(0, 1).toUpperCase() + expenseType.substring(1).toLowerCase();
                request = "expenseId="+mTimeline.id+"&expense_type="+expenseType;
                url = "updateLogbookExpense.json";
            }else{
                request = "";
                url = "createLogbookExpense.json";
            }

            // For a new expense the request starts with a bare ampersand, for example
            // "&data=%7B...", while an update gives "expenseId=5&expense_type=General&data=...".
            request += "&data="+URLEncoder.encode(jsonData.toString(), "UTF-8");
            Log.e("SendChanges", "request: " + request);
            // The callbacks below run when the request completes, possibly after this fragment has
            // detached.
            cz.dalmenia.core.comm.api.Request.INSTANCE.makeRequest(url, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject result) {
                    Log.e("SendChanges", "response: " + result.toString());
                    try{
                        // The toast uses the application context so it works while detached; the
                        // activity is finished with RESULT_OK only if the fragment is still
                        // attached.
                        if(result.getBoolean("status")) {
                            Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_success, Toast.LENGTH_SHORT).show();
                            if(getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        }else{
                            // On a false status or an unreadable response the wait is dismissed,
                            // so the form stays usable for another attempt.
                            mLoading.dismissWait();
                            Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                        }
                    }catch (JSONException e) {
                        mLoading.dismissWait();
                        Log.e("SendChanges", "parse error", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures show the same save error as a false status.
                    Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                    mLoading.dismissWait();
                    Log.e("SendChanges", "error", error);
                }
            });
        }
        catch (Exception e){
            // Errors while building the request, such as JSON or encoding exceptions, end up
            // logged here.
            Log.e("SendChanges", "error", e);
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onClick(View v) {

    }


    private void checkFocus(){
    }

    /**
     * True when value lies within plus or minus zeroPositive inclusive, for example isZero(0.004,
     * 0.005) is true and isZero(-0.01, 0.005) is false.
     */
    private boolean isZero(double value, double zeroPositive){
        return value >= -zeroPositive && value <= zeroPositive;
    }
}
