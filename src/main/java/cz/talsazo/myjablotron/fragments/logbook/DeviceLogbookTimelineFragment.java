/*
 * Shows one vehicle logbook's timeline of routes, expenses and lifetime records in a list backed
 * by a local timeline store (TimelineMeta), and lets the user page, filter, edit, delete, select
 * and merge those records. A request made through LogbookUtils.getTimeline returns JSON to
 * onResponse, which checks it with isResponseUpdated and inserts it into the store. The first load
 * then starts loader 0, and onLoadFinished wraps the returned cursor in a TimelineAdapter that
 * draws each row by record type. Scrolling to the footer or header asks for the next page, using
 * the time of the last or first cursor row and a stored checksum. Selection mode keeps the chosen
 * rows in mTimelineSelectedItems and mirrors each flag into the store and the Timeline object; the
 * bulk-edit panel, buttons and options menu are rebuilt from that state. The host activity must be
 * a LogbookDeviceDetailActivity that also implements DeviceInterface and LogbookInterface.
 */
package cz.talsazo.myjablotron.fragments.logbook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.activity.LogbookDeviceDetailActivity;
import cz.talsazo.myjablotron.activity.LogbookVehicleRecordActivity;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.GoogleAnalyticsHelper;
import cz.talsazo.myjablotron.common.LogbookInterface;
import cz.talsazo.myjablotron.common.LogbookUtils;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.TimelineAddRecordFragment;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.Expense;
import cz.talsazo.myjablotron.model.GAAction;
import cz.talsazo.myjablotron.model.GAScreen;
import cz.talsazo.myjablotron.model.Lifetime;
import cz.talsazo.myjablotron.model.Logbook;
import cz.talsazo.myjablotron.model.Timeline;
import cz.talsazo.myjablotron.provider.TimelineMeta;
import cz.dalmenia.core.comm.api.Request;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment which get info about Device history and fill it to a list
 */

public class DeviceLogbookTimelineFragment extends Fragment implements Response.Listener<JSONObject>, LoaderManager.LoaderCallbacks<Cursor>, ListView.OnScrollListener {
    /**
     * Log tag; in the shown code it is used by the swipe-to-refresh callback.
     */
    private static String TAG = "DeviceLogbookTimelineFragment";
    private static int TAG_KEY = 1000;

    /**
     * Request code for the record-detail activity. displayRecordDetail and
     * displayBulkEditRouteDetail pass the literal 1001, which equals this value, so
     * onActivityResult matches their results and reloads the list when one returns RESULT_OK.
     */
    public static final int REQUEST_RECORD = 1001;

    /**
     * Cursor last delivered by loader 0 that held at least one row. onContextItemSelected and the
     * paging code in onScrollStateChanged read rows from it, so it must be set before either runs;
     * it stays null until the first non-empty load.
     */
    private Cursor mData;
    /**
     * Guards against overlapping page requests. It is set to true when a header or footer page
     * request starts and is cleared in onLoadFinished only when the new cursor holds rows.
     */
    public boolean mIsDownloading;
    /**
     * Lets a scroll to the footer request older rows. It starts true in onCreateView and filter(),
     * and is cleared once a response reports no new data.
     */
    private boolean mIsBottomLoaderAllowed;
    /**
     * Lets a scroll to the header request newer rows. It stays false after onCreateView until
     * filter() enables it, and is cleared on a response without new data.
     */
    private boolean mIsTopLoaderAllowed;
    private ListView mTimelineList = null;
    private TimelineAdapter mAdapter;
    /**
     * True until the first non-empty load after view creation or after filter(). While true,
     * onResponse wipes the store and starts the loader, and onLoadFinished does not restore the
     * old scroll position.
     */
    private boolean mIsFirstLoading;
    /**
     * Event groups sent with every timeline request. It survives view recreation because
     * onCreateView fills it only when null, and filter() replaces it.
     */
    private EventItem.EventGroup[] mHistoryFilter;
    /**
     * End-time bound for the initial, refresh and filter requests; -1 stands for no bound.
     * onCreateView resets it to -1, and filter() sets it from the filter screen.
     */
    private long mTimeFilter;
    /**
     * Footer view holding the bottom paging spinner; setHasBottomLoader shows or hides its
     * container.
     */
    private View botLoader;
    /**
     * Header view holding the top paging spinner; setHasTopLoader shows or hides its container.
     */
    private View topLoader;
    private View mVerticalDivider;
    private TextView mEmptyText;
    /**
     * Host activity cast to DeviceInterface in onAttach.
     */
    private DeviceInterface mDeviceInterface;
    /**
     * Host activity cast to LogbookInterface in onAttach; it supplies the Logbook whose id and
     * permissions every request and row click use.
     */
    private LogbookInterface mLogbookInterface;

    /**
     * Selected routes keyed by timeline id. It is created lazily on the first selection and
     * cleared rather than nulled when selection ends; a size of one or more means selection mode
     * is active.
     */
    private HashMap<Integer, Timeline> mTimelineSelectedItems;
    /**
     * Edit button of the bulk-edit panel, looked up in the activity layout and given its listener
     * the first time processSelectionVisible runs.
     */
    private Button mBulkEditButton;
    /**
     * Merge button of the bulk-edit panel, bound lazily like mBulkEditButton.
     */
    private Button mMergeButton;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reports the screen to analytics and enables options-menu callbacks, without which
        // onCreateOptionsMenu would never be called for this fragment.
        super.onCreate(savedInstanceState);
        GoogleAnalyticsHelper.sendScreenName(GAScreen.LogbookDashboardVehiclesDetailTimeline);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Activity activity) {
        // Both casts throw ClassCastException at attach time if the activity does not implement
        // both interfaces, so a wrong host fails here rather than on first use.
        super.onAttach(activity);
        mDeviceInterface = (DeviceInterface) activity;
        mLogbookInterface = (LogbookInterface) activity;
    }

    public ListView getTimelineList(View contentView) {
        // Stores the found list in mTimelineList as a side effect besides returning it.
        mTimelineList = (ListView) contentView.findViewById(R.id.timelineList);
        return mTimelineList;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the list screen and resets the per-view loading state; the layout must contain
        // timelineList, empty, verticalDivider and swipeRefresh.
        View contentView = inflater.inflate(R.layout.timeline_summary, container, false);

        // A new view starts a fresh first load, so onResponse will wipe the store and start the
        // loader again.
        mIsFirstLoading = true;
        mIsBottomLoaderAllowed = true;
        mEmptyText = (TextView) contentView.findViewById(R.id.empty);
        mVerticalDivider = contentView.findViewById(R.id.verticalDivider);

        mTimelineList = getTimelineList(contentView);
        // Registers the list for long-press context menus; row long clicks and the dots button
        // both open this menu.
        registerForContextMenu(mTimelineList);

        // The footer spinner is inflated with the list as parent only for layout params, then its
        // spinner is anchored to the top centre of its frame.
        botLoader = inflater.inflate(R.layout.item_device_history_loader, mTimelineList, false);
        SpinKitView botSpinKitView = (SpinKitView) botLoader.findViewById(R.id.historyLoaderIcon);
        FrameLayout.LayoutParams botCircleBotLP = (FrameLayout.LayoutParams) botSpinKitView.getLayoutParams();
        botCircleBotLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;// change the gravity here
        botSpinKitView.setLayoutParams(botCircleBotLP);

        // The header spinner is built the same way from the same layout, so header and footer look
        // alike.
        topLoader = inflater.inflate(R.layout.item_device_history_loader, mTimelineList, false);
        SpinKitView topSpinKitView = (SpinKitView) topLoader.findViewById(R.id.historyLoaderIcon);
        FrameLayout.LayoutParams circleCircleTopLP = (FrameLayout.LayoutParams) topSpinKitView.getLayoutParams();
        circleCircleTopLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;// change the gravity here
        topSpinKitView.setLayoutParams(circleCircleTopLP);

        // Header and footer are added before any adapter is set, which shifts data rows down by
        // one list position; onContextItemSelected subtracts one for that reason.
        mTimelineList.addHeaderView(topLoader);
        mTimelineList.addFooterView(botLoader);

        // Keeps a filter chosen earlier when only the view is recreated and falls back to the
        // default groups otherwise.
        if (mHistoryFilter == null) {
            mHistoryFilter = prepareHistoryFilter();
        }
        // The end-time filter is not kept across view recreation; the next request asks for the
        // newest records.
        mTimeFilter = -1;

        // Hides the empty text and shows the vertical divider until a load reports whether rows
        // exist.
        this.showEmptyView(false);

        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefresh);
        // Pull-to-refresh goes through manualRefresh, which has its own listener to stop the
        // spinner.
        initializeSwipeToRefresh();

        return contentView;
    }

    private void initializeSwipeToRefresh() {
        // The listener only logs and delegates; the refreshing spinner is stopped in
        // manualRefresh's callbacks on success or error.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                        manualRefresh();
                    }
                }
        );
    }

    /**
     *
     * Gets end date and time - for set-up enddate
     */
    private long getEndOfDay(long time) {
        // Keeps the date of the given instant and sets the clock fields to 23:59:59.000 in the
        // calendar's default zone; the zone is then switched to UTC before the millisecond value
        // is read back.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        c.set(Calendar.MILLISECOND, 0);
        c.setTimeZone(TimeZone.getTimeZone("UTC"));
        return c.getTimeInMillis();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // If a cursor from an earlier view is still held, loader 0 is destroyed so the initLoader
        // call in onResponse creates a new loader and delivers to the new list instead of reusing
        // the old one.
        super.onActivityCreated(savedInstanceState);
        if (mData != null) {
            getLoaderManager().destroyLoader(0);
            mData = null;
        }

        ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();
        // Initial load: the wait dialog is shown, and this fragment is the listener, so the JSON
        // arrives in onResponse. The first two arguments are the time bounds the paging code also
        // uses; here the start is -1, the end is mTimeFilter, and no checksum is sent.
        LogbookUtils.getTimeline(-1, mTimeFilter, null, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu depends on selection state; updateToolBarButtons invalidates the menu so this
        // runs again whenever the selection starts or ends.
        if (!isSelectionActive()) {
            inflater.inflate(R.menu.timeline, menu);
        } else {
            inflater.inflate(R.menu.timeline_bulk_edit, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the add, cancel-selection and filter actions; every item then falls through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.timelineAdd: {
                // The add-record dialog only dismisses itself when it ends, and the list is not
                // reloaded from here.
                final TimelineAddRecordFragment dialog = TimelineAddRecordFragment.newInstance(mLogbookInterface.getLogbook());
                dialog.setOnDialogEndListener(new OnDialogEndListener() {
                    @Override
                    public void onDialogEnd(Object result) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDialogCancel() {}
                });
                // The dialog is shown through a new transaction of the activity's support fragment
                // manager under the tag "dialog".
                dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), "dialog");

                break;
            }
            case R.id.timelineCancelBulkSelect: {
                // Leaves selection mode and clears every stored selection flag.
                cancelBulkEditView();
                break;
            }
            case R.id.timelineFilter: {
                // last second of the current day (UTC)
                Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                // Builds the default end time as the last second of the current UTC day. Example:
                // now is 14:30:12.345 UTC on day D; adding a day gives D+1 14:30:12.345, zeroing
                // hour, minute and second gives D+1 00:00:00.345, and subtracting one second gives
                // D 23:59:59.345, since the milliseconds are not reset.
                calendar.setTimeInMillis(System.currentTimeMillis());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                calendar.set(Calendar.HOUR_OF_DAY, 00);
                calendar.set(Calendar.HOUR, 00);
                calendar.set(Calendar.MINUTE, 00);
                calendar.set(Calendar.SECOND, 00);
                calendar.add(Calendar.SECOND, -1);

                long toDate = calendar.getTimeInMillis();
                // An end time already chosen in the filter screen takes precedence over today's
                // end.
                if (mTimeFilter != -1)
                    toDate = mTimeFilter;

                // The filter screen receives the current end time and event groups so it opens
                // with the active filter.
                LogbookTimelineFilterFragment fragmentFilter = LogbookTimelineFilterFragment.newInstance(toDate, mHistoryFilter);
                if (getFragmentManager() != null) {
                    // The filter screen is added over contentUnderToolbar with a back-stack entry,
                    // so Back removes it; commitAllowingStateLoss lets the commit run even after
                    // the activity saved its state.
                    getFragmentManager().beginTransaction().add(R.id.contentUnderToolbar, fragmentFilter).addToBackStack("filter").commitAllowingStateLoss();
                }
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private EventItem.EventGroup[] prepareHistoryFilter() {
        // Default event groups: logs, general and fuel expenses, monthly status and mileage.
        // filter() also falls back to them when an empty selection is passed.
        return new EventItem.EventGroup[]{EventItem.EventGroup.log, EventItem.EventGroup.expenseGeneral, EventItem.EventGroup.expenseFuel, EventItem.EventGroup.monthlyStatus, EventItem.EventGroup.mileage};
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Builds the long-press menu for one row from the Timeline that bindView stored in the
        // row's tag, then switches items on by record type.
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        View vv = info.targetView;
        // The row tag is used rather than the cursor because the list position is not known here;
        // bindView sets this tag on each bound row.
        final Timeline timeline = (Timeline) vv.getTag(R.id.tag_key_timeline);
        inflater.inflate(R.menu.timeline_context_menu, menu);
        switch (timeline.timelineType) {
            case route: {
                // An unfinished route offers only map display; a completed route also offers
                // select, delete and edit.
                if (!timeline.isCompleted) {
                    menu.findItem(R.id.menuTimelineDisplayOnMap).setVisible(true);
                } else {
                    menu.findItem(R.id.menuTimelineSelect).setVisible(true);
                    menu.findItem(R.id.menuTimelineRouteDelete).setVisible(true);
                    menu.findItem(R.id.menuTimelineRouteEdit).setVisible(true);
                    menu.findItem(R.id.menuTimelineDisplayOnMap).setVisible(true);
                }
                break;
            }
            // Expenses can be deleted or edited; lifetime records can only be deleted; unknown
            // records switch on no items.
            case expense: {
                menu.findItem(R.id.menuTimelineExpensesDelete).setVisible(true);
                menu.findItem(R.id.menuTimelineExpensesEdit).setVisible(true);
                break;
            }
            case lifetime: {
                menu.findItem(R.id.menuTimelineRecordDelete).setVisible(true);
                break;
            }
            case unknown: {
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only results for REQUEST_RECORD with RESULT_OK trigger a reload; other results reach the
        // superclass unchanged.
        if (requestCode == REQUEST_RECORD) {
            if (resultCode == Activity.RESULT_OK) {
                // The store is wiped before the new request, so the list reloads from scratch
                // through the wait dialog and onResponse.
                TimelineMeta.deleteAll();
                ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();
                LogbookUtils.getTimeline(-1, mTimeFilter, null, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);

                // A selection of more than one means the record screen was opened for bulk edit.
                // This check must run before cancelBulkEditView, which empties the map.
                if (mTimelineSelectedItems != null && mTimelineSelectedItems.size() > 1) {
                    // Came from timeline bulk edit. Log into Google Analytics
                    GoogleAnalyticsHelper.sendAction(GAAction.LogbookDashboardVehiclesDetailTimelineRouteBulkDetailActionsSuccess);
                }
                // Whether the edit came from one row or from bulk edit, selection mode ends after
                // a successful save.
                cancelBulkEditView();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Resolves the chosen row through the cursor instead of the view tag.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // List positions count the header view, so data rows start at position one. Example: a
        // long press on the first data row gives position 1, which moves the cursor to row 0.
        mData.moveToPosition(info.position - 1);
        // Builds a fresh Timeline from the cursor row; it is final so the dialog and network
        // callbacks below can capture it.
        final Timeline timeline = TimelineMeta.make(mData);

        switch (item.getItemId()) {
            case R.id.menuTimelineDisplayOnMap:
                // displayRouteOnMap repeats the private, incomplete and manually-created checks
                // and shows a toast instead of the map when one applies.
                displayRouteOnMap(timeline);
                break;
            case R.id.menuTimelineExpensesDelete: {
                // display confirm
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.logbook_timeline_delete_message)
                        .setPositiveButton(R.string.app_menu_context_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();

                                // Form-style body naming the expense id, the delete action and the
                                // expense type as its enum string.
                                String request = "expenseId=" + timeline.id + "&action=delete&expense_type=" + timeline.expenseType.toString();
                                Request.INSTANCE.makeRequest("updateLogbookExpense.json", request, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("updateLogbookExp.json", "delete: " + response.toString());
                                        try {
                                            // On a true status the list is reloaded through
                                            // refresh(); the wait dialog shown above is dismissed
                                            // later, when that reload's load or no-update path
                                            // finishes.
                                            if (response.getBoolean("status")) {
                                                refresh();

                                                // Network callbacks can arrive after the fragment is
                                                // detached, so UI work is skipped when no activity
                                                // is attached.
                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), R.string.logbook_timeline_delete_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                // A false status shows the server's error_message. A
                                                // missing error_message key throws JSONException and
                                                // lands in the catch, which only closes the wait
                                                // dialog and logs.
                                                if (getActivity() != null) {
                                                    ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                                    Toast.makeText(getActivity(), response.getString("error_message"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if (getActivity() != null) {
                                                ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                            }
                                            Log.e("updateLogbookExp.json", "error", e);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // On a network error the dialog is closed without a toast;
                                        // the list keeps its current rows.
                                        Log.e("updateLogbookExp.json", "error delete", error);
                                        if (getActivity() != null) {
                                            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                        }
                                    }
                                });
                            }


                        })
                        .setNegativeButton(R.string.app_menu_context_btn_cancel, null)
                        .create()
                        .show();
            }
            break;
            case R.id.menuTimelineRecordDelete: {
                // display confirm
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.logbook_timeline_delete_message)
                        .setPositiveButton(R.string.app_menu_context_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();

                                // lifetime record translate to real server value
                                String lifetimeRecordTypeValue = Lifetime.RecordType.getRecordTypeName(timeline.lifetimeRecordType);

                                // The body carries the record id, the delete action and the
                                // translated record type name.
                                String request = "lifetimeId=" + timeline.id + "&action=delete&lifetime_record_type=" + lifetimeRecordTypeValue;
                                Log.d("updateLogbookExp.json", "request: " + request);
                                Request.INSTANCE.makeRequest("updateLogbookLifetime.json", request, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("updateLogbookExp.json", "delete: " + response.toString());
                                        try {
                                            // Success and failure are handled as in the expense
                                            // delete: reload on success, server message on
                                            // failure.
                                            if (response.getBoolean("status")) {
                                                refresh();

                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), R.string.logbook_timeline_delete_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (getActivity() != null) {
                                                    ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                                    Toast.makeText(getActivity(), response.getString("error_message"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if (getActivity() != null) {
                                                ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                            }
                                            Log.e("updateLogbookExp.json", "error", e);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("updateLogbookExp.json", "error delete", error);
                                        if (getActivity() != null) {
                                            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.app_menu_context_btn_cancel, null)
                        .create()
                        .show();
            }
            break;
            case R.id.menuTimelineExpensesEdit:
            // Editing an expense or a route opens the same record activity, which receives the
            // Timeline as an extra.
            case R.id.menuTimelineRouteEdit: {
                displayRecordDetail(timeline);
                break;
            }
            case R.id.menuTimelineRouteDelete: {
                // Route deletion uses the same confirmation flow; its body also names the logbook
                // id as serviceId.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.logbook_timeline_delete_message)
                        .setPositiveButton(R.string.app_menu_context_btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();

                                // Body of the route delete request: route id, the delete action
                                // and the current logbook's id.
                                String request = "routeId=" + timeline.id + "&action=delete&serviceId=" + mLogbookInterface.getLogbook().id;
                                Log.d("updateLogbookExp.json", "delete request: " + request);
                                Request.INSTANCE.makeRequest("updateLogbookRoute.json", request, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        Log.d("updateLogbookExp.json", "delete: " + response.toString());
                                        try {
                                            // A true status reloads the list and confirms with a
                                            // toast; a false one shows the server's message.
                                            if (response.getBoolean("status")) {
                                                refresh();

                                                if (getActivity() != null)
                                                    Toast.makeText(getActivity(), R.string.logbook_timeline_delete_success, Toast.LENGTH_SHORT).show();
                                            } else {
                                                if (getActivity() != null) {
                                                    ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                                    Toast.makeText(getActivity(), response.getString("error_message"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } catch (JSONException e) {
                                            if (getActivity() != null) {
                                                ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                            }
                                            Log.e("updateLogbookExp.json", "error", e);
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.e("updateLogbookExp.json", "error delete", error);
                                        if (getActivity() != null) {
                                            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                        }
                                    }
                                });
                            }
                        })
                        .setNegativeButton(R.string.app_menu_context_btn_cancel, null)
                        .create()
                        .show();
                break;
            }
            case R.id.menuTimelineSelect: {
                // Toggles the route in or out of the selection; the first selection enters
                // selection mode.
                processItemSelected(timeline);
                break;
            }
        }
        return super.onContextItemSelected(item);
    }

    public void manualRefresh() {
        // Pull-to-refresh request with its own listeners so the swipe spinner can be stopped. The
        // store is wiped only after a response arrives, so a failed refresh keeps the current
        // rows.
        LogbookUtils.getTimeline(-1, mTimeFilter, null, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                TimelineMeta.deleteAll();
                // Delegates to the shared handler, which checks the data status, inserts rows and
                // adjusts the paging flags.
                DeviceLogbookTimelineFragment.this.onResponse(response);
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the swipe spinner is cleared; the list, the store and the paging
                // flags are unchanged.
                if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    public void refresh() {
        // Wipes the store before requesting, so the existing loader sees an empty store until the
        // response is inserted by onResponse.
        TimelineMeta.deleteAll();
        LogbookUtils.getTimeline(-1, mTimeFilter, null, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void displayRecordDetail(Timeline timeline) {
        // The Timeline and the Logbook go to the record activity as extras, so both types must be
        // Serializable or Parcelable.
        startActivityForResult(new Intent(getActivity(), LogbookVehicleRecordActivity.class).putExtra("timeline", timeline).putExtra("logbook", mLogbookInterface.getLogbook()), 1001);
    }

    /**
     * Opens the record detail for bulk editing of the selected items
     */
    public void displayBulkEditRouteDetail(HashMap<Integer, Timeline> selectedItems) {
        // The whole selection map goes to the record activity; HashMap is Serializable, so it is
        // stored as a serializable extra.
        startActivityForResult(new Intent(getActivity(), LogbookVehicleRecordActivity.class).putExtra("selectedItems", selectedItems).putExtra("logbook", mLogbookInterface.getLogbook()), 1001);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Shared listener for initial, paging, refresh and filter requests. A response arriving
        // after detach is dropped because the handling below needs the activity.
        if (getActivity() == null) {
            return;
        }

        // A first load replaces rather than appends, so earlier rows are wiped before any insert.
        if (mIsFirstLoading) {
            Log.d("TimelineOnresponse", "mIsFirstLoading");
            TimelineMeta.deleteAll();
        }

        // New data is inserted into the store; on later responses no loader call is made, so the
        // new rows reach the list only through a fresh cursor from the loader already running.
        if (isResponseUpdated(response)) {
            Log.d("TimelineOnresponse", "isResponseUpdated true");
            TimelineMeta.insert(response);
        } else {
            Log.d("TimelineOnresponse", "isResponseUpdated false");
            // no updates
            setHasBottomLoader(false);
            setHasTopLoader(false);
            mIsBottomLoaderAllowed = false;
            mIsTopLoaderAllowed = false;
            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
        }

        // The loader is started only on the first load, and only while the fragment is added,
        // since getLoaderManager needs an attached fragment. This also runs when the first
        // response held no data, so onLoadFinished can show the empty view.
        if (mIsFirstLoading && isAdded()) {
            Log.d("TimelineOnresponse", "mIsFirstLoading && isAdded");
            getLoaderManager().initLoader(0, null, this);
        }
    }

    /**
     * Says if the response carries new timeline data
     */
    public boolean isResponseUpdated(JSONObject response) {
        // Returns true only when status is true and data_status is not "current" and the response
        // is not an "updated" one with three empty arrays. Besides answering, it hides both
        // spinners and disables paging for "current".
        try {
            if (response.getBoolean("status")) {
                // take care of status flag : current/updated
                if (response.getString("data_status").equals("current")) {
                    setHasBottomLoader(false);
                    setHasTopLoader(false);
                    mIsBottomLoaderAllowed = false;
                    mIsTopLoaderAllowed = false;
                    return false;
                } else if (response.getString("data_status").equals("updated")) {
                    // Each section object must be present or getJSONObject throws, but its inner
                    // array may be missing and is then treated as empty.
                    JSONArray mExpenses = response.getJSONObject("Expenses").has("Expenses") ? response.getJSONObject("Expenses").getJSONArray("Expenses") : new JSONArray();
                    JSONArray mLifetime = response.getJSONObject("Lifetime").has("LifetimeData") ? response.getJSONObject("Lifetime").getJSONArray("LifetimeData") : new JSONArray();
                    JSONArray mRoute = response.getJSONObject("Routes").has("Routes") ? response.getJSONObject("Routes").getJSONArray("Routes") : new JSONArray();

                    // Example: data_status "updated" with two expenses and no lifetime or route
                    // arrays gives lengths 2, 0 and 0, so the method returns true; three zero
                    // lengths return false, and onResponse then disables paging.
                    if (mExpenses.length() == 0 && mLifetime.length() == 0 && mRoute.length() == 0) {
                        return false;
                    }
                }
                // A data_status other than "current" or "updated" also counts as new data.
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A false status, a missing status key or any JSON error gives false, which onResponse
        // treats like "no updates".
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Page requests are made only when scrolling stops, not on every scroll callback. This
        // listener is attached in onLoadFinished after mData has been set.
        if (scrollState == SCROLL_STATE_IDLE) {
            // getCount includes the header and footer, so this fires once the footer is on screen.
            // Example: 20 rows make a count of 22; the footer sits at position 21, and a last
            // visible position of 21 satisfies 21 >= 21.
            if (mTimelineList.getLastVisiblePosition() >= mTimelineList.getCount() - 1 && !mIsDownloading && mIsBottomLoaderAllowed) {
                // current last is displayed
                mIsDownloading = true;
                setHasBottomLoader(true);

                // Checksum saved in the shared store under TIMELINE_CHECKSUM; it is sent so the
                // server can report whether anything changed.
                String checksum = StoreHelper.INSTANCE.getString("TIMELINE_CHECKSUM");

                // A closed or empty cursor sends no request.
                if (! mData.isClosed() && mData.moveToLast()) {
                    // The time of the last cursor row goes in the end-time slot, so the server
                    // returns records up to that time.
                    LogbookUtils.getTimeline(-1, TimelineMeta.make(mData).time, checksum, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);
                }
            }

            // A first visible position of 0 means the header is on screen. When the footer check
            // above has already started a request, mIsDownloading blocks this one.
            if (mTimelineList.getFirstVisiblePosition() <= 0 && !mIsDownloading && mIsTopLoaderAllowed) {
                mIsDownloading = true;
                setHasTopLoader(true);

                String checksum = StoreHelper.INSTANCE.getString("TIMELINE_CHECKSUM");

                if (! mData.isClosed() && mData.moveToFirst()) {
                    // The time of the first cursor row goes in the start-time slot, the mirror of
                    // the footer request.
                    LogbookUtils.getTimeline(TimelineMeta.make(mData).time, -1, checksum, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public void filter(long timeTo, EventItem.EventGroup[] filterItems) {
        // Applies a filter chosen in the filter screen and reloads the timeline from scratch.
        this.mHistoryFilter = filterItems;
        this.mTimeFilter = timeTo;

        // The empty view is shown while the filtered data loads; onLoadFinished hides it again if
        // rows arrive.
        showEmptyView(true);

        // Resetting mIsFirstLoading makes onResponse wipe the store and call initLoader, and
        // onLoadFinished skip restoring the old scroll position.
        mIsFirstLoading = true;
        mIsBottomLoaderAllowed = true;
        mIsTopLoaderAllowed = true;
        // A non-empty selection is sent as given; an empty one is replaced by the default groups
        // before the request, so the request never carries an empty group list.
        if (mHistoryFilter.length > 0) {
            ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();
            LogbookUtils.getTimeline(-1, mTimeFilter, null, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);
        } else {
            // nothing selected, fall back to the default filter
            ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();

            mHistoryFilter = prepareHistoryFilter();
            LogbookUtils.getTimeline(-1, mTimeFilter, null, -1, mHistoryFilter, mLogbookInterface.getLogbook().id, null, null, null, this);
        }
    }

    private void showEmptyView(boolean show) {
        // The empty text and the vertical timeline divider are shown alternately: one is visible
        // while the other is hidden.
        if (show) {
            mEmptyText.setVisibility(View.VISIBLE);
            mVerticalDivider.setVisibility(View.INVISIBLE);
        } else {
            mEmptyText.setVisibility(View.INVISIBLE);
            mVerticalDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The store supplies the loader, so the cursor reflects whatever onResponse has inserted
        // into it.
        return TimelineMeta.getLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null cursor is ignored and leaves the list and flags unchanged.
        if (data == null) {
            return;
        }
        // A non-empty cursor replaces the list contents; an empty one only closes the wait dialog
        // and shows the empty view, keeping mData and the adapter from before.
        if (data.moveToFirst()) {
            showEmptyView(false);
            mData = data;

            // hide loader footer a go
            setHasBottomLoader(false);
            setHasTopLoader(false);

            // A new adapter is built for every delivered cursor; autoRequery is false, so content
            // changes reach the list through the loader rather than the adapter.
            mAdapter = new TimelineAdapter(getActivity(), data, false);
            // The first visible position and its pixel offset are captured before setAdapter
            // resets scrolling. Example: position 5 whose top is 12 px above the list edge gives
            // index 5 and top -12, restored below.
            int index = mTimelineList.getFirstVisiblePosition();

            View v = mTimelineList.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();

            mTimelineList.setAdapter(mAdapter);

            // The scroll listener is attached only once data exists, so paging cannot start before
            // mData is set.
            mTimelineList.setOnScrollListener(this);
            // After a page, refresh or delete the user stays at the same row; the first load
            // starts at the top.
            if (!mIsFirstLoading) {
                mTimelineList.setSelectionFromTop(index, top);
            }

            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
            // Clearing the flags here re-enables paging and turns later loads into
            // scroll-preserving ones.
            mIsDownloading = false;
            mIsFirstLoading = false;
        } else {
            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
            showEmptyView(true);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Launch map where will be displayed route by ID
     *
     * @param timeLine info about timeLine
     */
    private void displayRouteOnMap(Timeline timeLine) {
        // Non-route records are ignored. The checks run in order—private, then incomplete, then
        // manually created—and the first match shows its toast instead of opening the map.
        if (timeLine.timelineType == Timeline.TimelineType.route) {
            if (timeLine.isPrivate) {
                Toast.makeText(getActivity(), getResources().getString(R.string.logbook_timeline_route_detail_not_displayed_is_private), Toast.LENGTH_SHORT).show();
            } else if (!timeLine.isCompleted) {
                Toast.makeText(getActivity(), getResources().getString(R.string.logbook_timeline_route_detail_not_displayed_is_incomplete), Toast.LENGTH_SHORT).show();
            } else if (timeLine.isManuallyCreated) {
                Toast.makeText(getActivity(), getResources().getString(R.string.logbook_timeline_route_detail_not_displayed_is_manually_created), Toast.LENGTH_SHORT).show();
            } else {
                // The orientation lock is released before the activity swaps the timeline for the
                // map, which receives the route id and end time.
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                mLogbookInterface.switchTimelineAndMap(false, timeLine.id, timeLine.time);
            }
        }
    }

    /**
     * Show/Hide loader
     */
    private void setHasBottomLoader(boolean enabled) {
        // Only the spinner container inside the footer is hidden with GONE; the footer view itself
        // stays attached to the list.
        if (enabled) {
            botLoader.findViewById(R.id.historyLoaderContainer).setVisibility(View.VISIBLE);
        } else {
            botLoader.findViewById(R.id.historyLoaderContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Show/Hide loader
     */
    private void setHasTopLoader(boolean enabled) {
        // Same as setHasBottomLoader for the header spinner container.
        if (enabled) {
            topLoader.findViewById(R.id.historyLoaderContainer).setVisibility(View.VISIBLE);
        } else {
            topLoader.findViewById(R.id.historyLoaderContainer).setVisibility(View.GONE);
        }
    }

    private void processItemSelected(Timeline timeline) {
        // The map is created lazily on the first selection.
        if (mTimelineSelectedItems == null)
            mTimelineSelectedItems = new HashMap<Integer, Timeline>();
        // Toggles the route: a present id is removed, an absent one is added. The store flag, the
        // Timeline flag and the map are changed together so rows redraw with the right icon and
        // the merge checks see the same state. Example: tapping id 7 twice adds it, then removes
        // it.
        if (mTimelineSelectedItems.get(timeline.id) != null) {
            TimelineMeta.updateTimelineItemSelected(timeline.id, false);
            timeline.isSelected = false;
            mTimelineSelectedItems.remove(timeline.id);
        } else {
            TimelineMeta.updateTimelineItemSelected(timeline.id, true);
            timeline.isSelected = true;
            mTimelineSelectedItems.put(timeline.id, timeline);
        }
        // Recomputes the panel, buttons and menu after each toggle; an emptied selection ends
        // selection mode there.
        processSelectionVisible();
    }

    /**
     * Init edit buttons
     * Depends if is item selected or not
     */
    private void processSelectionVisible() {
        // The panel buttons are found in the activity layout, not in this fragment's view, and
        // their listeners are set once.
        if (mBulkEditButton == null) {
            mBulkEditButton = (Button) getActivity().findViewById(R.id.timeline_edit_btn);
            mBulkEditButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One selected route opens the normal record detail with that Timeline; more
                    // than one opens the bulk editor with the whole map.
                    if (isSelectionActive()) {
                        if (mTimelineSelectedItems.size() == 1) {
                            Map.Entry<Integer, Timeline> item = mTimelineSelectedItems.entrySet().iterator().next();
                            displayRecordDetail(item.getValue());
                        } else {
                            displayBulkEditRouteDetail(mTimelineSelectedItems);
                        }
                    }
                }
            });
        }
        if (mMergeButton == null) {
            mMergeButton = (Button) getActivity().findViewById(R.id.timeline_merge_btn);
            mMergeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Merging asks for confirmation first, then sends the selected route ids in
                    // one request.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.logbook_timeline_merge_warning_message)
                            .setPositiveButton(R.string.app_menu_context_btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // At least one selected route is required here; with none a
                                    // toast explains instead. The button itself is enabled only
                                    // for more than one consecutive route with the same driver.
                                    if (mTimelineSelectedItems != null && mTimelineSelectedItems.size() >= 1) {
                                        try {
                                            ((LogbookDeviceDetailActivity) getActivity()).showWaitFragment();
                                            // Builds the JSON payload, for example
                                            // {"ServiceId":12,"RouteIds":[3,7]}; the order of the
                                            // ids follows the HashMap's iteration order.
                                            JSONObject item = new JSONObject();
                                            item.put("ServiceId", mLogbookInterface.getLogbook().id);
                                            JSONArray jsonArray = new JSONArray();
                                            for (Map.Entry<Integer, Timeline> entry : mTimelineSelectedItems.entrySet()) {
                                                jsonArray.put(entry.getValue().id);
                                            }
                                            item.put("RouteIds", jsonArray);

                                            // The payload is appended as a JSON string after
                                            // data=, with route_type set to log.
                                            String request = "serviceId=" + mLogbookInterface.getLogbook().id + "&route_type=log&data=" + item.toString();
                                            Request.INSTANCE.makeRequest("updateLogbookRouteMerge.json", request, new Response.Listener<JSONObject>() {
                                                @Override
                                                public void onResponse(JSONObject response) {
                                                    try {
                                                        if (response.getBoolean("status")) {
                                                            // On success the wait dialog closes and selection
                                                            // mode ends before the reload, so the new rows are
                                                            // drawn without selection marks; the analytics event
                                                            // is sent afterwards.
                                                            if (getActivity() != null) {
                                                                ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();

                                                                cancelBulkEditView();
                                                            }
                                                            refresh();

                                                            //GA integration, log this event
                                                            GoogleAnalyticsHelper.sendAction(GAAction.LogbookDashboardVehiclesDetailTimelineRouteActionsBulkMergeSuccess);
                                                        } else {
                                                            // A false status shows the server's message and
                                                            // leaves the selection in place, so the user can try
                                                            // again.
                                                            if (getActivity() != null) {
                                                                ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                                                Toast.makeText(getActivity(), response.getString("error_message"), Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    } catch (JSONException e) {
                                                        // A response without the expected keys only closes
                                                        // the wait dialog.
                                                        if (getActivity() != null) {
                                                            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                                        }
                                                    }
                                                }
                                            }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    if (getActivity() != null) {
                                                        ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            Toast.makeText(getActivity(), R.string.logbook_timeline_merge_error_message, Toast.LENGTH_SHORT).show();
                                            ((LogbookDeviceDetailActivity) getActivity()).dismissWaitFragment();
                                            Log.e("SendChanges", "error", e);
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), R.string.logbook_timeline_merge_one_record_error_message, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.app_menu_context_btn_cancel, null)
                            .create()
                            .show();
                }
            });
        }

        // Past this point a selection map exists; before the first selection the call only binds
        // the buttons.
        if (mTimelineSelectedItems == null) return;
        ((LogbookDeviceDetailActivity) getActivity()).isTabsVisible(false);
        ((LogbookDeviceDetailActivity) getActivity()).isTimelineBulkEditPanelVisible(true);
        // Several routes enable edit, and merge only when they are consecutive in the store and
        // share one driver. One route enables edit but not merge, and zero ends selection mode.
        if (mTimelineSelectedItems.size() > 1) {
            mBulkEditButton.setEnabled(true);
            mMergeButton.setEnabled(isRoutesFollowing() && hasRoutesSameDriver());
        } else if (mTimelineSelectedItems.size() == 1) {
            mBulkEditButton.setEnabled(true);
            mMergeButton.setEnabled(false);
        } else if (mTimelineSelectedItems.size() == 0) {
            cancelBulkEditView();
        } else {
            mBulkEditButton.setEnabled(false);
            mMergeButton.setEnabled(false);
        }

        // Rebuilds the options menu so it matches the new selection state.
        updateToolBarButtons();
    }

    /**
     * Function return true if routes has same driver
     * return false if routes has different driver
     */
    private boolean hasRoutesSameDriver() {
        // Compares the driverId of every selected route in the store against the first one found
        // and stops at the first mismatch. Example: selected routes with drivers 12, 12, 15 return
        // false on the third; with no selected route the result is true.
        int driverId = -1;
        for (Timeline timeline : TimelineMeta.getRoutes()) {
            if (timeline.isSelected) {
                if (driverId == -1) {
                    driverId = timeline.driverId;
                } else {
                    if (timeline.driverId != driverId) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean isRoutesFollowing() {
        // Checks that the selected routes form one unbroken run in the store's route order. It
        // finds the first selected index, then requires the next N entries, where N is the map
        // size, to be selected too.
        ArrayList<Timeline> timeLines = TimelineMeta.getRoutes();

        int start = -1;
        for (int i = 0; i < timeLines.size(); i++) {
            if (timeLines.get(i).isSelected) {
                start = i;
                break;
            }
        }
        // No selected route in the store means there is no run to merge.
        if (start == -1) {
            return false;
        } else {
            // Example: routes a, b, c, d with b and c selected give start 1 and size 2, and
            // positions 1 and 2 are both selected, so true; with b and d selected, position 2 (c)
            // is not, so false.
            for (int i = 0; i < mTimelineSelectedItems.size(); i++) {
                // A run that would reach past the end of the stored routes cannot be complete.
                if (i + start >= timeLines.size()) {
                    // index out of range of the stored routes
                    return false;
                } else {
                    if (!timeLines.get(i + start).isSelected) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    private boolean isSelectionActive() {
        // Selection mode means a map holding at least one route; a map created and then emptied
        // does not count.
        if (mTimelineSelectedItems != null && mTimelineSelectedItems.size() >= 1) {
            return true;
        }
        return false;
    }

    private void cancelBulkEditView() {
        // Clears the flags in both the Timeline objects and the store before emptying the map, so
        // redrawn rows show no selection marks.
        if (mTimelineSelectedItems != null && mTimelineSelectedItems.size() > 0) {
            for (Map.Entry<Integer, Timeline> entry : mTimelineSelectedItems.entrySet()) {
                entry.getValue().isSelected = false;
                TimelineMeta.updateTimelineItemSelected(entry.getValue().id, false);
            }
            mTimelineSelectedItems.clear();
        }
        ((LogbookDeviceDetailActivity) getActivity()).isTabsVisible(true);
        ((LogbookDeviceDetailActivity) getActivity()).isTimelineBulkEditPanelVisible(false);

        updateToolBarButtons();
    }

    private void updateToolBarButtons() {
        // recreate the options menu for the current selection state
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Draws one cursor row per list item. newView builds a row and caches its child views in a
     * ViewHolder; bindView reads the row into a Timeline and sets every part's content and
     * visibility by record type. Rows are recycled, so each setup method sets the visibility of
     * every part it uses.
     */
    class TimelineAdapter extends CursorAdapter {

        TimelineAdapter(Context context, Cursor c, boolean autoRequery) {
            super(context, c, autoRequery);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // Inflates a row and looks up its child views once; the ViewHolder is kept in the
            // row's default tag so bindView avoids repeated lookups.
            View root = LayoutInflater.from(context).inflate(R.layout.timeline_item, parent, false);
            ViewHolder v = new ViewHolder();

            v.layoutContainer = (LinearLayout) root.findViewById(R.id.layout_container);
            v.dateDividerTv = (TextView) root.findViewById(R.id.dateDivider);
            v.timeTv = (TextView) root.findViewById(R.id.timeEnd);
            v.timeStartTv = (TextView) root.findViewById(R.id.timeStart);
            v.icon = (ImageView) root.findViewById(R.id.icon);

            v.placeTv = (TextView) root.findViewById(R.id.endPlace);
            v.placeStartTv = (TextView) root.findViewById(R.id.startPlace);

            v.driverTv = (TextView) root.findViewById(R.id.driver);
            v.maxSpeedTv = (TextView) root.findViewById(R.id.maxSpeed);

            v.vehicleIsMovingTv = (TextView) root.findViewById(R.id.vehicleIsMoving);

            v.distanceDurationContainer = (LinearLayout) root.findViewById(R.id.distanceDurationContainer);
            v.distanceTv = (TextView) root.findViewById(R.id.distance);
            v.distanceUnitTv = (TextView) root.findViewById(R.id.distanceUnit);
            v.durationTv = (TextView) root.findViewById(R.id.duration);

            v.refueledRemainsContainer = (LinearLayout) root.findViewById(R.id.refueledRemainsContainer);
            v.refueledByValue = (TextView) root.findViewById(R.id.refueledByValue);
            v.refueledByUnit = (TextView) root.findViewById(R.id.refueledByUnit);
            v.remainsValue = (TextView) root.findViewById(R.id.remainsValue);
            v.remainsUnit = (TextView) root.findViewById(R.id.remainsUnit);

            v.consumption = (TextView) root.findViewById(R.id.consumption);
            v.dotsView = root.findViewById(R.id.dotsView);
            v.dots = (TextView) root.findViewById(R.id.dots);
            v.privateRouteIcon = (ImageView) root.findViewById(R.id.privateRoute);

            v.priceLayout = (LinearLayout) root.findViewById(R.id.priceLayout);
            v.price = (TextView) root.findViewById(R.id.price);
            v.priceUnit = (TextView) root.findViewById(R.id.priceUnit);
            v.distanceDurationSeparator = (TextView) root.findViewById(R.id.distanceDurationSeparator);
            v.expensePlace = (TextView) root.findViewById(R.id.expensePlace);
            v.driverIcon = (ImageView) root.findViewById(R.id.driverIcon);
            v.driverContent = (LinearLayout) root.findViewById(R.id.driverContent);
            v.tvLastKnownLocation = (TextView) root.findViewById(R.id.tvLastKnownLocation);
            v.tvRouteIsIncomplete = (TextView) root.findViewById(R.id.tvRouteIsIncomplete);

            v.itemSelectionContainer = (LinearLayout) root.findViewById(R.id.timeline_item_selection);
            v.itemSelected = (ImageView) root.findViewById(R.id.timeline_item_selected);
            v.itemUnselected = (ImageView) root.findViewById(R.id.timeline_item_unselected);

            // The default tag holds the ViewHolder, while bindView stores the Timeline under the
            // separate tag_key_timeline key so the two do not overwrite each other.
            root.setTag(v);
            return root;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // The row is read from the cursor at its current position; the listeners below capture
            // this final Timeline, so they act on the row as it was bound.
            final Timeline timeLine = TimelineMeta.make(cursor);
            ViewHolder v = (ViewHolder) view.getTag();

            // Click listeners are set again on every bind so a recycled view does not act on the
            // record it showed earlier.
            v.layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row click does nothing unless the user owns the logbook or may read
                    // location history. In selection mode only completed routes are toggled.
                    // Otherwise a route opens the map and an expense opens its detail, while
                    // lifetime rows ignore plain clicks.
                    if (mLogbookInterface.getLogbook().isOwner || mLogbookInterface.getLogbook().canReadLocationHistory) {
                        // In selection mode only completed routes are toggled; incomplete routes
                        // and other records ignore the click.
                        if (isSelectionActive()) {
                            if (timeLine.timelineType == Timeline.TimelineType.route && timeLine.isCompleted) {
                                processItemSelected(timeLine);
                            }
                        } else if (timeLine.timelineType == Timeline.TimelineType.route) {
                            displayRouteOnMap(timeLine);
                        } else if (timeLine.timelineType == Timeline.TimelineType.expense) {
                            displayRecordDetail(timeLine);
                        }
                    }
                }
            });
            v.layoutContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press anywhere on the row opens the context menu registered for the
                    // list in onCreateView.
                    getActivity().openContextMenu(v);
                    return true;
                }
            });
            v.dots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dots button opens the same context menu as a long press.
                    getActivity().openContextMenu(v);
                }
            });

            //time-divider section first
            if (cursor.getPosition() != 0) {
                // The cursor is stepped back to read the previous row and forward again, so the
                // adapter's cursor position is unchanged when binding continues.
                cursor.moveToPrevious();
                Timeline lastTimeLine = TimelineMeta.make(cursor);
                cursor.moveToNext();

                if (!LogbookUtils.isSameDay(timeLine.time, lastTimeLine.time)) {
                    v.dateDividerTv.setVisibility(View.VISIBLE);
                    v.dateDividerTv.setText(TextHelper.formatHistoryTime(timeLine.time));
                } else {
                    v.dateDividerTv.setVisibility(View.GONE);
                }
            } else {
                v.dateDividerTv.setVisibility(View.VISIBLE);
                v.dateDividerTv.setText(TextHelper.formatHistoryTime(timeLine.time));
            }

            //time section
            Calendar calendar = Calendar.getInstance();
            // The end time is shown as a UTC clock time: both the calendar and the short formatter
            // use UTC, so the stored instant is not shifted into the device zone.
            calendar.setTimeInMillis(timeLine.time);

            // set to UTC to see the right time in timeline item section
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));

            // short time format in UTC
            DateFormat simpleDateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String formattedDate = simpleDateFormat.format(calendar.getTime());

            // When the device uses a 12-hour clock, the time string comes from TextHelper;
            // otherwise the locale's short UTC format is used.
            if (!android.text.format.DateFormat.is24HourFormat(getActivity())) {
                String time = TextHelper.getTimeString(calendar.getTimeInMillis());
                CharSequence timeTxt = TextHelper.formatTimeCharsequence(time, false);
                v.timeTv.setText(timeTxt);
            } else {
                v.timeTv.setText(formattedDate);
            }

            // Routes show the end time and, when startTime is non-zero, the start time too. Other
            // records keep both time views INVISIBLE, so the row keeps its layout space.
            if (timeLine.timelineType == Timeline.TimelineType.route) {
                v.timeTv.setVisibility(View.VISIBLE);
                if (timeLine.startTime != 0) {
                    v.timeStartTv.setVisibility(View.VISIBLE);
                    // The same calendar and UTC formatter are reused for the start time, so both
                    // times use one zone and format.
                    calendar.setTimeInMillis(timeLine.startTime);
                    String formattedStartDate = simpleDateFormat.format(calendar.getTime());

                    if (!android.text.format.DateFormat.is24HourFormat(getActivity())) {
                        String time = TextHelper.getTimeString(calendar.getTimeInMillis());
                        CharSequence timeTxt = TextHelper.formatTimeCharsequence(time, false);
                        v.timeStartTv.setText(timeTxt);
                    } else {
                        v.timeStartTv.setText(formattedStartDate);
                    }
                } else {
                    v.timeStartTv.setVisibility(View.GONE);
                }
            } else {
                v.timeTv.setVisibility(View.INVISIBLE);
                v.timeStartTv.setVisibility(View.INVISIBLE);
            }

            // remember timeLine object
            view.setTag(R.id.tag_key_timeline, timeLine);

            switch (timeLine.timelineType) {
                case route: {
                    Log.d("TimelineBindView", "route");
                    setupRouteView(timeLine, v);
                    break;
                }
                case expense: {
                    Log.d("TimelineBindView", "expense");
                    setupExpenseView(timeLine, v);
                    break;
                }
                case lifetime: {
                    Log.d("TimelineBindView", "lifetime");
                    setupLifetimeView(timeLine, v);
                    break;
                }
                case unknown: {
                    Log.d("TimelineBindView", "unknown");
                    // Unknown records get no type-specific setup, so only the dots are hidden and
                    // the rest keeps what the recycled view showed.
                    v.dots.setVisibility(View.GONE);
                    break;
                }
            }
        }

        private void setupLifetimeView(Timeline timeLine, ViewHolder v) {
            Lifetime.RecordType lifetimeRecord = timeLine.lifetimeRecordType;
            // Mileage records get the mileage icon; every other lifetime type gets the
            // monthly-status icon.
            v.icon.setImageResource(lifetimeRecord == Lifetime.RecordType.mileage ? R.drawable.icon_timeline_lifetime_mileage : R.drawable.icon_timeline_lifetime_monthly_status);
            // The price field is reused to show the record's distance with the distance unit.
            // Example: a distance of 1207 is shown as 1207.00, with the decimal separator of the
            // default locale.
            v.price.setText(String.format(Locale.getDefault(), "%.2f", timeLine.distance));
            v.priceUnit.setText(LogbookUtils.getDistanceUnit());
            v.priceLayout.setVisibility(View.VISIBLE);

            v.placeTv.setVisibility(View.GONE);
            v.vehicleIsMovingTv.setVisibility(View.GONE);
            v.maxSpeedTv.setVisibility(View.GONE);
            v.distanceDurationContainer.setVisibility(View.GONE);
            v.driverContent.setVisibility(View.GONE);
            v.dotsView.setVisibility(View.GONE);
            v.expensePlace.setVisibility(View.GONE);
            v.tvRouteIsIncomplete.setVisibility(View.GONE);
            v.tvLastKnownLocation.setVisibility(View.GONE);

            v.placeStartTv.setVisibility(View.VISIBLE);
            String mileage = String.format(Locale.getDefault(), "%.2f", timeLine.mileage);
            // The odometer value is shown as a single line, for example "121328.00" followed by
            // the distance unit.
            String[] text = new String[]{String.format("%s %s", mileage, LogbookUtils.getDistanceUnit())};
            v.placeStartTv.setText(TextUtils.join("\n", text));

            // Only monthly status records show refuelled amount, remaining fuel and consumption;
            // other lifetime records hide these.
            if (timeLine.lifetimeRecordType == Lifetime.RecordType.monthlyStatus) {
                v.refueledRemainsContainer.setVisibility(View.VISIBLE);

                v.refueledByValue.setText(String.format(Locale.getDefault(), "%.2f", timeLine.refueledBy));
                v.refueledByUnit.setText(LogbookUtils.getFuelUnit());

                // The remaining amount comes from the record's volume field, shown with the fuel
                // unit like the refuelled amount.
                v.remainsValue.setText(String.format(Locale.getDefault(), "%.2f", timeLine.volume));
                v.remainsUnit.setText(LogbookUtils.getFuelUnit());

                String consumption = String.format(Locale.getDefault(), "%.2f", timeLine.consumption);
                v.consumption.setText(String.format("%s %s", consumption, LogbookUtils.getConsumption()));
                v.consumption.setVisibility(View.VISIBLE);
            } else {
                v.refueledRemainsContainer.setVisibility(View.GONE);
                v.consumption.setVisibility(View.GONE);
            }

            v.privateRouteIcon.setVisibility(View.GONE);
            v.itemSelectionContainer.setVisibility(View.GONE);

            // hide dots
            if (isSelectionActive()) {
                v.dots.setVisibility(View.GONE);
            } else {
                v.dots.setVisibility(View.VISIBLE);
            }
        }

        private void setupExpenseView(Timeline timeLine, ViewHolder v) {
            // Fuel expenses get the fuel icon and every other expense type the general icon; the
            // price is shown with the currency from LogbookUtils.
            v.icon.setImageResource(timeLine.expenseType == Expense.ExpenseType.fuel ? R.drawable.icon_timeline_expense_fuel : R.drawable.icon_timeline_expense_general);
            v.priceLayout.setVisibility(View.VISIBLE);
            v.price.setText(String.format(Locale.getDefault(), "%.2f", timeLine.price));
            v.priceUnit.setText(LogbookUtils.getCurrency());

            v.driverIcon.setVisibility(View.GONE);

            // specific for fuel or general(other)
            if (timeLine.expenseType == Expense.ExpenseType.fuel) {
                String volume = String.format(Locale.getDefault(), "%.2f", timeLine.volume);
                v.driverTv.setText(String.format("%s %s", volume, LogbookUtils.getFuelUnit()));

                String pricePerUnit = String.format(Locale.getDefault(), "%.2f", timeLine.pricePerUnit);
                v.maxSpeedTv.setText(String.format("%s %s/%s", pricePerUnit, LogbookUtils.getCurrency(), LogbookUtils.getFuelUnit()));
                v.driverTv.setVisibility(View.VISIBLE);
                v.driverContent.setVisibility(View.VISIBLE);
                v.maxSpeedTv.setVisibility(View.VISIBLE);
            } else {
                v.driverContent.setVisibility(View.GONE);
                v.driverTv.setVisibility(View.GONE);
                v.maxSpeedTv.setVisibility(View.GONE);
            }

            // The expense place is shown when it is not null and not empty.
            if (timeLine.place != null && !timeLine.place.isEmpty()) {
                v.expensePlace.setText(timeLine.place);
                v.expensePlace.setVisibility(View.VISIBLE);
            } else {
                v.expensePlace.setVisibility(View.GONE);
            }
            v.distanceDurationContainer.setVisibility(View.GONE);


            // Only general expenses show their title, in the start-place view.
            if (timeLine.expenseType == Expense.ExpenseType.general) {
                v.placeStartTv.setVisibility(View.VISIBLE);
                v.placeStartTv.setText(timeLine.expenseTitle);
            } else {
                v.placeStartTv.setVisibility(View.GONE);
            }
            v.vehicleIsMovingTv.setVisibility(View.GONE);
            v.durationTv.setVisibility(View.GONE);


            v.refueledRemainsContainer.setVisibility(View.GONE);
            v.consumption.setVisibility(View.GONE);

            // Route-only parts are hidden so a recycled route row does not leak into an expense
            // row.
            v.dotsView.setVisibility(View.GONE);
            v.placeTv.setVisibility(View.GONE);
            v.tvRouteIsIncomplete.setVisibility(View.GONE);
            v.tvLastKnownLocation.setVisibility(View.GONE);

            v.privateRouteIcon.setVisibility(View.GONE);
            v.itemSelectionContainer.setVisibility(View.GONE);

            // hide dots
            if (isSelectionActive()) {
                // As for lifetime rows, the dots are hidden in selection mode because expenses
                // cannot be selected.
                v.dots.setVisibility(View.GONE);
            } else {
                v.dots.setVisibility(View.VISIBLE);
            }
        }

        private void setupRouteView(Timeline timeLine, ViewHolder v) {
            // set text
            if (timeLine.isPrivate) {
                // Private routes show a fixed label instead of addresses and hide the start place.
                v.placeTv.setVisibility(View.VISIBLE);
                v.placeTv.setText(R.string.logbook_route_is_private);
                v.placeStartTv.setVisibility(View.GONE);
            } else {
                // The end address is built from street, then city on a new line, then ", country".
                // If no part is present, the raw coordinates are shown instead.
                if (timeLine.endGeocodingFinished || (timeLine.street != null && !timeLine.street.isEmpty()) || (timeLine.city != null && !timeLine.city.isEmpty()) || (timeLine.country != null && !timeLine.country.isEmpty())) {
                    // Example: street "A", city "B", country "C" give "A", a line break, then "B,
                    // C"; with only the country set the text is just "C". When geocoding has
                    // finished but every part is empty, the coordinates are shown as "lat, lon".
                    String fullLocation = timeLine.street != null ? timeLine.street : "";
                    if (timeLine.city != null && !timeLine.city.isEmpty()) {
                        fullLocation += (fullLocation.isEmpty() ? "" : "\n") + timeLine.city;
                    }
                    if (timeLine.country != null && !timeLine.country.isEmpty()) {
                        fullLocation += (fullLocation.isEmpty() ? "" : ", ") + timeLine.country;
                    }
                    v.placeTv.setText(fullLocation.isEmpty() ? String.format("%s, %s", timeLine.endLat, timeLine.endLon) : fullLocation);
                } else {
                    v.placeTv.setText(String.format("%s, %s", timeLine.endLat, timeLine.endLon));
                }
                v.placeTv.setVisibility(View.VISIBLE);

                // The start address joins the present parts with ", ", for example "A, B, C"; a
                // country alone does not pass this check, so the coordinates are shown instead.
                if (timeLine.startGeocodingFinished || (timeLine.startStreet != null && !timeLine.startStreet.isEmpty()) || (timeLine.startCity != null && !timeLine.startCity.isEmpty())) {
                    ArrayList<String> parts = new ArrayList<>();
                    if (timeLine.startStreet != null && !timeLine.startStreet.isEmpty()) {
                        parts.add(timeLine.startStreet);
                    }
                    if (timeLine.startCity != null && !timeLine.startCity.isEmpty()) {
                        parts.add(timeLine.startCity);
                    }
                    if (timeLine.startCountry != null && !timeLine.startCountry.isEmpty()) {
                        parts.add(timeLine.startCountry);
                    }

                    String fullLocation = TextUtils.join(", ", parts);

                    v.placeStartTv.setText(fullLocation);
                } else {
                    v.placeStartTv.setText(String.format("%s, %s", timeLine.startLat, timeLine.startLon));
                }

                v.placeStartTv.setVisibility(View.VISIBLE);
            }

            // A route without a driver name still shows the driver line, with the
            // unauthorized-driver text.
            if (timeLine.driver != null && !timeLine.driver.isEmpty()) {
                v.driverTv.setText(timeLine.driver);
                v.driverTv.setVisibility(View.VISIBLE);
                v.driverIcon.setVisibility(View.VISIBLE);
                v.driverContent.setVisibility(View.VISIBLE);
            } else {
                v.driverTv.setText(R.string.logbook_unauthorized_driver);
                v.driverTv.setVisibility(View.VISIBLE);
                v.driverIcon.setVisibility(View.VISIBLE);
                v.driverContent.setVisibility(View.VISIBLE);
            }
            // Route parts are made visible first; the state branches below hide or restyle them
            // for moving and incomplete routes.
            v.distanceTv.setVisibility(View.VISIBLE);
            v.distanceUnitTv.setVisibility(View.VISIBLE);
            v.durationTv.setVisibility(View.VISIBLE);
            v.distanceDurationSeparator.setVisibility(View.VISIBLE);
            v.maxSpeedTv.setVisibility(View.VISIBLE);
            v.distanceDurationContainer.setVisibility(View.VISIBLE);
            v.dotsView.setVisibility(View.VISIBLE);
            v.refueledRemainsContainer.setVisibility(View.GONE);
            v.consumption.setVisibility(View.GONE);
            v.priceLayout.setVisibility(View.GONE);
            v.expensePlace.setVisibility(View.GONE);

            // check if mLogbook is set
            if (mLogbookInterface.getLogbook() != null) {

                // An incomplete route while the logbook reports the vehicle as moving is drawn in
                // green with the moving text, and without distance, speed or dots.
                if (!timeLine.isCompleted && mLogbookInterface.getLogbook().ignitionStatus == Logbook.IgnitionStatus.moving) {
                    // vehicle is moving
                    v.icon.setImageResource(R.drawable.icon_timeline_vehicle_moving);
                    v.timeTv.setBackgroundResource(R.drawable.arrow_green_9patch_1080);
                    v.timeTv.setTextColor(Color.WHITE);
                    v.vehicleIsMovingTv.setVisibility(View.VISIBLE);
                    v.distanceDurationContainer.setVisibility(View.GONE);
                    v.maxSpeedTv.setVisibility(View.GONE);
                    v.dotsView.setBackgroundResource(R.drawable.dots_line_view_green);
                    v.tvRouteIsIncomplete.setVisibility(View.GONE);
                    v.tvLastKnownLocation.setVisibility(View.GONE);

                    // hide dots
                    v.dots.setVisibility(View.GONE);
                } else if (!timeLine.isCompleted) {
                    // route is not completed
                    v.icon.setImageResource(R.drawable.icon_timeline_route_incomplete);
                    // An incomplete route without movement is drawn in brick colours with the
                    // incomplete and last-known-location texts.
                    v.timeTv.setBackgroundResource(R.drawable.arrow_brick_9patch_1080);
                    v.timeTv.setTextColor(Color.WHITE);
                    v.maxSpeedTv.setVisibility(View.GONE);
                    v.tvLastKnownLocation.setVisibility(View.VISIBLE);
                    v.tvRouteIsIncomplete.setVisibility(View.VISIBLE);
                    v.dotsView.setBackgroundResource(R.drawable.dots_line_view_brown);

                    v.distanceDurationContainer.setVisibility(View.GONE);

                    // hide dots
                    v.dots.setVisibility(View.GONE);
                } else {
                    // route is completed
                    v.icon.setImageResource(R.drawable.icon_timeline_route);
                    // Completed routes use the white time arrow, black time text and the yellow
                    // dotted line.
                    v.timeTv.setBackgroundResource(R.drawable.arrow_white_9patch_1080);
                    v.timeTv.setTextColor(Color.BLACK);
                    v.vehicleIsMovingTv.setVisibility(View.GONE);
                    v.distanceDurationContainer.setVisibility(View.VISIBLE);
                    v.dotsView.setBackgroundResource(R.drawable.dots_line_view_yellow);
                    v.tvRouteIsIncomplete.setVisibility(View.GONE);
                    v.tvLastKnownLocation.setVisibility(View.GONE);

                    if (timeLine.isCompleted) {
                        v.maxSpeedTv.setVisibility(View.VISIBLE);
                        // Max speed and distance are shown with two decimals, followed by the
                        // speed or distance unit from LogbookUtils.
                        String maxSpeed = String.format(Locale.getDefault(), "%.2f", timeLine.maxSpeed);
                        v.maxSpeedTv.setText(String.format("%s %s", maxSpeed, LogbookUtils.getSpeedUnit()));

                        String distance = String.format("%.2f", timeLine.distance);
                        v.distanceTv.setText(distance);
                        v.distanceUnitTv.setText(LogbookUtils.getDistanceUnit());

                        // routeEnd - routeStart in seconds
                        long durationInSeconds = (timeLine.time / 1000) - (timeLine.startTime / 1000);
                        v.durationTv.setText(LogbookUtils.formatTimeInterval(durationInSeconds, 2, getActivity()));

                        // show dots
                        v.dots.setVisibility(View.VISIBLE);
                    } else {
                        v.maxSpeedTv.setVisibility(View.GONE);
                        v.distanceTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        v.distanceTv.setText(R.string.logbook_route_is_incomplete);

                        // hide dots
                        v.dots.setVisibility(View.GONE);
                    }

                    // INVISIBLE rather than GONE keeps the space of the private icon, so completed
                    // rows line up.
                    if (timeLine.isPrivate) {
                        v.privateRouteIcon.setVisibility(View.VISIBLE);
                    } else {
                        v.privateRouteIcon.setVisibility(View.INVISIBLE);
                    }

                    Log.d("updTimelineItRow", "isSelected: " + timeLine.isSelected);
                    // The selected and unselected marks are swapped from the Timeline flag that
                    // processItemSelected and cancelBulkEditView keep in step with the store.
                    if (timeLine.isSelected) {
                        v.itemSelected.setVisibility(View.VISIBLE);
                        v.itemUnselected.setVisibility(View.GONE);
                    } else {
                        v.itemSelected.setVisibility(View.GONE);
                        v.itemUnselected.setVisibility(View.VISIBLE);
                    }
                }

                // In selection mode the dots are hidden for routes of every state, and the
                // selection marks are shown only on completed routes, the ones a click can toggle.
                if (isSelectionActive()) {
                    // hide dots for selection
                    v.dots.setVisibility(View.GONE);
                    if (timeLine.isCompleted) {
                        // show selected / unselected
                        v.itemSelectionContainer.setVisibility(View.VISIBLE);
                    } else {
                        v.itemSelectionContainer.setVisibility(View.GONE); // selection is not visible, because route is not completed
                    }
                } else {
                    // show dots / hide selection
                    v.dots.setVisibility(View.VISIBLE);
                    v.itemSelectionContainer.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Cached child views of one row, filled once in newView and reused by bindView for
         * recycled rows.
         */
        class ViewHolder {
            LinearLayout layoutContainer;
            TextView dateDividerTv;
            TextView timeTv;
            TextView timeStartTv;
            ImageView icon;
            TextView placeTv;
            TextView placeStartTv;
            TextView driverTv;
            TextView maxSpeedTv;
            TextView vehicleIsMovingTv;
            LinearLayout distanceDurationContainer;
            TextView distanceTv;
            TextView distanceUnitTv;
            TextView durationTv;
            LinearLayout refueledRemainsContainer;
            TextView refueledByValue;
            TextView refueledByUnit;
            TextView remainsValue;
            TextView remainsUnit;
            TextView consumption;
            TextView remainsContainer;
            View dotsView;
            TextView dots;
            ImageView privateRouteIcon;
            LinearLayout priceLayout;
            TextView price;
            TextView priceUnit;
            TextView distanceDurationSeparator;
            TextView expensePlace;
            ImageView driverIcon;
            LinearLayout driverContent;
            TextView tvLastKnownLocation;
            TextView tvRouteIsIncomplete;
            LinearLayout itemSelectionContainer;
            ImageView itemSelected;
            ImageView itemUnselected;
        }
    }

    /**
     * ONLY FOR DEBUG
     */
    public void testJson() {
        // Replaces the store with a fixed sample response and starts loader 0, so the list draws
        // it without a network call. The sample has one incomplete private route, a monthly-status
        // and a mileage lifetime record, and a fuel and a general expense.
        try {
            TimelineMeta.deleteAll();
            // The sample carries no status or data_status keys, so it is inserted directly rather
            // than passed through onResponse and isResponseUpdated.
            JSONObject mockJsonObject = new JSONObject(
                    "{\n" +
                            "    \"Checksum\": \"91281995ca794fafdd10db37a46c5a0786bc0d2a\",\n" +
                            "    \"Routes\": {\n" +
                            "        \"Checksum\": \"fafdd10db37a46c5a0786bc0d2a91281995ca794\",\n" +
                            "        \"Routes\": [{\n" +
                            "            \"Id\": 1,\n" +
                            "            \"RouteType\": \"log\",\n" +
                            "            \"ServiceId\": 25143,\n" +
                            "            \"Completed\": false,\n" +
                            "            \"IsPrivate\": true,\n" +
                            "            \"RouteData\": [{\n" +
                            "                \"Time\": 1412965890,\n" +
                            "                \"Lat\": 50.105812,\n" +
                            "                \"Lon\": 14.4900987,\n" +
                            "                \"Speed\": 51.9,\n" +
                            "                \"GeocodingFinished\": true,\n" +
                            "                \"Street\": \"Example Street 1\",\n" +
                            "                \"City\": \"Praha 9\",\n" +
                            "                \"Country\": \"Czech Republic\",\n" +
                            "                \"ZipCode\": \"109 00\",\n" +
                            "                \"Mileage\": 121311\n" +
                            "            },{\n" +
                            "                \"Time\": 1412965895,\n" +
                            "                \"Lat\": 50.253042,\n" +
                            "                \"Lon\": 14.380839,\n" +
                            "                \"Completed\": false,\n" +
                            "                \"Speed\": 51.9,\n" +
                            "                \"GeocodingFinished\": true,\n" +
                            "                \"Street\": \"Sample Street 2\",\n" +
                            "                \"City\": \"Úžice\",\n" +
                            "                \"Country\": \"Czech Republic\",\n" +
                            "                \"ZipCode\": \"277 45\",\n" +
                            "                \"Mileage\": 121328\n" +
                            "            }],\n" +
                            "            \"SpeedMax\": 149,\n" +
                            "            \"SpeedAvg\": 81,\n" +
                            "            \"Distance\": 17.5,\n" +
                            "            \"Duration\": 678,\n" +
                            "            \"Driver\": {\n" +
                            "                \"Id\": 12,\n" +
                            "                \"Name\": \"Test Driver\"\n" +
                            "            },\n" +
                            "            \"Notes\": \"Some very important note about this specific journey\",\n" +
                            "            \"IsManuallyCreated\": false,\n" +
                            "            \"Created\": 1412932168,\n" +
                            "            \"CreatedBy\": \"user.one@example.com\",\n" +
                            "            \"Updated\": 1412941974,\n" +
                            "            \"UpdatedBy\": \"user.two@example.com\",\n" +
                            "            \"Status\": 1\n" +
                            "        }]\n" +
                            "    },\n" +
                            "    \"Lifetime\": {\n" +
                            "        \"Checksum\": \"786bc0d2a91281990db37a46c5a05ca794fafdaa\",\n" +
                            "        \"LifetimeData\": [{\n" +
                            "            \"Id\": 1,\n" +
                            "            \"ServiceId\": 174,\n" +
                            "            \"Time\": 1412965895,\n" +
                            "            \"LifetimeRecordType\": \"MonthlyStatus\",\n" +
                            "            \"LifetimeRecordData\": {\n" +
                            "                \"Mileage\": 12011,\n" +
                            "                \"Distance\": 1207,\n" +
                            "                \"FuelVolume\": 42.12,\n" +
                            "                \"RefueledBy\": 127.15,\n" +
                            "                \"Consumption\": 8.31\n" +
                            "            },\n" +
                            "            \"Notes\": \"Important note about this record\",\n" +
                            "            \"Created\": 1412932168,\n" +
                            "            \"CreatedBy\": \"user.one@example.com\",\n" +
                            "            \"Updated\": 1412941974,\n" +
                            "            \"UpdatedBy\": \"user.two@example.com\",\n" +
                            "            \"Status\": 1\n" +
                            "        },{\n" +
                            "            \"Id\": 81,\n" +
                            "            \"ServiceId\": 25143,\n" +
                            "            \"Time\": 1412965895,\n" +
                            "            \"LifetimeRecordType\": \"Mileage\",\n" +
                            "            \"LifetimeRecordData\": {\n" +
                            "                \"Mileage\": 121328,\n" +
                            "                \"Distance\": 1207\n" +
                            "            },\n" +
                            "            \"Notes\": \"Important note about this record\",\n" +
                            "            \"Created\": 1412932168,\n" +
                            "            \"CreatedBy\": \"user.one@example.com\",\n" +
                            "            \"Updated\": 1412941974,\n" +
                            "            \"UpdatedBy\": \"user.two@example.com\",\n" +
                            "            \"Status\": 1\n" +
                            "        }]\n" +
                            "    },\n" +
                            "    \"Expenses\": {\n" +
                            "        \"Checksum\": \"0db37a46c5a0786bc0d2a91281995ca794fafdd1\",\n" +
                            "        \"Expenses\": [{\n" +
                            "            \"Id\": 1,\n" +
                            "            \"ServiceId\": 174,\n" +
                            "            \"Time\": 1412965895,\n" +
                            "            \"Price\": 2306.22,\n" +
                            "            \"Place\": \"ÖMV Pelhřimov I.\",\n" +
                            "            \"Lat\": 50.105812,\n" +
                            "            \"Lon\": 14.4900987,\n" +
                            "            \"ExpenseType\": \"Fuel\",\n" +
                            "            \"ExpenseData\": {\n" +
                            "                \"FuelType\": \"Diesel\",\n" +
                            "                \"Volume\": 64.24,\n" +
                            "                \"PricePerUnit\": 35.90\n" +
                            "            },\n" +
                            "            \"Notes\": \"Some very important note regarding this expense\",\n" +
                            "            \"Created\": 1412932168,\n" +
                            "            \"CreatedBy\": \"user.one@example.com\",\n" +
                            "            \"Updated\": 1412941974,\n" +
                            "            \"UpdatedBy\": \"user.two@example.com\",\n" +
                            "            \"Status\": 1\n" +
                            "        },{\n" +
                            "            \"Id\": 81,\n" +
                            "            \"ServiceId\": 25143,\n" +
                            "            \"Time\": 1412965895,\n" +
                            "            \"Price\": 249.00,\n" +
                            "            \"Place\": \"ÖMV Pelhřimov I.\",\n" +
                            "            \"Lat\": 50.105812,\n" +
                            "            \"Lon\": 14.4900987,\n" +
                            "            \"ExpenseType\": \"General\",\n" +
                            "            \"ExpenseData\": {\n" +
                            "                \"Title\": \"Myčka a voda do ostřikovačů\"\n" +
                            "            },\n" +
                            "            \"Notes\": \"Some very important note regarding this expense\",\n" +
                            "            \"Created\": 1412932168,\n" +
                            "            \"CreatedBy\": \"user.one@example.com\",\n" +
                            "            \"Updated\": 1412941974,\n" +
                            "            \"UpdatedBy\": \"user.two@example.com\",\n" +
                            "            \"Status\": 1\n" +
                            "        }]\n" +
                            "    }\n" +
                            "}");
            // The insert runs before initLoader so the first cursor already holds the sample rows.
            TimelineMeta.insert(mockJsonObject);
            // With loader 0 already running, initLoader reuses it instead of creating a new one.
            getLoaderManager().initLoader(0, null, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
