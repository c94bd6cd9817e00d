/*
 * Shows a device's event history as a list of events split into day sections, read from the local
 * EventMeta table through a Loader and filled from the server on demand. Each scroll to an edge,
 * pull-to-refresh, initial load or dialog result puts an EventRequest into mRequestQueue.
 * downloadData builds parameters from the queue head, and downloadEvents runs an AsyncTask that
 * calls dataUpdate.json in rounds and inserts the returned events into EventMeta. When the task
 * ends, notifyEnd removes the head and starts the next request. onLoadFinished receives the
 * table's cursor, decides whether the top and bottom loader rows are shown, and hands the cursor
 * to HistoryAdapter, which places day separator rows between the cursor rows.
 */
package cz.talsazo.myjablotron.fragments.heatingUnits.hrv.history;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.activity.PictureGroupActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.LoadingInterface;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.Athos2TimeDialog;
import cz.talsazo.myjablotron.fragments.dialogs.DatePickerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.HistoryPickerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventItem;
import cz.talsazo.myjablotron.model.EventItem.EventGroup;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.provider.DataNewestMeta;
import cz.talsazo.myjablotron.provider.EventMeta;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.talsazo.myjablotron.view.CancelLoadingView;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the loader callback for the event table, as the list's click listener and as its scroll
 * listener. The hosting activity must implement LoadingInterface, because onAttach casts it to
 * that type.
 */
public class HeatingUnitEventsFragment extends Fragment
        implements
        LoaderManager.LoaderCallbacks<Cursor>,
        AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener
{
    /**
     * Cut to 23 characters, the length Android accepts for a log tag in Log.isLoggable.
     */
    public static final String TAG = "HeatingUnitEventsFragme";
    /**
     * Both formatters are static, so all instances share them; onCreate sets their digits: whole
     * numbers for speed, exactly six fraction digits for coordinates.
     */
    private static final NumberFormat numberFormat = NumberFormat.getNumberInstance();
    private static final NumberFormat locationFormat =  NumberFormat.getInstance();
    /**
     * Page size sent to the server as next_count or previous_count, and as previous_count on the
     * initial load.
     */
    private static final int EVENT_LOAD_COUNT = 50;
    
    /**
     * One queued download. direction 0 asks for events after a "from" time (toward the top of the
     * list), any other value for events before a "to" time (toward the bottom). date is in
     * milliseconds, and -1 means no bound. finished is read and written only on the queue head,
     * under lock.
     */
    private class EventRequest{
        public int direction;
        public long date;
        public EventGroup[] filter;
        public boolean finished;
        
        public EventRequest(final int direction, final long date, final EventGroup[] filter) {
            this.direction = direction;
            this.date = date;
            this.filter = filter;
        }
        
    };
    
    /**
     * The hosting activity, cast in onAttach; it shows and dismisses the loading indicator around
     * downloads and picture lookups.
     */
    private LoadingInterface loadingListener;
    private ListView mList;
    private TextView emptyText;
    
    /** Loading view on top */
    private View topLoader;
    /** Loading view on bot */
    private View botLoader;
    /** Dummy view is shown for short lists. */
    private View dummyView;
    
    /**
     * FIFO of downloads. The head is the request being downloaded, because downloadData always
     * reads peek() and notifyEnd polls only after a task ends. It is a concurrent queue because
     * the background loop reads it while the UI thread adds to it.
     */
    private ConcurrentLinkedQueue<EventRequest> mRequestQueue;
    /**
     * Time in milliseconds picked in the date dialogs or used as a filter bound; saved in the
     * instance state and defaulting to the current time.
     */
    private long mTimeFilter;
    /**
     * Event groups to request; null means no event_group parameter is sent. It is saved as a
     * Serializable and rebuilt in onActivityCreated.
     */
    private EventGroup[] mHistoryFilter;
    /**
     * Most recent download task; the dialog handlers cancel it while it is running, before they
     * clear the table and queue.
     */
    private AsyncTask<JSONObject, Void, Void> downloadAsync;
    
    /**
     * Last scroll state. onScroll ignores callbacks while this is idle, so layout passes alone
     * never trigger a page load.
     */
    private int mScrollState;
    /**
     * Set by parseEventsResponse when the server reports a finished result with no events for that
     * direction. The bottom flag keeps the bottom loader hidden from then on.
     */
    private boolean mRequestTopFinished;
    private boolean mRequestBotFinished;

    /**
     * True only when the arguments carry an "isAthos" boolean. It forces the gps group in
     * downloads, skips restoring the filter and selects the GPS empty text.
     */
    private boolean isAthos;
    private String deviceType;
    private int deviceId;
    /**
     * Offset passed to time formatting and to the newest-time lookup; the type filter dialog also
     * adds it to the current time.
     */
    private int deviceZoneOffset;
    /**
     * Set in onResume so that the first cursor delivery after each resume queues an initial
     * download.
     */
    private boolean isFirstLoad;
    private View filterButtonView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Guards the finished flag of the queue head, which the UI thread (cancel button) and the
     * background loop both read and write.
     */
    private final Object lock = new Object(); 
    private HistoryAdapter mAdapter;
    /**
     * Holds the boundary event whose id is sent as from_event_id or to_event_id.
     */
    private EventItem eventItem;

    /**
     * The three keys put here must match the keys onCreate reads; only device id, zone offset and
     * type are passed.
     */
    public static HeatingUnitEventsFragment newInstance(int deviceId, String deviceType, int deviceZoneOffset) {
        Bundle args = new Bundle();
        args.putInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", deviceId);
        args.putInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", deviceZoneOffset);
        args.putString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE", deviceType);

        HeatingUnitEventsFragment fragment = new HeatingUnitEventsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement LoadingInterface.
        loadingListener = (LoadingInterface) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments give 0 for the id and the offset, and null for the type.
        deviceId = getArguments().getInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ID", 0);
        deviceZoneOffset = getArguments()
                .getInt("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_ZONE_OFFSET", 0);
        deviceType = getArguments().getString("cz.talsazo.myjablotron.activity.hrv.HeatingUnitActivity.DEVICE_TYPE");

        isAthos = getArguments() != null && getArguments().getBoolean("isAthos");

        // A restored time filter wins over the current time, so a rotation keeps the picked date.
        if (savedInstanceState != null && savedInstanceState.containsKey("historyTime")) {
            mTimeFilter = savedInstanceState.getLong("historyTime");
        } else {
            mTimeFilter = System.currentTimeMillis();
        }
        // These calls change the static formatters; repeating them for each new fragment sets the
        // same values again.
        numberFormat.setMaximumFractionDigits(0);
        locationFormat.setMaximumFractionDigits(6);
        locationFormat.setMinimumFractionDigits(6);
        // Each creation starts with an empty queue, so requests pending before a recreation are
        // dropped.
        mRequestQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public void onSaveInstanceState( Bundle outState ){
        super.onSaveInstanceState(outState);

        // The filter array is stored as a Serializable and read back in onActivityCreated.
        outState.putLong("historyTime", mTimeFilter);
        outState.putSerializable("historyFilter", mHistoryFilter);
    }

    @Override
    public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Adds one header and two footers to the list, so the ListView always counts three rows
        // besides the adapter's; isListEmpty relies on that.
        View view = inflater.inflate(R.layout.fragment_device_history_old, container, false);

        emptyText = (TextView) view.findViewById(android.R.id.empty);
        emptyText.setText(isAthos ? R.string.devices_detail_gps_no_data : R.string.devices_detail_history_no_data);
        mList = (ListView) view.findViewById(R.id.historyList);
        // The top loader icon is pinned to the bottom of its frame, next to the first event; the
        // bottom loader's icon is pinned to the top, next to the last event.
        topLoader = inflater.inflate(R.layout.item_device_history_loader, mList, false);
        View controls = topLoader.findViewById(R.id.historyLoaderIcon);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)controls.getLayoutParams();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        controls.setLayoutParams(lp);
        // Headers and footers are added before setAdapter, which older ListView versions require.
        mList.addHeaderView(topLoader);

        dummyView = inflater.inflate(R.layout.item_device_history_dummy, mList, false);
        // The dummy footer comes before botLoader, so the padding for short lists sits between the
        // last event and the bottom loader.
        mList.addFooterView(dummyView);
        
        botLoader = inflater.inflate(R.layout.item_device_history_loader, mList, false);
        controls = botLoader.findViewById(R.id.historyLoaderIcon);
        lp = (FrameLayout.LayoutParams)controls.getLayoutParams();
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        controls.setLayoutParams(lp);
        mList.addFooterView(botLoader);

        mAdapter = new HistoryAdapter( getActivity() );

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        mList.setOnScrollListener(this);

        final CancelLoadingView cancelLoadingView = (CancelLoadingView) view.findViewById(R.id.cancelRequestContainer);
        // Cancelling hides the view and marks the queue head finished; the background loop sees
        // the flag after its current round and stops.
        cancelLoadingView.setOnCancelRequestListener(new CancelLoadingView.OnCancelRequestListener() {
            @Override
            public void onCancelRequest() {
                cancelLoadingView.requestHide();
                setIsResultFinished(true);
            }
        });
        filterButtonView = view.findViewById(R.id.old_history_filter_btn);
        filterButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
            }
        });
        filterButtonView.setVisibility(View.VISIBLE);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh);
        return view;
    }
    
    /**
     * The header and the two footers make three ListView rows, so a count of 3 means the adapter
     * holds no events and no sections.
     */
    private boolean isListEmpty(){
        return mList.getCount() == 3;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // Athos mode never restores a filter because downloadData always requests the gps group
        // for it. The array comes back as Object[] and is copied element by element into an
        // EventGroup[].
        if (!isAthos && savedInstanceState != null) {
            Object[] filter = (Object[]) savedInstanceState.getSerializable("historyFilter");
            if (filter != null) {
                mHistoryFilter = new EventGroup[filter.length];
                int i = 0;
                for (Object g : filter) {
                    mHistoryFilter[i++] = (EventGroup) g;
                }
            }
        }
        // Clears the cached events so the list starts empty; the first cursor delivery then queues
        // the initial download.
        EventMeta.deleteAll();
        initializeSwipeToRefresh();
        // Dismissed in notifyEnd once the first download task finishes.
        loadingListener.showLoading();
    }

    private void initializeSwipeToRefresh() {
        // A pull gesture runs refreshContent, which queues a direction-0 request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                refreshContent();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader and delivers its last cursor again, so each resume
        // reaches onLoadFinished with isFirstLoad set and queues a new initial request.
        isFirstLoad = true;
        getLoaderManager().initLoader(0, null, this);
    }
    
    @Override
    public Loader<Cursor> onCreateLoader( int loaderId, Bundle args ) {
        // Cursor over the cached events for this device id and type.
        return EventMeta.getLoader(getActivity(), deviceId, deviceType, false);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // The initial request has direction 1 and date -1, so no from or to bound is sent;
        // isInitialLoad adds previous_count and an empty checksum.
        if (isFirstLoad) {
            isFirstLoad = false;
            mRequestQueue.add(new EventRequest(1, -1, mHistoryFilter));
            downloadData(true, false);
        }
        // The first row is taken as the newest cached event. If it is at least as new as the
        // newest time DataNewestMeta reports for this filter, nothing newer is expected: the top
        // loader is hidden and pull-to-refresh is enabled. Otherwise the top loader is shown and
        // refresh is disabled, because scrolling to the top loads the newer events.
        if (cursor.moveToFirst()) {
            swipeRefreshLayout.setRefreshing(false);
            emptyText.setVisibility(View.INVISIBLE);
            EventItem eventItem = EventMeta.make(cursor);
            long newest = DataNewestMeta.getFilteredNewestTime(deviceId, deviceType, mHistoryFilter, deviceZoneOffset);
            if (eventItem.eventTime >= newest) {
                setHasTopLoader(false);
                swipeRefreshLayout.setEnabled(true);
            } else {
                setHasTopLoader(true);
                swipeRefreshLayout.setEnabled(false);
                emptyText.setVisibility(View.INVISIBLE);
            }

            // Compares the oldest row of the new cursor with the oldest row of the old cursor.
            // Example: old oldest 1000, new oldest 900, so 900 <= 1000 and the bottom loader is
            // shown unless the bottom is finished. If the new oldest is newer, the loader keeps
            // its current state.
            if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToFirst()) {
                cursor.moveToLast();
                EventItem eventItem1 = EventMeta.make(cursor);
                mAdapter.getCursor().moveToLast();
                EventItem eventItem2 = EventMeta.make(mAdapter.getCursor());
                if (eventItem1.eventTime <= eventItem2.eventTime) {
                    setHasBottomLoader(!mRequestBotFinished);
                }
            } else {
                setHasBottomLoader(!mRequestBotFinished);
            }
            // A list with fewer than 10 events gets the dummy footer.
            setHasDummyView(cursor.getCount() >= 10 ? false : true);
        } else {
            // An empty cursor hides both loaders; notifyEnd or parseEventsResponse then decide
            // whether the empty text appears.
            setHasBottomLoader(false);
            setHasTopLoader(false);
        }

        // The checks above leave the cursor on its last row; it is rewound before the adapter
        // scans it for sections.
        cursor.moveToPosition(-1);
        mAdapter.swapCursor(cursor);
        // While the top loader is visible and the list is at or near the header, the list is moved
        // to position 1, the first adapter row. onScroll then sees firstVisibleItem 1 rather than
        // 0 and does not load again at once. It is posted so it runs after the list has laid out
        // the new data.
        if (hasTopLoader() && mList.getFirstVisiblePosition() < 2) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    mList.setSelection(1);
                }
            });
        }
    }
    
    private boolean hasTopLoader(){
        // Visibility of the inner container, not of the header row itself, tells whether the
        // loader is shown.
        final View loader = topLoader.findViewById(R.id.historyLoaderContainer);
        return loader.getVisibility() == View.VISIBLE;
    }

    private boolean hasBotLoader(){
        final View loader = botLoader.findViewById(R.id.historyLoaderContainer);
        return loader.getVisibility() == View.VISIBLE;
    }
    
    private void setHasDummyView(final boolean hasDummy){
        final View dummy = dummyView.findViewById(R.id.dummyContainer);
        if(hasDummy){
            dummy.setVisibility(View.VISIBLE);
            return;
        }
        dummy.setVisibility(View.GONE);
    }
    
    private void setHasTopLoader(final boolean hasLoader){
        // Hiding also clears the icon's animation, so a spinning icon stops with its container.
        final View loader = topLoader.findViewById(R.id.historyLoaderContainer);
        if(hasLoader){
            loader.setVisibility(View.VISIBLE);
            return;
        }
        loader.setVisibility(View.GONE);
        topLoader.findViewById(R.id.historyLoaderIcon).clearAnimation();
    }

    private void setHasBottomLoader(final boolean hasLoader){
        final View loader = botLoader.findViewById(R.id.historyLoaderContainer);
        if(hasLoader){
            loader.setVisibility(View.VISIBLE);
            return;
        }
        loader.setVisibility(View.GONE);
        botLoader.findViewById(R.id.historyLoaderIcon).clearAnimation();
    }

    @Override
    public void onLoaderReset( Loader<Cursor> loader ) {
        // Passing null also clears the section map in HistoryAdapter.swapCursor.
        mAdapter.swapCursor(null);
    }
    
    @Override
    public void onItemClick( AdapterView<?> adapter, View view, int position, long id ) {
        // ListView position 0 is the header, so subtracting 1 gives the adapter position. A tapped
        // day separator opens the date picker.
        if (mAdapter.isSection(position - 1)) {
            showFilterTimeDialog();
        } else {
            // bindView puts the EventItem in the tag; a row without one is ignored.
            final EventItem item = (EventItem) view.getTag();
            if (item == null) {
                return;
            }
            switch (item.eventGroup) {
                case picture:
                    loadingListener.showLoading();
                    // The picture list is stored as JSON text in eventImage. The background task
                    // replaces the PictureMeta table with it and looks up the first picture for
                    // the event's service; a parse error returns null and opens nothing.
                    new AsyncTask<Void, Void, PictureItem>() {
                        @Override
                        protected PictureItem doInBackground(Void... params) {
                            try {
                                JSONArray pictureArray = new JSONArray(item.eventImage);
                                PictureMeta.deleteAll();
                                PictureMeta.insert(pictureArray);
                                PictureItem pictureItem = null;
                                if(getActivity() != null){
                                    pictureItem = PictureMeta.getFirstPicture(getActivity(), item.serviceId, item.serviceType);
                                }
                                return pictureItem;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        public void onPostExecute( PictureItem pictureItem ) {
                            // Runs on the UI thread. The detail screen opens only if the fragment
                            // is still attached and a picture was found.
                            loadingListener.dismissLoading();
                            if ( getActivity() != null && pictureItem != null) {
                                PictureDetailActivity.start(getActivity(), pictureItem, true, true);
                            }
                        }
                    }.execute();
                    break;
                case gps:
                    // The map label is the whole-number speed followed by the event time, shifted
                    // by the device zone offset.
                    final String description = numberFormat.format(item.eventSpeed) + " km/h, "
                            + TextHelper.formatTime(item.eventTime, deviceZoneOffset);
                    Utils.showMap(item.eventLatitude, item.eventLongitude, description, getActivity());
                    break;
                default:
                    // Other groups open the media screen only when the event has an external image
                    // or video; isEnabled lets only such rows be clicked.
                    if(item.hasExternalImage || item.hasExternalVideo){
                        PictureGroupActivity.start(getActivity(), item);
                    }
            }
        }
    }

    @Override
    public void onScrollStateChanged( AbsListView view, int scrollState ) {
        mScrollState = scrollState;
    }

    @Override
    public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
        // An empty list or an idle scroll state never starts a load, so loads come only from the
        // user's scrolling.
        if (totalItemCount == 0 || mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }

        // Position 0 is the header with the top loader, so reaching it asks for events newer than
        // the first row. The date is one millisecond before that row's time, and downloadData
        // turns it into seconds by integer division: for example 5000 gives 4999, then 4.
        if (hasTopLoader() && firstVisibleItem == 0) {
            mAdapter.getCursor().moveToFirst();
            EventItem item = EventMeta.make( mAdapter.getCursor() );
            handleScroll(new EventRequest(0, item.eventTime-1, mHistoryFilter));

        } else if (firstVisibleItem + visibleItemCount + 1 >= totalItemCount && hasBotLoader()) {
            setHasDummyView(false);
            mAdapter.getCursor().moveToLast();
            EventItem item = EventMeta.make( mAdapter.getCursor() );
            handleScroll(new EventRequest(1, item.eventTime+1, mHistoryFilter));
        }
    }
    
    /**
     * Keeps at most two queued requests and one per direction. A download starts only when the new
     * request is the sole entry, because otherwise one is already running and notifyEnd will start
     * the next. Example: empty queue, top scroll, size 1, so it starts; then a bottom scroll is
     * added at size 2 and runs after the top one is polled.
     */
    private void handleScroll(EventRequest request){
        if(mRequestQueue.size() < 2){
            boolean alreadyInQueue = false;
            for (EventRequest r : mRequestQueue) {
                if (r.direction == request.direction) {
                    alreadyInQueue = true;
                }
            }
            if(!alreadyInQueue){
                mRequestQueue.add(request);
            }
            if(!alreadyInQueue && mRequestQueue.size() == 1){
                downloadData(false, false);
            }
        }
    }
    
    /**
     * With no head it returns true, so a background loop whose queue was cleared stops.
     */
    private boolean isResultFinished(){
        synchronized (lock) {
            if (mRequestQueue != null && mRequestQueue.peek() != null) {
                return mRequestQueue.peek().finished;
            }
            return true;
        }
    }
    
    /**
     * Affects only the head; when the queue is empty it does nothing.
     */
    private void setIsResultFinished(final boolean finished){
        synchronized (lock) {
            if (mRequestQueue.peek() != null) {
                mRequestQueue.peek().finished = finished;
            }
        }
    }
    
    /**
     * Works on the queue head, so the caller must have queued a request first. Pull-to-refresh is
     * disabled until onLoadFinished or parseEventsResponse enables it again.
     */
    private void downloadData(boolean isInitialLoad, boolean showDialog){
        final EventRequest request = mRequestQueue.peek();
        ArrayList<String> eventGroups = new ArrayList<>();
        swipeRefreshLayout.setEnabled(false);
        if(showDialog){
            loadingListener.showLoading();            
        }
        // Without a filter, eventGroups becomes null and downloadEvents sends no event_group. In
        // Athos mode only the gps group is requested, whatever the filter.
        if (!isAthos) {
            if (request.filter != null) {
                for (EventItem.EventGroup g : request.filter) {
                    eventGroups.add(g.toString());
                }        
            } else {
                eventGroups = null;
            }
        } else {
            eventGroups.add(EventItem.EventGroup.gps.toString());
        }
        
        try {
            // Milliseconds become seconds here. Direction 0 fills only fromTime and any other
            // direction only toTime. A date of -1 becomes 0, fails the > 0 checks in
            // downloadEvents and sends no bound.
            downloadEvents(request, deviceType, deviceId,
                    request.direction == 0 ? (request.date/1000l) : -1,
                    request.direction == 1 ? (request.date/1000l) : -1,
                    eventGroups, isInitialLoad );
        } catch (JSONException e) {
            // On this path the host activity is cast to DeviceDetailActivity to dismiss its wait
            // fragment, and the refresh spinner is stopped.
            e.printStackTrace();
            ((DeviceDetailActivity)getActivity()).dismissWaitFragment();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The picker gets the current filter and the FUTURA device type. Its result replaces the whole
     * state: the running task is cancelled, the table is cleared and the queue holds a single new
     * request.
     */
    private void showFilterTypeDialog() {
        final HistoryPickerFragment dialog = HistoryPickerFragment.newInstance(mHistoryFilter, Device.DeviceType.FUTURA);
        dialog.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd( Object result ) {
                mHistoryFilter = (EventGroup[]) result;
                emptyText.setVisibility(View.INVISIBLE);

                if (downloadAsync != null && downloadAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadAsync.cancel(true);
                }
                EventMeta.deleteAll();

                // Upper bound for a filtered reload: the current time plus the device zone offset,
                // in milliseconds.
                mTimeFilter = System.currentTimeMillis() + deviceZoneOffset;

                mRequestQueue.clear();
                // Without a filter the request is an unbounded initial load, which is why
                // downloadData gets true only then; with a filter it asks for events before
                // mTimeFilter.
                if (mHistoryFilter == null) {
                    mRequestQueue.add(new EventRequest(1, -1, mHistoryFilter));                    
                } else {
                    mRequestQueue.add(new EventRequest(1, mTimeFilter, mHistoryFilter));
                }
                downloadData(mHistoryFilter == null, true);
            }
            @Override
            public void onDialogCancel() {
            }
        });
        // The dialog is added with a transaction that allows state loss, so the commit does not
        // throw if the state was already saved.
        final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialog, "waitDialog");
        ft.commitAllowingStateLoss();
    }
    
    /**
     * Shows the dialog first and sets the listener afterwards; the result handling is the same as
     * in showFilterTimeDialog.
     */
    private void showFilterTimeAthos2Dialog() {
        final Athos2TimeDialog newFragment = Athos2TimeDialog.newInstance(mTimeFilter);
        newFragment.show(getFragmentManager(), "timePickerDialog");
        newFragment.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd( Object result ) {
                Long newTimeFilter = (Long) result;
                mTimeFilter = newTimeFilter;

                emptyText.setVisibility(View.INVISIBLE);

                // If the cached list already holds an event on the picked day, the list scrolls to
                // it and no download runs; getScrollItemPosition turns the cursor index into an
                // adapter position that counts section rows.
                final Cursor oldCursor = mAdapter.getCursor();
                if(oldCursor != null && oldCursor.moveToFirst()){
                    int pos = findScrollPositon( oldCursor );
                    if (pos != -1) {
                        mList.smoothScrollToPositionFromTop( mAdapter.getScrollItemPosition(pos), 0);                        
                        return;
                    }
                }
                // Otherwise the cache is discarded and one request for events before the picked
                // time replaces the queue; true shows the loading indicator.
                if (downloadAsync != null && downloadAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadAsync.cancel(true);
                }
                EventMeta.deleteAll();
                mRequestQueue.clear();
                mRequestQueue.add(new EventRequest(1, mTimeFilter, mHistoryFilter));
                downloadData(false, true);
            }
            @Override
            public void onDialogCancel() {
            }
        });
    }
    /**
     * Opened by tapping a day separator. The result is a time in milliseconds, and the dialog is
     * shown only while the activity is alive and not finishing.
     */
    private void showFilterTimeDialog() {
        final DatePickerFragment newFragment = DatePickerFragment.newInstance(mTimeFilter, true);
        newFragment.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd( Object result ) {
                Long newTimeFilter = (Long) result;
                mTimeFilter = newTimeFilter;

                emptyText.setVisibility(View.INVISIBLE);

                // Reuses the cache when possible: findScrollPositon finds the first cached row on
                // the picked day, and the list scrolls there without downloading.
                final Cursor oldCursor = mAdapter.getCursor();
                if(oldCursor != null && oldCursor.moveToFirst()){
                    int pos = findScrollPositon( oldCursor );
                    if (pos != -1) {
                        mList.smoothScrollToPositionFromTop( mAdapter.getScrollItemPosition(pos), 0);                        
                        return;
                    }
                }
                // The running task is cancelled before the table is cleared, and its onPostExecute
                // is then skipped, so it does not poll the new queue.
                if (downloadAsync != null && downloadAsync.getStatus() == AsyncTask.Status.RUNNING) {
                    downloadAsync.cancel(true);
                }
                EventMeta.deleteAll();
                mRequestQueue.clear();
                mRequestQueue.add(new EventRequest(1, mTimeFilter, mHistoryFilter));
                downloadData(false, true);
            }
            @Override
            public void onDialogCancel() {
            }
        });
        if (getActivity() != null && !getActivity().isFinishing()) {
            newFragment.show(getFragmentManager(), "timePickerDialog");
        }
    }
    
    /**
     * Returns the cursor index of the first row that Utils.isSameDate puts on the same date as
     * mTimeFilter, or -1 for an empty cursor or no match.
     */
    private int findScrollPositon(Cursor c) {
        if (c.moveToFirst()) {
            int i = 0;
            do {
                EventItem item = EventMeta.make(c);
                if (Utils.isSameDate( mTimeFilter, item.eventTime )) {
                    return i;
                }
                i++;
            } while (c.moveToNext());
        }
        return -1;
    }

    /**
     * A non-empty list queues direction 0 with date -1, which sends no from bound or count. An
     * empty list queues direction 0 from mTimeFilter with next_count. downloadData then runs on
     * whatever request is at the queue head.
     */
    public void refreshContent() {
        if(!isListEmpty()){
            // if empty there is no need to do that
            emptyText.setVisibility(View.INVISIBLE);
            mRequestQueue.add(new EventRequest(0, -1, mHistoryFilter));
        } else {
            mRequestQueue.add(new EventRequest(0, mTimeFilter, mHistoryFilter));
        }
        downloadData(false, false);
    }

    /**
     * Builds the request body. A from time adds the first cached row's id and next_count; a to
     * time adds the last cached row's id and previous_count; the initial load adds previous_count
     * and an empty checksum. The times are in seconds.
     */
    private void downloadEvents(final EventRequest request, String serviceType, int serviceId,
            long fromTime, long toTime, ArrayList<String> eventGroups, boolean isInitialLoad)
            throws JSONException {
        JSONObject params = new JSONObject();
        params.put("service_type", serviceType);
        params.put("service_id", serviceId);
        params.put("data_group", "eventData");
        if (fromTime > 0) {
            params.put("from", fromTime);
            if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToFirst()) {
                eventItem = EventMeta.make(mAdapter.getCursor());
                params.put("from_event_id", eventItem.id);
            }
            params.put("next_count", EVENT_LOAD_COUNT);
        }
        if (toTime > 0) {
            params.put("to", toTime);
            if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToLast()) {
                eventItem = EventMeta.make(mAdapter.getCursor());
                params.put("to_event_id", eventItem.id);
            }
            params.put("previous_count", EVENT_LOAD_COUNT);
        }
        if (isInitialLoad) {
            params.put("previous_count", EVENT_LOAD_COUNT);
            params.put("checksum", "");
        }
        if (eventGroups != null) {
            JSONArray array = new JSONArray();
            for (String group : eventGroups) {
                array.put(group);
            }
            params.put("event_group", array);
        }
        // Resets the head's flag before the task starts, so the loop's first check passes even if
        // a cancel was tapped earlier.
        setIsResultFinished(false);
        downloadAsync = new AsyncTask<JSONObject, Void, Void>() {

            private String mMessage;
            private boolean mStop;
            private boolean mError;

            @Override
            protected Void doInBackground( JSONObject... params ) {
                // One network stack per task; every round of the loop below sends its request
                // through it synchronously on the background thread.
                Network net = new BasicNetwork( new HurlStack() );
                Response resp;
                // Counts rounds. From the second round on, the body carries continue=true, and the
                // cancel view shows the message the server sent in the previous round.
                int counter = 0;
                JSONObject data = params[0];
                mStop = isResultFinished();
                try {
                    while (!mStop && !isCancelled()) {
                        if (counter != 0) {
                            data.put("continue", true);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread( new Runnable() {
                                    public void run() {
                                        loadingListener.dismissLoading();
                                        notifyDownloading(mMessage);
                                    };
                                } );
                            }
                        }
                        JSONArray array = new JSONArray();
                        array.put(data);
                        // The body is form text: "data=" followed by a JSON array holding the
                        // single parameter object.
                        String s = "data=" + array.toString();
                        TalsazoRequest dataUpdateRequest = new TalsazoRequest( Request.INSTANCE.getHeaders(),
                                Request.getUrl() + "dataUpdate.json", s, null, null);
                        // Uses the app's request timeout, 0 retries and a backoff multiplier of
                        // 1.0, so a failed round is not repeated here.
                        dataUpdateRequest.setRetryPolicy( new DefaultRetryPolicy( Request.INSTANCE.getTimeoutInt(),
                                0, 1.0f ) );
                        resp = dataUpdateRequest.parseNetworkResponse(net.performRequest(dataUpdateRequest));

                        dataUpdateRequest.handleErrorState((JSONObject) resp.result, false);
                        // A null result marks the head finished and notifies the EventMeta URI, so
                        // the loader reloads what is cached and the loop ends.
                        if (resp.result == null) {
                            setIsResultFinished(true);
                            Application.getResolver().notifyChange(EventMeta.CONTENT_URI, null);
                            Log.e(null, "history request failed");
                        } else {
                            // A cancel tapped during the round wins over the server's answer;
                            // otherwise the server's result_finished becomes the head's flag and
                            // decides whether another round runs.
                            boolean isFinished = parseEventsResponse(request, (JSONObject) resp.result);
                            if (isResultFinished()){
                                mStop = true;
                            } else {
                                setIsResultFinished(isFinished);
                                mStop = isResultFinished();
                            }
                        }
                        counter++;
                        Log.e(null, counter+" repeat counter");
                    }
                } catch (VolleyError e) {
                    e.printStackTrace();
                    mError = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    mError = true;
                }
                return null;
            }
            
            
            // A false status marks the request's direction finished and returns true, which ends
            // the loop. A missing or null result_finished counts as finished. A finished result
            // sets the direction flag only when its batch is empty. Example: finished with 20
            // events leaves the bottom flag false, so the bottom loader can ask again; finished
            // with 0 events sets it true.
            private boolean parseEventsResponse(final EventRequest r, JSONObject jObj) throws JSONException{
                boolean requestFinished = false;

                boolean requestStatus = jObj.getBoolean("status");
                if (requestStatus == false) {
                    mError = true;
                    if (r.direction == 0) {
                        mRequestTopFinished = true;
                    } else {
                        mRequestBotFinished = true;
                    }
                    return true;
                }
                JSONObject eventResult = jObj.getJSONObject("data").getJSONObject("event_data");
                requestFinished = eventResult.isNull("result_finished") ? true : eventResult.getBoolean("result_finished");
                JSONArray events = eventResult.getJSONArray("events");

                if (requestFinished) {
                    if (r.direction == 0) {
                        mRequestTopFinished = events.length() == 0 ? true : false;
                    } else {
                        mRequestBotFinished = events.length() == 0 ? true : false;
                    }
                }
                // Kept for the next round's cancel view text; null when the server sends none.
                mMessage = eventResult.isNull("result_message") ? null : eventResult.getString("result_message");
                // Runs on the background thread, so the empty-state changes are posted to the
                // list's UI thread. They happen only for a finished, empty, message-less result
                // while the list holds no events.
                if (mMessage == null && events.length() == 0 && isListEmpty() && requestFinished) {
                    mList.post(new Runnable() {
                        @Override
                        public void run() {
                            mList.setEmptyView(emptyText);
                            swipeRefreshLayout.setEnabled(true);
                            emptyText.setVisibility(View.VISIBLE);
                        }
                    });
                }
                // A cancelled task drops its batch. A finished result with nothing inserted still
                // notifies the URI, so the loader delivers a fresh cursor.
                if (events.length() != 0 && !isCancelled()) {
                    EventMeta.insert( events );
                } else if (requestFinished) {
                   Application.getResolver().notifyChange(EventMeta.CONTENT_URI, null);
                }
                return requestFinished;
            }
            
            private void notifyDownloading( final String message ) {
                // Nothing is shown once the fragment's view is gone.
                if (getView() == null) {
                    return;
                }

                final CancelLoadingView cancelLoadingView = (CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer);
                cancelLoadingView.setMessage(message);
                cancelLoadingView.requestShow();
            }
            
            @Override
            public void onPostExecute( Void result ) {
                notifyEnd();
            }
            
            // Stops the spinner and hides the cancel view, then shows the empty text for an empty
            // list or an error. If still attached, it dismisses loading, removes the finished head
            // and starts the next queued request.
            private void notifyEnd() {
                swipeRefreshLayout.setRefreshing(false);
                if (getView() != null) {
                    CancelLoadingView cancelLoadingView = (CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer);
                    cancelLoadingView.requestHide();
                }

                if (isListEmpty() || mError) {
                    emptyText.setVisibility(View.VISIBLE);
                }
                if (getActivity() != null) {
                    loadingListener.dismissLoading();
                    mRequestQueue.poll();
                    if (mRequestQueue.size() > 0) {
                        downloadData(false, false);
                    }
                }
            }
        };
        downloadAsync.execute(params);
    }
    
    /**
     * Places a separator row at each key of sections, where a key is an adapter position. All
     * other positions map to cursor rows by subtracting the number of sections at or before them.
     */
    private class HistoryAdapter extends CursorAdapter {
        /**
         * Offsets passed to Application.getDp for the time column width and the timeline margins,
         * with separate widths for 24-hour and AM/PM time.
         */
        private static final float SECTION_PADDING = 31.4f;
        private static final float LINE_PADDING = 34.9f;
        private static final float TIME_ARROW_WIDTH = 54.6f;
        private static final float TIME_ARROW_WIDTH_AMPM = 70f;

        /**
         * sectionTime is the time of the first event of the day and labels the separator.
         * lastTimeId is the serverId of the day's last event, used by isLast.
         */
        private class SectionItem {
            public int lastTimeId;
            public long sectionTime;
        }

        private SortedMap<Integer, Object> sections;
        private final LayoutInflater inflater;
        private Context context;

        @SuppressWarnings("deprecation")
        public HistoryAdapter( Context context ) {
            // Starts with no cursor and no auto-requery; the loader supplies cursors through
            // swapCursor.
            super( context, null, false );
            inflater = LayoutInflater.from( context );
            this.context = context;
            sections = new TreeMap<Integer, Object>();
        }

        @Override
        public int getCount() {
            // Counts cursor rows plus one row per day section.
            return super.getCount() + sections.size();
        }

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType( int position ) {
            // Type 0 is a day separator and type 1 an event row.
            if (sections.containsKey( position )) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public Object getItem( int position ) {
            if ( isSection( position )) {
                // A section row returns its SectionItem; an event row returns the cursor moved to
                // the mapped row.
                return sections.get( position );
            } else {
                return super.getItem( getRealItemPosition( position ));
            }
        }

        @Override
        public long getItemId( int position ) {
            if (isSection( position )) {
                // Section ids are their adapter positions; event ids come from the cursor's _id
                // column through CursorAdapter.
                return position;
            } else {
                return super.getItemId( getRealItemPosition( position ));
            }
        }

        /**
         * Turns a cursor index into an adapter position by adding one for each section key at or
         * below the running position. Example: keys 0 and 4, cursor index 3: 3 is not below 0, so
         * rp becomes 4; 4 is not below 4, so rp becomes 5, the event row after the second
         * separator.
         */
        public int getScrollItemPosition(int position){
            int rp = position;
            final Iterator<Integer> iterator = sections.keySet().iterator();
            for( int i = 0; iterator.hasNext(); i++ ) {
                final int p = iterator.next();
                if (rp < p) {
                    break;
                }
                rp++;
            }
            return rp;
        }

        /**
         * Convert position with section items to position in cursor. Section item has no time event entry in cursor.
         * 
         * @param position
         *            - position including section items
         * @return position without section items
         */
        private int getRealItemPosition( int position ) {
            // Counts section keys at or below the position. Example: keys 0 and 4, position 5: two
            // sections, so cursor row 3.
            int sectionsBefore = 0;
            final Iterator<Integer> iterator = sections.keySet().iterator();
            while (iterator.hasNext() && position >= iterator.next()) {
                sectionsBefore++;
            }
            return position - sectionsBefore;
        }

        private boolean isSection( int position ) {
            return getItemViewType( position ) == 0;
        }

        @Override
        public Cursor swapCursor( Cursor cursor ) {
            // The sections are rebuilt before super.swapCursor notifies the list, so getCount and
            // the row types already match the new cursor when the list asks.
            if (cursor != null) {
                sections = initializeSections( cursor );
            } else {
                sections.clear();
            }

            return super.swapCursor( cursor );
        }

        @Override
        public boolean isEnabled( int position ) {
            switch (getItemViewType( position )) {
            case 0: // section view
                return true;

            case 1: // cell view
                // A failed move means the section map and the cursor disagree; this throws rather
                // than binding a wrong row.
                if (!getCursor().moveToPosition( getRealItemPosition( position ))) {
                    throw new IllegalStateException( "couldn't move cursor to position " + position );
                }
                EventItem item = EventMeta.make( getCursor() );
                return item.eventGroup == EventItem.EventGroup.picture
                        || item.eventGroup == EventItem.EventGroup.gps
                        || item.hasExternalVideo || item.hasExternalImage;

            default:
                return false;
            }
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            // Overrides CursorAdapter.getView so section positions get separator views. A recycled
            // view always has the requested type, so it can be bound directly.
            switch (getItemViewType( position )) {
            case 0: // separator
                if (convertView == null) {
                    convertView = newSeparatorView( parent );
                }
                bindSeparatorView( convertView, getItem( position ));
                return convertView;

            case 1: // event view
                if (!getCursor().moveToPosition( getRealItemPosition( position ))) {
                    throw new IllegalStateException( "couldn't move cursor to position " + position );
                }
                if (convertView == null) {
                    convertView = newView( context, getCursor(), parent );
                }
                bindView( convertView, context, getCursor() );
                return convertView;

            default: // unknown type
                return null;
            }
        }

        private void bindSeparatorView( View view, Object item ) {
            SectionItem sectionItem = (SectionItem) item;
            // The separator line's left margin is the section padding plus the time column width,
            // matching the column width set in newView.
            String timeDayText = TextHelper.formatHistoryTime(sectionItem.sectionTime);
            ((TextView) view.findViewById( R.id.historyTimeText )).setText( timeDayText );
            View line = view.findViewById( R.id.lineContainer );
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();

            if ( DateFormat.is24HourFormat( context ) ) {
                lp.setMargins( (int) Application.getDp(SECTION_PADDING+TIME_ARROW_WIDTH), 0, 0, 0 );
            } else {
                lp.setMargins( (int) Application.getDp(SECTION_PADDING+TIME_ARROW_WIDTH_AMPM), 0, 0, 0 );                
            }
            line.setLayoutParams( lp );
        }

        private View newSeparatorView( ViewGroup parent ) {
            return inflater.inflate( R.layout.item_device_history_cell_time, parent, false );
        }

        @Override
        public View newView( Context context, Cursor cursor, ViewGroup parent ) {
            // The time column width and the timeline margin depend on the 24-hour setting, using
            // the same constants as bindSeparatorView.
            View v = inflater.inflate( R.layout.item_device_history_cell, parent, false );
            final TextView timeTextView = (TextView)v.findViewById( R.id.historyHour );
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) timeTextView.getLayoutParams();
            if ( DateFormat.is24HourFormat( context ) ) {
                lp.width = (int) Application.getDp(TIME_ARROW_WIDTH);
            } else {
                lp.width = (int) Application.getDp(TIME_ARROW_WIDTH_AMPM);
            }
            timeTextView.setLayoutParams( lp );

            final View line = v.findViewById( R.id.historyLine );
            RelativeLayout.LayoutParams lpl = (RelativeLayout.LayoutParams) line.getLayoutParams();
            if ( DateFormat.is24HourFormat( context ) ) {
                lpl.setMargins( (int) Application.getDp(TIME_ARROW_WIDTH+LINE_PADDING), 0, 0, 0 );
            } else {
                lpl.setMargins( (int) Application.getDp(TIME_ARROW_WIDTH_AMPM+LINE_PADDING), 0, 0, 0 ); 
            }
            line.setLayoutParams( lpl );
            return v;
        }

        @Override
        public void bindView( View view, Context context, Cursor cursor ) {
            final EventItem item = EventMeta.make( cursor );
            Calendar eventCal = Calendar.getInstance();
            eventCal.setTimeInMillis(item.eventTime);
            eventCal.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
            java.text.DateFormat df = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
            df.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
            df.format( eventCal.getTime() );

            // In both the 12-hour and the 24-hour branch, the shown text comes from
            // TextHelper.formatDayAndTime with the device zone offset.
            final TextView timeTextView = (TextView) view.findViewById(R.id.historyHour);
            if (!DateFormat.is24HourFormat( getActivity() )) {
                TextHelper.formatTimeCharsequence(TextHelper.getTimeString( eventCal.getTimeInMillis() ),
                        item.eventGroup == EventGroup.alarm);
                timeTextView.setText(TextHelper.formatDayAndTime(item.eventTime, deviceZoneOffset));
            } else {
                timeTextView.setText(TextHelper.formatDayAndTime(item.eventTime, deviceZoneOffset));                
            }

            // Alarm rows get the inverted time background with white text; all other groups get
            // black text.
            if (item.eventGroup != EventGroup.alarm) {
                timeTextView.setBackgroundResource(R.drawable.history_hour_bcg);
                timeTextView.setTextColor(Color.BLACK);
            } else {
                timeTextView.setBackgroundResource(R.drawable.history_hour_time_bcg);
                timeTextView.setTextColor(Color.WHITE);
            }

            final ImageView typeImage = (ImageView) view.findViewById(R.id.historyTypeImage);
            
            // Picks the group icon; groups without a case here leave the ImageView's current
            // image.
            switch (item.eventGroup) {
            case unknown:
                typeImage.setImageResource(R.drawable.icon_history_general_1080);
                break;

            case gps:
                typeImage.setImageResource(R.drawable.icon_location_general_1080);
                break;

            case picture:
                typeImage.setImageResource(R.drawable.icon_history_picture_1080);
                break;

            case def:
                typeImage.setImageResource(R.drawable.icon_history_general_1080);
                break;

            case inputOn:
                typeImage.setImageResource(R.drawable.icon_history_switch_on_green_1080);
                break;
            case inputOff:
                typeImage.setImageResource(R.drawable.icon_history_switch_off_green_1080);
                break;

            case armed:
                typeImage.setImageResource(R.drawable.icon_history_armed_1080);
                break;
            case armedPartial:
                typeImage.setImageResource(R.drawable.icon_history_armed_partial_1080);
                break;

            case cameraArmed:
                typeImage.setImageResource(R.drawable.icon_history_eye_opened_1080);
                break;
            case cameraDisarmed:
                typeImage.setImageResource(R.drawable.icon_history_eye_closed_1080);
                break;

            case disarmed:
                typeImage.setImageResource(R.drawable.icon_history_disarmed_1080);
                break;

            case warning:
                typeImage.setImageResource(R.drawable.icon_history_status_alert_1080);
                break;
            case info:
                typeImage.setImageResource(R.drawable.icon_history_status_information_1080);
                break;
            case service:
                typeImage.setImageResource(R.drawable.icon_history_status_maintenance_1080);
                break;
            case failure:
                typeImage.setImageResource(R.drawable.icon_history_status_failure_1080);
                break;
            case alarm:
                typeImage.setImageResource(R.drawable.icon_history_status_alarm_1080);
                break;

            case outputOn:
                typeImage.setImageResource(R.drawable.icon_history_switch_on_green_1080);
                break;
            case outputOff:
                typeImage.setImageResource(R.drawable.icon_history_switch_off_green_1080);
                 break;

            case energyRateHigh:
                typeImage.setImageResource(R.drawable.icon_history_energy_rate_standard_1080);
                break;

            case energyRateLow:
                typeImage.setImageResource(R.drawable.icon_history_energy_rate_low_1080);
                break;

            default:
                break;
            }

            final ImageView arrow = (ImageView) view.findViewById( R.id.historyArrow );
            final TextView text = (TextView) view.findViewById(R.id.historyText);
            
            // eventInformation is the default text; the gps case replaces it.
            text.setText(item.eventInformation);
            switch (item.eventGroup) {
            case gps:
                // Example in an English locale: speed 42.7 and coordinates 50.1, 14.2 give "43
                // km/h" in bold at 1.2 size, then "50.100000, 14.200000" on the next line.
                CharSequence desc = "##" + numberFormat.format( item.eventSpeed) + "## km/h\n" 
                        + locationFormat.format( item.eventLatitude) + ", "
                        + locationFormat.format( item.eventLongitude );
                desc = TextHelper.setSpanBetweenTokens(desc, "##", new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD));
                text.setText(desc);
                // gps rows continue with the picture row layout

            case picture:
                // The arrow shows only when picture JSON is present; the right padding goes
                // through Application.getDp(16.6f).
                arrow.setVisibility(item.eventImage != null ? View.VISIBLE : View.GONE);
                final int picPadding = text.getPaddingLeft();
                final int picTopPadding = text.getPaddingTop();
                final int picBotPadding = text.getPaddingBottom();
                text.setPadding(picPadding, picTopPadding, (int)Application.getDp(16.6f), picBotPadding);
                break;

            default:
                // Other rows show the arrow only for external media, with the right padding from
                // Application.getDp(9f).
                arrow.setVisibility(item.hasExternalImage | item.hasExternalVideo ? View.VISIBLE : View.GONE );
                final int padding = text.getPaddingLeft();
                final int topPadding = text.getPaddingTop();
                final int botPadding = text.getPaddingBottom();
                text.setPadding(padding, topPadding, (int)Application.getDp(9f), botPadding);
            }

            ImageView eventFirstIcon = (ImageView) view.findViewById( R.id.event_first_icon );
            ImageView eventSecondIcon = (ImageView) view.findViewById( R.id.event_second_icon );
            // The first badge slot takes the picture when both media kinds are present, else
            // whichever one exists; unused slots are cleared for recycled views.
            if (item.hasExternalVideo && item.hasExternalImage) {
                eventFirstIcon.setImageResource(R.drawable.ic_event_has_picture);
                eventSecondIcon.setImageResource(R.drawable.ic_event_has_video);
            } else if(item.hasExternalImage){
                eventFirstIcon.setImageResource(R.drawable.ic_event_has_picture);
                eventSecondIcon.setImageBitmap(null);
            } else if(item.hasExternalVideo){
                eventFirstIcon.setImageResource(R.drawable.ic_event_has_video);
                eventSecondIcon.setImageBitmap(null);
            } else {
                eventFirstIcon.setImageBitmap(null);
                eventSecondIcon.setImageBitmap(null);
            }
            view.invalidate();

            View line = view.findViewById( R.id.historyLine );
            // Hides the timeline below the last event of any day, found by matching its serverId
            // against every section's lastTimeId.
            if(isLast(item.serverId)){
                line.setVisibility(View.INVISIBLE);
                line.invalidate();
            }else{
                line.setVisibility(View.VISIBLE);
                line.invalidate();
            }
            // onItemClick reads this tag to find the tapped event.
            view.setTag(item);
        }

        /**
         * Walks the cursor once and opens a section whenever the GMT day-of-year changes from the
         * previous row. The key is the cursor index plus the number of sections so far. Example:
         * rows 0 and 1 on day 100 and row 2 on day 99 give keys 0 and 3.
         */
        private SortedMap<Integer, Object> initializeSections( final Cursor cursor ) {
            final TreeMap<Integer, Object> sections = new TreeMap<Integer, Object>();

            int lastcal = -1;
            int position = 0;
            int sectionsCount = 0;
            int c_lastTimeId = 0;
            SectionItem item = null;
            // Rewinds a cursor that was moved, so moveToNext starts at the first row.
            if (!cursor.isBeforeFirst()) {
                cursor.moveToPosition( -1 );
            }

            while (cursor.moveToNext()) {
                EventItem event = EventMeta.make( cursor );
                final GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
                cal.setTimeInMillis(event.eventTime);

                if (lastcal != cal.get( Calendar.DAY_OF_YEAR )) {
                    if (item != null){
                        // Closing the previous day: its last event is the row just before the day
                        // change.
                        item.lastTimeId = c_lastTimeId;
                    }
                    item = new SectionItem();
                    item.sectionTime = event.eventTime;
                    sections.put( position + sectionsCount++, item );
                }
                lastcal = cal.get( Calendar.DAY_OF_YEAR );
                c_lastTimeId = event.serverId;
                position++;
            }
            // The last open section is closed after the loop, because no later day change does it.
            if (item != null) {
                item.lastTimeId = c_lastTimeId;
            }
            return sections;
        }
        
        /**
         * Linear scan over all sections; true if the id is the last event of any day.
         */
        private boolean isLast(int id){
            Iterator<Object> i = sections.values().iterator();
            while (i.hasNext()) {
                SectionItem item = (SectionItem) i.next();
                if(item.lastTimeId == id){
                    return true;
                }
            }
            return false;
        }
    }

}
