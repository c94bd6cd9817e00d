/*
 * Lets the user enter the vehicle's current mileage and a note, and posts them to the server as a
 * lifetime record of type Mileage. The host activity must implement VehicleRecordInterface,
 * LogbookInterface and OnLoading; onAttach casts it to each of them and keeps the references for
 * later lifecycle calls. onActivityCreated reads the timeline and logbook from the host and
 * prefills the note. The save menu item calls sendChanges, which shows a wait indicator, builds a
 * JSON body and sends it through Request.INSTANCE. A true status finishes the activity with
 * RESULT_OK; any other outcome hides the indicator and shows an error toast.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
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
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.view.NoteView;
import cz.talsazo.myjablotron.view.SummaryTextNumeric;
import cz.talsazo.myjablotron.view.preferences.InlineEditTextPreference;
import cz.dalmenia.core.comm.api.Request;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LogbookVehicleMileageCreateFragment extends Fragment implements InlineEditTextPreference.OnTextChangedListener, View.OnClickListener {

    /**
     * Host activity seen as a VehicleRecordInterface, set in onAttach; supplies the timeline whose
     * notes prefill the form.
     */
    private VehicleRecordInterface mInterface;
    private LogbookInterface mLogbookInterface;
    private Timeline mTimeline;
    private Logbook mLogbook;
    private NoteView mNoteView;
    /**
     * Mileage input set up in onCreateView; its getValue is the number that sendChanges posts.
     */
    private SummaryTextNumeric mActualMileage;
    private List<People> mListDrivers;
    private OnLoading mLoading;

    /**
     * The arguments Bundle stays empty, so every value the form needs comes from the host activity
     * and not from arguments.
     */
    public static LogbookVehicleMileageCreateFragment newInstance() {
        final LogbookVehicleMileageCreateFragment fragment = new LogbookVehicleMileageCreateFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View root = inflater.inflate(R.layout.logbook_vehicle_mileage_create_fragment, null, false);
        mActualMileage = (SummaryTextNumeric) root.findViewById(R.id.logbook_detail_mileage_create_actual_mileage);
        mNoteView = (NoteView) root.findViewById(R.id.logbook_detail_mileage_create_note);
        // Shows the distance unit after the number, displays whole numbers only and starts the
        // field in its empty state.
        mActualMileage.setAppendedText(LogbookUtils.getDistanceUnit());
        mActualMileage.setCountDecimalPlaces(0);
        mActualMileage.setEmptyValue();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Each cast throws ClassCastException if the activity lacks that interface, so one
        // activity has to fill all three roles.
        mInterface = (VehicleRecordInterface) activity;
        mLogbookInterface = (LogbookInterface) activity;
        mLoading = (OnLoading) activity;
    }

    /**
     * Flattens a preference tree depth first. Categories and screens are descended into in child
     * order, and each leaf is appended to result, which is also returned. A screen holding
     * category{A,B} followed by C yields [A, B, C].
     */
    private ArrayList<Preference> getPreferenceList(Preference p, ArrayList<Preference> result) {
        if (p instanceof android.preference.PreferenceCategory || p instanceof android.preference.PreferenceScreen) {
            android.preference.PreferenceGroup pGroup = (android.preference.PreferenceGroup) p;
            int pCount = pGroup.getPreferenceCount();
            for (int i = 0; i < pCount; i++)
                getPreferenceList(pGroup.getPreference(i), result);
        } else {
            result.add(p);
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without this, onCreateOptionsMenu is never called and the save item does not appear.
        setHasOptionsMenu(true);
        mTimeline = mInterface.getTimeline();
        mLogbook = mLogbookInterface.getLogbook();
        (((JAActivity) getActivity()).getSupportActionBar()).setTitle(R.string.logbook_timeline_mileage_detail_title);
        // The timeline can be null, in which case the note keeps whatever NoteView starts with.
        if (mTimeline != null) {
            mNoteView.setText(mTimeline.notes);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's wait indicator each time the fragment resumes.
        mLoading.dismissWait();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("ClearFocus", "onPause");
        // Takes focus away from whichever view in the window holds it before the fragment leaves
        // the screen.
        View v = getActivity().getWindow().getCurrentFocus();
        if (v != null) {
            Log.e("ClearFocus", "onPause - v != null");
            v.clearFocus();

        }
    }

    private void checkFocus() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.e("menumenumenu", "onCreateOptionsMenu");
        // The inflated menu holds the save_record item handled in onOptionsItemSelected.
        inflater.inflate(R.menu.logbook_edit_record_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("menumenumenu", "onOptionsItemSelected");
        switch (item.getItemId()) {
            // Save starts the upload; returning true marks the event handled so it is not passed
            // on.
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
        // Any text change reported by an inline preference launches the Google Play Services place
        // picker with request code 0. If Play Services is missing or needs repair, the exception
        // is caught and no picker opens.
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        try {
            startActivityForResult(builder.build(getActivity()), 0);
        } catch (GooglePlayServicesRepairableException x) {

        } catch (GooglePlayServicesNotAvailableException x) {

        }
    }

    public void sendChanges() {
        try {
            // The error and parse-failure paths below dismiss this indicator; the success path
            // leaves it up while the activity finishes.
            mLoading.showWait();
            JSONObject data = new JSONObject();
            // ServiceId is the id of the logbook the host activity supplies.
            data.put("ServiceId", mLogbookInterface.getLogbook().id);
            // Unix time in whole seconds, from integer division of milliseconds: 1500000000123 ms
            // becomes 1500000000.
            data.put("Time", System.currentTimeMillis() / 1000);
            JSONObject recordData = new JSONObject();
            // The mileage goes inside LifetimeRecordData, and LifetimeRecordType names what that
            // nested object holds.
            recordData.put("Mileage", mActualMileage.getValue());
            data.put("LifetimeRecordData", recordData);
            data.put("LifetimeRecordType", "Mileage");
            data.put("Notes", mNoteView.getText());
            data.put("Status", 1);
            // The body is the literal "&data=" followed by the URL-encoded JSON text.
            final String request = "&data=" + URLEncoder.encode(data.toString(), "UTF-8");

            Log.e("SendChanges", "request: " + request);
            // The first listener gets the parsed JSON reply; the second gets network or HTTP
            // failures.
            Request.INSTANCE.makeRequest("createLogbookLifetime.json", request, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.e("SendChanges", "response: " + response.toString());
                    try {
                        // getBoolean throws JSONException when status is missing or not a boolean,
                        // which sends control to the catch below.
                        if (response.getBoolean("status")) {
                            Toast.makeText(
                                    Application.getApplication(),
                                    R.string.logbook_timeline_message_save_success,
                                    Toast.LENGTH_SHORT
                            ).show();
                            // The reply can arrive after the fragment is detached, when
                            // getActivity returns null. RESULT_OK tells the activity that started
                            // this one that a record was created.
                            if (getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                                getActivity().finish();
                            }
                        } else {
                            mLoading.dismissWait();
                            // optString does not throw when the key is missing, so the generic
                            // save error is shown whenever the server gives no message.
                            String errorMessage = response.optString("error_message");
                            if (!TextHelper.isEmpty(errorMessage)) {
                                Toast.makeText(
                                        Application.getApplication(),
                                        errorMessage,
                                        Toast.LENGTH_SHORT
                                ).show();
                            } else {
                                Toast.makeText(Application.getApplication(),
                                        R.string.logbook_lifetime_save_error,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException x) {
                        // Reached when the reply lacks a usable status flag.
                        mLoading.dismissWait();
                        Toast.makeText(Application.getApplication(),
                                R.string.logbook_lifetime_save_error,
                                Toast.LENGTH_SHORT).show();
                        Log.e("SendChanges", "parse error", x);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failure: the form stays open so the user can try again.
                    Toast.makeText(Application.getApplication(),
                            R.string.logbook_lifetime_save_error,
                            Toast.LENGTH_SHORT).show();
                    mLoading.dismissWait();
                    Log.e("SendChanges", "error", error);
                }
            });

        } catch (Exception x) {
            // Errors while building the body, such as JSONException or an encoding failure, end
            // here and are only logged.
            Log.e("SendChanges", "error", x);
        }
    }

    /**
     * True when d lies in the closed band from -delta to delta: with delta 0.01, the value 0.004
     * gives true and -0.02 gives false.
     */
    private boolean isZero(double d, double delta) {
        return d >= -delta && d <= delta;
    }

    @Override
    public void onClick(View v) {

    }
}
