/*
 * Edits an existing fuel expense or creates a new one for a vehicle logbook. onCreateView links
 * the address, time, fuel type, price, volume, price-per-unit and note fields, and the host
 * activity supplies the current timeline entry and logbook. When onMapReady is called, an existing
 * entry is first reloaded by id through a cursor loader and stored back on the activity before
 * setData fills the form. With no entry, the form is filled with defaults straight away. The save
 * menu item checks the numbers, then posts them as URL-encoded JSON to an update or create
 * endpoint, and finishes the activity on a true status.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.Preference;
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
import cz.talsazo.myjablotron.view.SummaryTextString;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import cz.talsazo.myjablotron.view.preferences.SummaryEditTextPreferenceNumericWithAppend;
import cz.dalmenia.core.comm.api.Request;

import java.net.URLEncoder;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the fuel expense form; besides its own layout it acts as loader callback, menu handler and
 * listener for the place field and preferences.
 */
public class LogbookVehicleFuelExpenseEditFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, InlineEditTextPreference.OnTextChangedListener, View.OnClickListener, Preference.OnPreferenceChangeListener {

    private ScrollView mScrollView;
    private LinearLayout mLayout;

    private MapView mMapView;
    private DateTimePicker mPlaceTime;
    private SummaryTextString mTypeFuel;
    private SummaryTextNumeric mPrice;
    private SummaryTextNumeric mAmount;
    private SummaryTextNumeric mPricePerUnit;
    private List<People> mListDrivers;
    private OnLoading mLoading;
    private AutoCompleteAddress mPlaceAddress;
    private NoteView mNoteView;

    private Timeline mTimeline;
    private Logbook mLogbook;
    private LogbookInterface mLogbookInterface;
    private VehicleRecordInterface mInterface;
    /**
     * True while the address text holds a place that was set from the entry or picked from
     * suggestions. The next text change then removes the fuel pin, and every text change clears
     * the flag again.
     */
    private boolean mIsSetPlace;

    private final String DRIVER_ID_NOT_CHOOSEN = "0";

    /**
     * The arguments bundle is left empty; every value the form shows comes from the host
     * activity's interfaces, not from arguments.
     */
    public static LogbookVehicleFuelExpenseEditFragment newInstance() {
        LogbookVehicleFuelExpenseEditFragment fragment = new LogbookVehicleFuelExpenseEditFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public LogbookVehicleFuelExpenseEditFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout params on the layout's root element are not applied
        // against the container.
        View view = inflater.inflate(R.layout.logbook_vehicle_expense_fuel_edit_fragment, null, false);

        mScrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        mLayout = (LinearLayout) view.findViewById(R.id.layout);

        mMapView = (MapView) view.findViewById(R.id.logbook_detail_expense_fuel_map);
        mPlaceAddress = (AutoCompleteAddress) view.findViewById(R.id.logbook_detail_expense_fuel_place_address);
        mPlaceTime = (DateTimePicker) view.findViewById(R.id.logbook_detail_expense_fuel_place_time);
        mTypeFuel = (SummaryTextString) view.findViewById(R.id.logbook_detail_expense_fuel_type);
        mPrice = (SummaryTextNumeric) view.findViewById(R.id.logbook_detail_expense_fuel_price);
        mAmount = (SummaryTextNumeric) view.findViewById(R.id.logbook_detail_expense_fuel_amount);
        mPricePerUnit = (SummaryTextNumeric) view.findViewById(R.id.logbook_detail_expense_fuel_price_per_unit);
        mNoteView = (NoteView) view.findViewById(R.id.logbook_detail_expense_fuel_note);

        // Back or Enter on the note's keyboard moves focus to the scroll view and then the inner
        // layout, so the note loses focus. Enter also hides the soft keyboard, using this fragment
        // view's window token.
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
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        });

        mPlaceAddress.setHint(getString(R.string.logbook_record_detail_placeholder_place));
        // When the address field loses focus, input moves on to the note and the keyboard is
        // opened for its edit text.
        mPlaceAddress.setOnFocusLostListener(new InlineEditText.OnFocusLost() {
            @Override
            public void onLostFocus() {
                mNoteView.requestFoc();
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(mNoteView.getEditText(), 0);
            }
        });

        // Each of the three fuel fields recalculates one of the others when changed
        mPrice.setAppendedText(LogbookUtils.getCurrency());
        // Each numeric field shows two decimals and starts empty, so a new expense has no preset
        // amounts.
        mPrice.setCountDecimalPlaces(2);
        mPrice.setEmptyValue();
        mPrice.setOnChangeListener(new SummaryTextNumeric.OnChangeListener() {
            @Override
            public void onChangeListener(double value) {

                double amount = mAmount.getValue();
                double pricePerUnit = mPricePerUnit.getValue();
                double priceTotal = mPrice.getValue();

                double result;

                // When all three are filled, editing the total keeps the volume and recomputes the
                // unit price: total 1500, volume 40 gives 37.5. Every divisor here has passed a
                // hasValue check, so it is above the zero tolerance.
                if (hasAllThreeValues()) {
                    result = priceTotal / amount;
                    Log.e("prefSetValue", "1 value: " + result);
                    mPricePerUnit.setValue(result);
                } else if (hasValuePriceTotal() && hasValuePricePerUnit()) {
                    result = priceTotal / pricePerUnit;
                    Log.e("prefSetValue", "2 value: " + result);
                    mAmount.setValue(result);
                } else if (hasValuePriceTotal() && hasValueAmount()) {
                    result = priceTotal / amount;
                    Log.e("prefSetValue", "3 value: " + result);
                    mPricePerUnit.setValue(result);
                }
            }
        });

        mAmount.setAppendedText(LogbookUtils.getFuelUnit());
        mAmount.setCountDecimalPlaces(2);
        mAmount.setEmptyValue();
        mAmount.setOnChangeListener(new SummaryTextNumeric.OnChangeListener() {
            @Override
            public void onChangeListener(double value) {

                double amount = mAmount.getValue();
                double pricePerUnit = mPricePerUnit.getValue();
                double priceTotal = mPrice.getValue();

                double result;

                // When all three are filled, editing the volume keeps the total and recomputes the
                // unit price: total 1500, volume 50 gives 30.
                if (hasAllThreeValues()) {
                    result = priceTotal / amount;
                    Log.e("prefSetValue", "7 value: " + result);
                    mPricePerUnit.setValue(result);
                } else if (hasValueAmount() && hasValuePricePerUnit()) {
                    result = pricePerUnit * amount;
                    Log.e("prefSetValue", "8 value: " + result);
                    mPrice.setValue(result);
                } else if (hasValueAmount() && hasValuePriceTotal()) {
                    result = priceTotal / amount;
                    Log.e("prefSetValue", "9 value: " + result);
                    mPricePerUnit.setValue(result);
                }
            }
        });

        mPricePerUnit.setAppendedText(LogbookUtils.getPricePerUnit(getActivity()));
        mPricePerUnit.setCountDecimalPlaces(2);
        mPricePerUnit.setEmptyValue();
        mPricePerUnit.setOnChangeListener(new SummaryTextNumeric.OnChangeListener() {
            @Override
            public void onChangeListener(double value) {

                double amount = mAmount.getValue();
                double pricePerUnit = mPricePerUnit.getValue();
                double priceTotal = mPrice.getValue();

                double result;

                // When all three are filled, editing the unit price keeps the total and recomputes
                // the volume: total 1500, unit price 30 gives 50.
                if (hasAllThreeValues()) {
                    result = priceTotal / pricePerUnit;
                    Log.e("prefSetValue", "4 value: " + result);
                    mAmount.setValue(result);
                } else if (hasValuePricePerUnit() && hasValuePriceTotal()) {
                    result = priceTotal / pricePerUnit;
                    Log.e("prefSetValue", "5 value: " + result);
                    mAmount.setValue(result);
                } else if (hasValuePricePerUnit() && hasValueAmount()) {
                    result = pricePerUnit * amount;
                    Log.e("prefSetValue", "6 value: " + result);
                    mPrice.setValue(result);
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement all three interfaces; if it lacks any one, these casts
        // throw ClassCastException when the fragment attaches.
        mInterface = (VehicleRecordInterface) activity;
        mLogbookInterface = (LogbookInterface) activity;
        mLoading = (OnLoading) activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked, and the save item would not
        // appear.
        setHasOptionsMenu(true);

        // mTimeline is null for a new expense. That null later selects the create endpoint and
        // skips both the loader and the field prefill.
        mTimeline = mInterface.getTimeline();
        mLogbook = mLogbookInterface.getLogbook();

        ((JAActivity) getActivity()).getSupportActionBar().setTitle(R.string.logbook_timeline_fuel_detail_title);

        initMap();
    }

    private void initMap() {
        // The map gets the timeline entry only when the lifetime type is null, or is neither
        // mileage nor monthlyStatus.
        if (mInterface.getLifetimeType() == null || (mInterface.getLifetimeType() != Lifetime.RecordType.mileage
                && mInterface.getLifetimeType() != Lifetime.RecordType.monthlyStatus)) {
            mMapView.setTimeline(mTimeline);
        }

        mMapView.initMap();
    }

    /**
     * With an existing entry, loader id 0 re-reads it by id before the form is filled. initLoader
     * reuses a loader that already has that id. Without an entry, the form is filled at once.
     */
    public void onMapReady() {
        if (mTimeline != null) {
            getLoaderManager().initLoader(0, null, this);
        } else setData();
    }

    private void setData() {
        if (mTimeline != null) {
            mIsSetPlace = true;
            // The flag is set before the place is written, so the next text change counts as an
            // edit of a set place and removes its pin.
            mPlaceAddress.setPlace(mTimeline.place, new LatLng(mTimeline.expenseLat, mTimeline.expenseLon));
        }
        // The pin is removed when the text follows a set place, or when it became empty. The
        // boolean tells the map whether the field is now empty. Clearing the flag afterwards stops
        // further typing from removing the pin again.
        mPlaceAddress.setOnTextChangedListener(new AutoCompleteAddress.OnTextChangedListener() {
            @Override
            public void onTextChanged(String value) {

                if (mIsSetPlace || TextHelper.isEmpty(value)) {
                    Log.e("PlaceRemove", "onTextChanged: mIsSetPlace == " + mIsSetPlace + ", value == " + TextHelper.isEmpty(value));
                    mMapView.removeFuelExpensePin(TextHelper.isEmpty(value));
                }
                mIsSetPlace = false;
            }
        });

        mPlaceAddress.setOnItemSelectedListener(new AutoCompleteAddress.OnItemSelectedListener() {

            @Override
            public void onItemSelected(SearchedAddress mAddress) {
                // Choosing a suggestion marks the place as set, pins it on the map and moves focus
                // to the note.
                mIsSetPlace = true;
                final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mMapView.setFuelExpensePlacePinOnMap(mAddress);

                mNoteView.requestFoc();
            }
        });

        // A stored time of 0 counts as unset, so the current time is used instead.
        if (mTimeline != null && mTimeline.time != 0) mPlaceTime.setTime(mTimeline.time);
        else mPlaceTime.setTime(Utils.getCurrentTime());

        // The fuel type comes from the entry's own value first, then from the logbook's default.
        // If both are empty, the field keeps its current value.
        if (mTimeline != null && !TextHelper.isEmpty(mTimeline.expenseFuelType)) {
            mTypeFuel.setValue(mTimeline.expenseFuelType);
        } else if (!TextHelper.isEmpty(mLogbook.fuelType)) {
            mTypeFuel.setValue(mLogbook.fuelType);
        }

        // The numeric fields and the note are filled only from an existing entry; a new expense
        // keeps the empty values set in onCreateView.
        if (mTimeline != null) mPrice.setValue(mTimeline.price);

        if (mTimeline != null) mAmount.setValue(mTimeline.volume);

        if (mTimeline != null) mPricePerUnit.setValue(mTimeline.pricePerUnit);

        if (mTimeline != null) mNoteView.setText(mTimeline.notes);

        // The wait indicator is dismissed only here, after every fill, whether from the loader or
        // directly.
        mLoading.dismissWait();
        Log.e("Timeline", "dismissWait");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e("ClearFocus", "onPause");
        // On pause, whichever view in the activity window has focus loses it.
        View v = getActivity().getWindow().getCurrentFocus();
        if (v != null) {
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
        // This runs only after onMapReady saw a non-null mTimeline, so mTimeline.id is available
        // here.
        return TimelineMeta.getLoaderWithId(getActivity(), mTimeline.id);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor returns without calling setData, so the form stays unfilled and
        // the wait indicator stays up.
        if (data == null || !data.moveToFirst()) {
            return;
        }

        mTimeline = TimelineMeta.make(data);
        // The freshly read entry replaces the local one and is handed back to the activity, so
        // both see the same data.
        mInterface.setTimeline(mTimeline);

        setData();

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    private boolean isValidData() {

        // Only negative values are rejected; zero and positive amounts pass and are sent.
        if (mPricePerUnit.getValue() < 0 || mAmount.getValue() < 0 || mPrice.getValue() < 0) {
            Toast.makeText(getActivity(), getString(R.string.logbook_expense_fuel_save_error_not_filled, LogbookUtils.getCurrency()), Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e("menumenumenu", "onCreateOptionsMenu");
        inflater.inflate(R.menu.logbook_edit_record_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("menumenumenu", "onOptionsItemSelected");
        switch (item.getItemId()) {
            case R.id.save_record:
                // The save item is consumed whether or not the data passed the check; sendChanges
                // runs only when it did.
                if (isValidData()) {
                    sendChanges();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onTextChanged(Object view, String value) {
        try {
            // Any text change from a preference listened to here opens the Play Services place
            // picker, with request code 0.
            PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
            startActivityForResult(builder.build(getActivity()), 0);
        } catch (GooglePlayServicesRepairableException e) {

        } catch (GooglePlayServicesNotAvailableException e) {

        }
    }

    public void sendChanges() {
        try {
            mLoading.showWait();
            JSONObject obj = new JSONObject();
            // ServiceId is read again from the logbook interface at save time, not taken from the
            // field stored in onActivityCreated.
            obj.put("ServiceId", mLogbookInterface.getLogbook().id);
            Log.e("DateTime", mPlaceTime.getTime() + "");
            obj.put("Time", mPlaceTime.getTime());
            obj.put("Price", mPrice.getValue());
            // Place is sent as the raw field text. Lat and Lon are added only when the address
            // field holds a location.
            obj.put("Place", mPlaceAddress.getEditText().getText().toString());

            if (mPlaceAddress.getLocation() != null) {
                LatLng latlng = mPlaceAddress.getLocation();
                obj.put("Lat", latlng.latitude);
                obj.put("Lon", latlng.longitude);
            }

            // The fuel-specific values go into a nested ExpenseData object, next to ExpenseType
            // "Fuel".
            JSONObject objFuel = new JSONObject();
            objFuel.put("FuelType", mTypeFuel.getValue());
            objFuel.put("PricePerUnit", mPricePerUnit.getValue());
            objFuel.put("Volume", mAmount.getValue());

            obj.put("ExpenseType", "Fuel");
            obj.put("ExpenseData", objFuel);
            obj.put("Notes", mNoteView.getText());
            obj.put("Status", 1);

            String url = "";
            String params = "";
            if (mTimeline != null) {
                String expenseType = Expense.ExpenseType.fuel.toString();
                // Upper-cases the first letter and lower-cases the rest; a constant whose text is
                // "fuel" gives "Fuel".
                String expense_type = expenseType.substring(0, 1).toUpperCase() + expenseType.substring(1).toLowerCase();
                params += "expenseId=" + mTimeline.id + "&expense_type=" + expense_type;
                // The update endpoint gets the entry id and the expense type in the query-style
                // parameters.
                url = "updateLogbookExpense.json";
            } else {
                // On create, params stays empty, so the body begins with "&data=".
                url = "createLogbookExpense.json";
            }

            // The JSON is URL-encoded and appended to the form-style body.
            String request = params + "&data=" + URLEncoder.encode(obj.toString(), "UTF-8");

            Log.e("SendChanges", "request: " + request);

            Request.INSTANCE.makeRequest(url, request, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("SendChanges", "response: " + response.toString());

                    try {
                        // The response must have a boolean status. If it is missing, getBoolean
                        // throws JSONException and the catch below dismisses the wait.
                        if (response.getBoolean("status")) {
                            // The application context lets the toast show even if the fragment has
                            // been detached; the activity is finished with RESULT_OK only while it
                            // is still attached.
                            Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_success, Toast.LENGTH_SHORT).show();
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            mLoading.dismissWait();
                            Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        mLoading.dismissWait();
                        Log.e("SendChanges", "parse error", e);
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error the user sees the save error and the form stays
                    // open for another try.
                    Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                    mLoading.dismissWait();
                    Log.e("SendChanges", "error", error);
                }
            });
        } catch (Exception e) {
            // Failures while building the JSON or encoding the body are only logged, and no
            // request is sent.
            Log.e("SendChanges", "error", e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * A value counts as filled only if it is positive and outside the ±0.00001 band; 0.000005 and
     * any negative number count as empty.
     */
    private boolean hasValuePricePerUnit() {
        return !isZero(mPricePerUnit.getValue(), 0.00001) && !(mPricePerUnit.getValue() < 0);
    }

    private boolean hasValuePriceTotal() {
        return !isZero(mPrice.getValue(), 0.00001) && !(mPrice.getValue() < 0);
    }

    private boolean hasValueAmount() {
        return !isZero(mAmount.getValue(), 0.00001) && !(mAmount.getValue() < 0);
    }

    /**
     * True only when volume, unit price and total all count as filled; each listener checks this
     * first, before its two-field cases.
     */
    private boolean hasAllThreeValues() {
        return hasValueAmount() && hasValuePricePerUnit() && hasValuePriceTotal();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!(preference instanceof SummaryEditTextPreferenceNumericWithAppend)) {
            return false;
        }

        mAmount.getValue();
        mPricePerUnit.getValue();
        mPrice.getValue();

        return false;
    }

    private void checkFocus() {
    }

    /**
     * Inclusive band check: valueChanged lies within [-nearlyZero, nearlyZero], so exactly
     * ±0.00001 also counts as zero.
     */
    private boolean isZero(double valueChanged, double nearlyZero) {
        return valueChanged >= -nearlyZero && valueChanged <= nearlyZero;
    }
}
