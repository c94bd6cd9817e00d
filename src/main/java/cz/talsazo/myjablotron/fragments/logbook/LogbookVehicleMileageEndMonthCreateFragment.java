/*
 * Lets the user enter an end-of-month vehicle status (a month and year, mileage, fuel volume and a
 * note) and posts it as a MonthlyStatus lifetime record. Like the mileage form, it needs a host
 * activity that implements VehicleRecordInterface, LogbookInterface and OnLoading, cast in
 * onAttach. onActivityCreated sets the picker to its default time and prefills the note from the
 * host's timeline. The save menu item calls sendChanges, which dates the record from the picker
 * and sends it through Request.INSTANCE. A true status finishes the activity with RESULT_OK; other
 * outcomes hide the wait indicator and show an error toast.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.ui.PlacePicker;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.OnLoading;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.VehicleRecordInterface;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.view.MonthYearPicker;
import cz.talsazo.myjablotron.view.NoteView;
import cz.talsazo.myjablotron.view.SummaryTextNumeric;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class LogbookVehicleMileageEndMonthCreateFragment extends Fragment implements InlineEditTextPreference.OnTextChangedListener, View.OnClickListener {

    private VehicleRecordInterface mInterface;
    private LogbookInterface mLogbookInterface;
    private Timeline mTimeline;
    private Logbook mLogbook;
    private OnLoading mLoading;

    /**
     * Supplies the record's Time in sendChanges; it gets its default value in onActivityCreated.
     */
    private MonthYearPicker mMonthYearPicker;
    private SummaryTextNumeric mCreateMileage;
    /**
     * Fuel input shown with the fuel unit and two decimal places; its value is posted as
     * FuelVolume.
     */
    private SummaryTextNumeric mCreateFuel;
    private NoteView mNoteView;

    /**
     * No arguments are stored; the form reads its data from the host activity.
     */
    public static LogbookVehicleMileageEndMonthCreateFragment newInstance() {
        final LogbookVehicleMileageEndMonthCreateFragment fragment = new LogbookVehicleMileageEndMonthCreateFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed because the fragment manager attaches the returned view itself.
        View root = inflater.inflate(R.layout.logbook_vehicle_mileage_end_month_fragment, null, false);
        mMonthYearPicker = (MonthYearPicker) root.findViewById(R.id.logbook_detail_mileage_end_month_picker);
        mCreateMileage = (SummaryTextNumeric) root.findViewById(R.id.logbook_detail_mileage_end_month_create_mileage);
        mCreateFuel = (SummaryTextNumeric) root.findViewById(R.id.logbook_detail_mileage_end_month_create_fuel);
        mNoteView = (NoteView) root.findViewById(R.id.logbook_detail_mileage_end_month_note);

        // Mileage shows the distance unit with whole numbers and fuel shows the fuel unit with two
        // decimals; both start in their empty state.
        mCreateMileage.setAppendedText(LogbookUtils.getDistanceUnit());
        mCreateMileage.setCountDecimalPlaces(0);
        mCreateMileage.setEmptyValue();

        mCreateFuel.setAppendedText(LogbookUtils.getFuelUnit());
        mCreateFuel.setCountDecimalPlaces(2);
        mCreateFuel.setEmptyValue();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast fails with ClassCastException unless the activity implements that interface.
        mInterface = (VehicleRecordInterface) activity;
        mLogbookInterface = (LogbookInterface) activity;
        mLoading = (OnLoading) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's wait indicator every time the fragment resumes.
        mLoading.dismissWait();
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Needed for onCreateOptionsMenu to run and show the save item.
        setHasOptionsMenu(true);
        mTimeline = mInterface.getTimeline();
        mLogbook = mLogbookInterface.getLogbook();
        (((JAActivity) getActivity()).getSupportActionBar()).setTitle(R.string.logbook_timeline_end_of_month_detail_title);
        // Runs after onCreateView has bound the picker, so the picker has its default before the
        // user can press save.
        mMonthYearPicker.setDefaultTime();
        // With no timeline the note field keeps its initial content.
        if (mTimeline != null) {
            mNoteView.setText(mTimeline.notes);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("ClearFocus", "onPause");
        // Clears focus from the focused view in the window when the fragment pauses.
        View v = getActivity().getWindow().getCurrentFocus();
        if (v != null) {
            Log.e("ClearFocus", "onPause - v != null");
            v.clearFocus();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e("menumenumenu", "onCreateOptionsMenu");
        // The menu supplies the save_record item used below.
        inflater.inflate(R.menu.logbook_edit_record_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("menumenumenu", "onOptionsItemSelected");
        switch (item.getItemId()) {
            // Save starts the upload and consumes the event.
            case R.id.save_record:
                sendChanges();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    public void onTextChanged(Object preference, String text) {
        // A text change from an inline preference opens the place picker with request code 0; Play
        // Services exceptions are caught and no picker opens.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(getActivity()), 0);
        } catch (GooglePlayServicesRepairableException x) {

        } catch (GooglePlayServicesNotAvailableException x) {

        }
    }

    public void sendChanges() {
        try {
            // Each failure path below dismisses this indicator; on success it stays up while the
            // activity finishes.
            mLoading.showWait();
            JSONObject data = new JSONObject();
            data.put("ServiceId", mLogbookInterface.getLogbook().id);
            // The record is dated by the month the user picked, not by the current clock.
            data.put("Time", mMonthYearPicker.getTime());
            JSONObject recordData = new JSONObject();
            recordData.put("Mileage", mCreateMileage.getValue());
            // Fuel volume travels next to mileage inside LifetimeRecordData.
            recordData.put("FuelVolume", mCreateFuel.getValue());
            data.put("LifetimeRecordData", recordData);
            data.put("LifetimeRecordType", "MonthlyStatus");
            data.put("Notes", mNoteView.getText());
            data.put("Status", 1);
            // The record type is sent twice: as a separate lifetime_record_type form field and
            // inside the URL-encoded JSON.
            final String request = "lifetime_record_type=MonthlyStatus&data=" + URLEncoder.encode(data.toString(), "UTF-8");

            Log.e("SendChanges", "request: " + request);
            Request.INSTANCE.makeRequest("createLogbookLifetime.json", request, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("SendChanges", "response: " + response.toString());
                    try {
                        // A missing or non-boolean status throws JSONException and is handled in
                        // the catch below.
                        if (response.getBoolean("status")) {
                            Toast.makeText(Application.getApplication(), R.string.logbook_timeline_message_save_success, Toast.LENGTH_SHORT).show();
                            // Guards against a reply arriving after the fragment has been detached
                            // from its activity.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            mLoading.dismissWait();
                            // An absent error_message yields no text, so the generic save error is
                            // shown instead.
                            String errorMessage = response.optString("error_message");
                            if (!TextHelper.isEmpty(errorMessage)) {
                                Toast.makeText(Application.getApplication(), errorMessage, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException x) {
                        // The reply could not be read as a status flag; the user sees the generic
                        // save error.
                        mLoading.dismissWait();
                        Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: the form stays open for another attempt.
                    Toast.makeText(Application.getApplication(), R.string.logbook_expense_detail_message_save_error, Toast.LENGTH_SHORT).show();
                    mLoading.dismissWait();
                    Log.e("SendChanges", "error", error);
                }
            });

        } catch (Exception x) {
            // Failures while building the request body are only logged.
            Log.e("SendChanges", "error", x);
        }
    }

    /**
     * True when d is within delta of zero, bounds included: with delta 0.5, the value -0.5 gives
     * true and 0.6 gives false.
     */
    private boolean isZero(double d, double delta) {
        return d >= -delta && d <= delta;
    }

    @Override
    public void onClick(View v) {
    }
}
