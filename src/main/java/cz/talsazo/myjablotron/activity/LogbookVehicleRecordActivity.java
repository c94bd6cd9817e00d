/*
 * Hosts one edit screen for a vehicle logbook record (a route, lifetime or expense record) and
 * picks which edit fragment fills the container. onCreate reads the record, a map of selected
 * routes and the logbook from intent extras, then takes one of three paths. An existing record is
 * fetched from the server and stored through TimelineMeta. Several selected routes are fetched
 * together as one bulk Route. Otherwise a new record is opened at once from the type extras.
 * displayFragments runs only at the end of a path, and the interface getters expose the state that
 * onCreate set up.
 */
package cz.talsazo.myjablotron.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.OnLoading;
import cz.talsazo.myjablotron.common.VehicleRecordInterface;
import cz.talsazo.myjablotron.fragments.logbook.LogbookMapFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleFuelExpenseEditFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleGeneralExpenseEditFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleMileageCreateFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleMileageEndMonthCreateFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleRecordMapFragment;
import cz.talsazo.myjablotron.fragments.logbook.LogbookVehicleRouteEditFragment;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.People;
import cz.talsazo.myjablotron.model.Route;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.provider.RouteMeta;
import cz.talsazo.myjablotron.provider.TimelineMeta;
import cz.dalmenia.core.comm.api.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.jablonet.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements four callback interfaces. Only the record getters, the wait handling and the driver
 * and map forwarding do any work here.
 */
public class LogbookVehicleRecordActivity extends JAActivity implements VehicleRecordInterface, LogbookInterface, LogbookVehicleRecordMapFragment.OnDriversLoaded, OnLoading {

    private static final String MAP_FRAGMENT_TAG = "mapTag";
    private FrameLayout mMapFragment;
    private ScrollView mScrollView;
    /**
     * Record type that selects the fragment family in displayFragments. It is taken from the
     * record, forced to route for a bulk edit, or read from the timelineType extra.
     */
    private Timeline.TimelineType mType;
    /**
     * Routes picked for a bulk edit, keyed by an integer; only the values' ids are sent to the
     * server. Null or empty means there is no bulk edit.
     */
    private HashMap<Integer, Timeline> mSelectedItems;
    /**
     * Record being edited; null when a new record is created. Callers can replace it through
     * setTimeline.
     */
    private Timeline mTimeline;
    private Logbook mLogbook;
    private int mLogbookId;
    /**
     * Used only when mType is expense. Fuel and general each get their own fragment; any other
     * value leaves the container unchanged.
     */
    private Expense.ExpenseType mExpenseType;
    /**
     * Used only when mType is lifetime, where mileage and monthlyStatus each select a fragment.
     */
    private Lifetime.RecordType mLifetimeType;
    private ArrayList<Integer> mRoutes;
    /**
     * Route parsed by RouteMeta from the bulk response; it stays null outside the bulk path.
     */
    private Route mBulkData;
    /**
     * Latest wait dialog. showWaitFragment replaces it, and dismissWaitFragment and onPause
     * dismiss it.
     */
    private JAProgressDialog talsazoProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logbook_vehicle_record);
        mScrollView = (ScrollView) findViewById(com.facebook.R.id.scrollView);
        mRoutes = new ArrayList<>();
        // The three extras decide the path: timeline wins over selectedItems, and selectedItems
        // counts only when it holds at least one entry.
        mTimeline = (Timeline) getIntent().getSerializableExtra("timeline");
        mSelectedItems = (HashMap<Integer, Timeline>) getIntent().getSerializableExtra("selectedItems");
        mLogbook = (Logbook) getIntent().getSerializableExtra("logbook");

        // An existing record brings its type and subtypes with it.
        if (mTimeline != null) {
            mType = mTimeline.timelineType;
            mExpenseType = mTimeline.expenseType;
            mLifetimeType = mTimeline.lifetimeRecordType;
        } else if (mSelectedItems != null && mSelectedItems.size() > 0) {
            // A bulk edit is always a route edit, so the expense and lifetime subtypes stay null.
            mType = Timeline.TimelineType.route;
        } else {
            // New record: the caller passes the type and subtypes directly, and any absent extra
            // leaves its field null.
            mType = (Timeline.TimelineType) getIntent().getSerializableExtra("timelineType");
            mExpenseType = (Expense.ExpenseType) getIntent().getSerializableExtra("expenseType");
            mLifetimeType = (Lifetime.RecordType) getIntent().getSerializableExtra("lifetimeType");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The wait dialog is created before any request starts; the server paths dismiss it on
        // error.
        showWaitFragment();

        // Existing record: its full data is fetched again before any fragment is shown.
        if (mTimeline != null) {
            String apiModel = "";
            String bpUrlPart = "";

            // The query string starts with the logbook id, so mLogbook must be set whenever a
            // timeline extra is given.
            bpUrlPart += "serviceId=" + mLogbook.id;

            // Example: a fuel expense with id 12 in logbook 5 calls getLogbookExpense.json with
            // serviceId=5&expenseId=12&expense_type=Fuel; any non-fuel expense is sent as General.
            switch (mType) {
                case route:
                    apiModel = "getLogbookRoute.json";
                    bpUrlPart += "&routeId=" + mTimeline.id;
                    break;
                case lifetime:
                    apiModel = "getLogbookLifetime.json";
                    bpUrlPart += "&lifetimeId=" + mTimeline.id;
                    break;
                case expense:
                    apiModel = "getLogbookExpense.json";
                    bpUrlPart += "&expenseId=" + mTimeline.id;
                    if (mTimeline.expenseType == Expense.ExpenseType.fuel) {
                        bpUrlPart += "&expense_type=Fuel";
                    } else {
                        bpUrlPart += "&expense_type=General";
                    }
                    break;
            }

            Request.INSTANCE.makeRequest(apiModel, bpUrlPart, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // A false status ends the screen rather than opening an empty editor.
                        if (response.getBoolean("status")) {
                            switch (mType) {
                                case route:
                                    Log.e("TimelineRoute", response.toString());
                                    // The parsed record goes to TimelineMeta, and displayFragments
                                    // runs only after that update.
                                    TimelineMeta.updateRoute(response);
                                    break;
                                case lifetime:
                                    Log.e("TimelineLifetime", response.toString());
                                    TimelineMeta.updateLifetime(response);
                                    break;
                                case expense:
                                    Log.e("TimelineExpense", response.toString());
                                    TimelineMeta.updateExpense(response);
                                    break;
                            }
                            displayFragments();
                        } else {
                            dismissWait();
                            finish();
                        }
                    } catch (JSONException e) {
                        // A response missing the status field is only logged.
                        Log.e("TimelineResponse", "error", e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server error removes the wait dialog and closes the screen.
                    dismissWait();
                    finish();
                }
            });
        } else if (mSelectedItems != null && mSelectedItems.size() > 0) {

            // Bulk edit: all selected routes are fetched in one request.
            JSONObject params = new JSONObject();

            try {
                params.put("ServiceId", mLogbook.id);

                // comma-separated list of the selected route ids
                StringBuilder builder = new StringBuilder();
                // Ids are joined in the HashMap's iteration order, which need not match selection
                // order; the map keys are not used.
                for (Map.Entry<Integer, Timeline> entry : mSelectedItems.entrySet()) {
                    builder.append(entry.getValue().id);
                    builder.append(",");
                }

                // Drops the trailing comma, so ids 3 and 7 give "3,7," and then "3,7"; an empty
                // builder is left alone.
                if (builder.length() > 0) builder.deleteCharAt(builder.length() - 1);

                String bpUrlPart = "";

                bpUrlPart += "serviceId=" + mLogbook.id;
                bpUrlPart += "&route_type=log";
                bpUrlPart += "&route_ids=" + builder.toString();

                Request.INSTANCE.makeRequest("getLogbookRouteBulk.json", bpUrlPart, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getBoolean("status")) {
                                // RouteMeta.get parses the response into the Route that
                                // getBulkRouteData later returns.
                                Route bulkData = RouteMeta.get(response);

                                mBulkData = bulkData;

                                // No parsed route data ends the screen.
                                if (mBulkData == null) {
                                    finish();
                                }

                                displayFragments();
                            } else {
                                finish();
                            }
                            // The dialog is dismissed after either status of a parsed response.
                            dismissWait();
                        } catch (JSONException e) {
                            Log.e("TimelineResponse", "error", e);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismissWait();
                        finish();
                    }
                });
            } catch (Exception e) {
                // Any exception while building the bulk request closes the screen without a
                // message.
                finish();
            }
        } else {
            // New record: there is nothing to load, so the fragment is shown at once.
            displayFragments();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses any open dialog when the activity leaves the foreground, so it does not stay
        // up over a paused screen.
        if(talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    /**
     * Puts the editor that matches mType and its subtype into logbook_vehicle_record_container,
     * replacing any fragment there. Routes always get the route editor. An expense or lifetime
     * record with an unmatched subtype commits an empty transaction, and the container keeps its
     * content.
     */
    private void displayFragments() {

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment f = null;
        switch (mType) {
            case expense:
                if (mExpenseType == Expense.ExpenseType.fuel) {
                    f = LogbookVehicleFuelExpenseEditFragment.newInstance();
                    transaction.replace(R.id.logbook_vehicle_record_container, f);
                } else if (mExpenseType == Expense.ExpenseType.general) {
                    f = LogbookVehicleGeneralExpenseEditFragment.newInstance();
                    transaction.replace(R.id.logbook_vehicle_record_container, f);
                }
                break;
            case lifetime:
                if (mLifetimeType == Lifetime.RecordType.mileage) {
                    f = LogbookVehicleMileageCreateFragment.newInstance();
                    transaction.replace(R.id.logbook_vehicle_record_container, f);
                } else if (mLifetimeType == Lifetime.RecordType.monthlyStatus) {
                    f = LogbookVehicleMileageEndMonthCreateFragment.newInstance();
                    transaction.replace(R.id.logbook_vehicle_record_container, f);
                }
                break;
            case route:
                f = LogbookVehicleRouteEditFragment.newInstance();
                transaction.replace(R.id.logbook_vehicle_record_container, f);
                break;
        }
        // This can run from a network callback after the activity has saved its state.
        // commitAllowingStateLoss does not throw in that case, but the change may be lost if the
        // activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    /**
     * These getters and setters implement VehicleRecordInterface and LogbookInterface by returning
     * or replacing the fields that onCreate filled.
     */
    @Override
    public Timeline getTimeline() {
        return mTimeline;
    }

    @Override
    public void setTimeline(Timeline t) {
        this.mTimeline = t;
    }

    @Override
    public Route getBulkRouteData() {
        // Null unless the bulk request returned parsed route data.
        return mBulkData;
    }

    /**
     * Only the toolbar's up arrow is handled, and it closes the activity; other items return false
     * without reaching the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.e("HomePressed", "pressed");
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return false;
    }

    @Override
    public Timeline.TimelineType getTimelineType() {
        return mType;
    }

    @Override
    public Expense.ExpenseType getExpenseType() {
        return mExpenseType;
    }

    @Override
    public Lifetime.RecordType getLifetimeType() {
        return mLifetimeType;
    }

    @Override
    public Logbook getLogbook() {
        return mLogbook;
    }

    @Override
    public void setLogbook(Logbook logbook) {
        mLogbook = logbook;
    }

    @Override
    public void onDriversLoaded(ArrayList<People> people) {
        // Passes the loaded drivers on only when the container holds the route editor; other
        // fragments get nothing.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.logbook_vehicle_record_container);
        if (f instanceof LogbookVehicleRouteEditFragment) {
            ((LogbookVehicleRouteEditFragment) f).onDriversLoaded(people);
        }
    }

    @Override
    public void onMapReady() {
        // Forwards map readiness to whichever of the route, general expense or fuel expense
        // editors is in the container; the lifetime editors are not told.
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.logbook_vehicle_record_container);
        if (f instanceof LogbookVehicleRouteEditFragment) {
            ((LogbookVehicleRouteEditFragment) f).onMapReady();
        } else if (f instanceof LogbookVehicleGeneralExpenseEditFragment) {
            ((LogbookVehicleGeneralExpenseEditFragment) f).onMapReady();
        } else if (f instanceof LogbookVehicleFuelExpenseEditFragment) {
            ((LogbookVehicleFuelExpenseEditFragment) f).onMapReady();
        }
    }

    @Override
    public void showWaitFragment() {
        // Each call creates a new dialog and drops the reference to the previous one, so only the
        // latest can be dismissed later.
        talsazoProgressDialog = new JAProgressDialog(this);
    }

    @Override
    public void dismissWaitFragment() {
        if(talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    @Override
    public void dismissWait() {
        // showWait and dismissWait implement OnLoading by delegating, so both interfaces share one
        // dialog field.
        dismissWaitFragment();
    }

    @Override
    public void showWait() {
        showWaitFragment();
    }

    /**
     * The remaining LogbookInterface members have no role on this screen: the setters and actions
     * do nothing, the boolean queries report false and the size queries report zero.
     */
    @Override
    public void setIsWatchingVehicle(boolean isWatchingVehicle) {
    }

    @Override
    public void removeRouteDetailMarker() {
    }

    @Override
    public boolean isPoint() {
        return false;
    }

    @Override
    public void setVisibilityFocusVehicleButton(boolean isVisible) {
    }

    @Override
    public void setVisibilityAllVehiclesButton(boolean isVisible) {
    }

    @Override
    public void setVisibilityAllRouteButton(boolean isVisible) {
    }

    @Override
    public void setupPolylines(LogbookMapFragment.PolylineType polylineType) {
    }

    @Override
    public boolean isRouteManuallyCreated() {
        return false;
    }

    @Override
    public boolean isDetailVisible() {
        return false;
    }

    @Override
    public void setupRoutePointInfo(int index) {
    }

    @Override
    public void setOpeningLogbookDetail(boolean isOpening) {
    }

    @Override
    public int getDetailViewPagerPanelSize() {
        return 0;
    }

    @Override
    public void showDetails(boolean animation, boolean show) {
    }

    @Override
    public void minimizeRouteDetail() {
    }

    @Override
    public void moveCameraToPolylineBounds(int startIndex, int stopIndex) {
    }

    @Override
    public boolean isMiniDetailVisible() {
        return false;
    }

    @Override
    public void initLogbookDetailLoaderFromMap() {
    }

    @Override
    public void setupServiceInfo() {
    }

    @Override
    public void setActionBarVisible(boolean b) {
    }

    @Override
    public void showMiniDetail(boolean b) {
    }

    @Override
    public int getSettingsBarSize() {
        return 0;
    }

    @Override
    public void switchTimelineAndMap(boolean toTimeline, int category, long id) {
    }

    @Override
    public void filterTimeline(long date, EventItem.EventGroup[] category) {
    }
}
