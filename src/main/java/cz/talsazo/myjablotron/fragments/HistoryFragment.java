/*
 * Shows a device's event history as a scrolling list grouped under day headers, with a load-more
 * button at the end and expandable media thumbnails under each event. The fragment reads its date
 * window, limit and detail-mode flag from arguments or saved state, asks HistoryPresenter for
 * events, and gets results back through setupFragment (first or appended page) and updateFragment
 * (merge of new or changed events and media). Both write into eventsDataset, which EventsAdapter
 * reads by reference and which mixes Date headers, EventstructureInner events and a trailing
 * "footer" string. A Handler loop started in onResume and stopped in onPause drives the periodic
 * updates. In media-detail mode a separate layout is used, there is no swipe-to-refresh, and
 * attachments are not shown.
 */
package cz.talsazo.myjablotron.fragments;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.transition.ChangeBounds;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.activity.MediaDetailActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.HeaderItemDecoration;
import cz.talsazo.myjablotron.common.JAProgressDialog;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.EventMediaStatus;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.model.HistoryModel;
import cz.talsazo.myjablotron.mvp.presenter.history.HistoryPresenter;
import cz.talsazo.myjablotron.mvp.view.DrawerView;
import cz.talsazo.myjablotron.mvp.view.events.EventsFilterView;
import cz.talsazo.myjablotron.mvp.view.history.HistoryInterface;
import cz.talsazo.myjablotron.mvp.view.history.HistoryView;
import cz.talsazo.myjablotron.view.ButtonAttachment;
import cz.talsazo.myjablotron.view.HistoryImageView;
import cz.talsazo.myjablotron.view.OemButton;
import cz.talsazo.myjablotron.view.SquareImageView;

import io.swagger.client.model.EventFilter;
import io.swagger.client.model.EventHistoryGetResponse;
import io.swagger.client.model.EventStructure;
import io.swagger.client.model.EventmediaInner;
import io.swagger.client.model.EventstructureInner;
import io.swagger.client.model.EventupdatestructureInner;
import io.swagger.client.model.GetPhotoParams;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

/**
 * Implements HistoryView so the presenter can push data and progress states into it, and
 * WaitFragmentInterface by forwarding device access and wait-state calls to the host activity
 * captured in onAttach.
 */
public class HistoryFragment extends Fragment implements HistoryView, DeviceInterface.WaitFragmentInterface {

    public static final String TAG = "HistoryFragment";
    private RecyclerView mRecyclerView;
    /**
     * Host activity cast in onAttach; getDevice, setDevice and the dismissWaitFragment call in
     * hideProgress are all delegated to it.
     */
    private DeviceInterface.WaitFragmentInterface mDeviceInterface;
    private JAProgressDialog talsazoProgressDialog;
    /**
     * Non-null only while the refresh loop runs; stopRefreshing sets it to null and the runnable
     * and nextRun check it, so a callback that fires after a stop does nothing.
     */
    private Handler handler;

    /**
     * Assigned by each ButtonNextViewHolder constructor, so it refers to the most recently created
     * load-more button; setupFragment, showGeneralError and the layout manager call hideLoader on
     * it.
     */
    public OemButton buttonNextFrag;
    private Runnable refreshRunnable;
    public static int requestCodeFILTR = 1;
    /**
     * dateFrom, dateTo and limit hold the current query window; a null or empty dateTo means the
     * normal live list, while a non-empty dateTo makes the refresh loop only reschedule itself
     * without asking for updates.
     */
    private String dateFrom;
    private String dateTo;
    private int limit;

    /**
     * Refresh period in milliseconds, read once per fragment instance from stored settings, with
     * 15 * 1000 = 15000 ms as the default.
     */
    private int updateTimeInterval = StoreHelper.INSTANCE.getInt("CONTROL_UPDATE_INTERVAL", 15 * 1000);

    /**
     * Formatted day of the last event placed by prepareSections; addHeaders compares the first
     * event of an appended page with it, so a page continuing the same day gets no second header.
     */
    private String lastHeaderDate;

    private SwipeRefreshLayout swipeRefreshLayout;
    private View mFilterSelectionView;
    private RelativeLayout layout;
    private SpinKitView spinkitView;
    private TextView textViewNoEvents;
    /**
     * The same list instance is handed to EventsAdapter, so every change made here is what the
     * adapter shows after a notify call. Entries are Date objects (section headers),
     * EventstructureInner objects (events) and one final "footer" string.
     */
    private List<Object> eventsDataset;
    private EventsAdapter mAdapter;
    private boolean refreshNow;

    private DrawerView mDrawerNavigation;
    private boolean isMediaDetail; //event detail
    private HistoryPresenter mPresenter;
    /**
     * Width in pixels requested for thumbnails through the "width" query parameter. It starts at
     * 200 and is replaced once by a third of the measured attachments grid width; onBindViewHolder
     * uses the value 200 as the test for "not measured yet".
     */
    private int thumbnailWidth = 200;
    /**
     * Ids of events whose attachments are expanded. Keyed by event id rather than by holder, so
     * the expanded state follows the event when holders are recycled and rebound.
     */
    private Vector<String> expandedHoldersVector = new Vector<>();
    private Context context;
    /**
     * Sticky header decoration currently on the RecyclerView; kept so updateItemDecoration can
     * remove it before adding a new one, which prevents decorations from piling up.
     */
    private RecyclerView.ItemDecoration itemDecoration = null;

    public HistoryFragment() {
        // Required empty public constructor.
    }

    /**
     * On first creation the values come from the arguments Bundle, which must then be non-null; on
     * recreation they come from the state written by onSaveInstanceState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getContext();

        if (savedInstanceState == null) {
            dateFrom = getArguments().getString("dateFrom");
            dateTo = getArguments().getString("dateTo");
            limit = getArguments().getInt("limit");
            isMediaDetail = getArguments().getBoolean("isMediaDetail");
        } else {
            dateFrom = savedInstanceState.getString("dateFrom");
            dateTo = savedInstanceState.getString("dateTo");
            limit = savedInstanceState.getInt("limit");
            isMediaDetail = savedInstanceState.getBoolean("isMediaDetail");
        }


        // clearData is static and shared by all instances, so it is reset here; this makes
        // setupFragment take its replace branch and build a new adapter for this fragment's first
        // page, whatever value an earlier instance left behind.
        HistoryPresenter.clearData = true;

        eventsDataset = new ArrayList<>();

        // The presenter is created once per fragment instance and keeps this view; onCreateView
        // calls initialize on it each time the view is built.
        mPresenter = new HistoryPresenter(this);
    }

    /**
     * Reapplies the date window and limit from saved state; isMediaDetail is not read again here
     * because onCreate has already restored it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            dateFrom = savedInstanceState.getString("dateFrom");
            dateTo = savedInstanceState.getString("dateTo");
            limit = savedInstanceState.getInt("limit");
        }
    }

    /**
     * The refresh loop runs only while the fragment is resumed; onPause stops it, so no updates
     * are requested while the screen is hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRefreshing();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefreshing();
    }

    /**
     * The cast fails with ClassCastException unless the host implements WaitFragmentInterface.
     * DrawerView is optional: without it mDrawerNavigation stays null and onCreateView hides the
     * search button.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mDeviceInterface = (DeviceInterface.WaitFragmentInterface) context;
        if (context instanceof DrawerView) {
            mDrawerNavigation = (DrawerView) context;
        }
    }


    /**
     * Saves the same four values that onCreate and onActivityCreated read back, so a recreated
     * fragment requests the same window.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("dateFrom", dateFrom);
        outState.putString("dateTo", dateTo);
        outState.putInt("limit", limit);
        outState.putBoolean("isMediaDetail", isMediaDetail);
    }

    /**
     * Chooses the layout by mode, wires up the filter controls and list, and then takes one of
     * three start paths: reattach an adapter already filled by this instance, load the unfiltered
     * list, or load a list bounded by dateTo.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;

        if (isMediaDetail) {
            view = inflater.inflate(R.layout.fragment_history_detail, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_history, container, false);
        }

        layout = (RelativeLayout) view.findViewById(R.id.layout);
        mFilterSelectionView = view.findViewById(R.id.indicator_filter_active);
        textViewNoEvents = (TextView) view.findViewById(R.id.textview_no_events);

        // The swipe layout is looked up only in list mode; in detail mode swipeRefreshLayout stays
        // null, and hidePullRefreshing checks isMediaDetail before touching it.
        if (!isMediaDetail) {
            swipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
            initializeSwipeToRefresh();
        }

        View v = view.findViewById(R.id.fragment_device_history_search_btn);
        // Without a DrawerView host there is nowhere to open the filter, so the search button is
        // removed from the layout.
        if (mDrawerNavigation == null) {
            v.setVisibility(View.GONE);
        } else {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDrawerNavigation.showFilter();
                }
            });
        }

        spinkitView = (SpinKitView) view.findViewById(R.id.spinKitView);
        if (!isMediaDetail) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) spinkitView.getLayoutParams();
            // RelativeLayout.TRUE centres the spinner in the list layout. In
            // media-detail mode the layout's own position is kept.
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            spinkitView.setLayoutParams(layoutParams);
        }

        // Clearing the filter hides the indicator and shows the spinner first, then resets the
        // filter for the current device type before asking for all events.
        view.findViewById(R.id.event_filter_fragment_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideFilterSelection();
                showProgress();
                mPresenter.onClearFilter(getDevice().type);
                mPresenter.getAllEvents();
            }
        });
        // Opening the filter editor casts the host to DrawerView directly, so this button needs a
        // host that implements DrawerView.
        view.findViewById(R.id.event_filter_fragment_edit_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((DrawerView) getActivity()).showFilter();
            }
        });

        mRecyclerView = (RecyclerView) view.findViewById(R.id.events_list);
        // In detail mode the list hides its scrollbar; setHasFixedSize(false) lets the list size
        // change as pages and headers are added.
        if (isMediaDetail) {
            mRecyclerView.setVerticalScrollBarEnabled(false);
        }
        mRecyclerView.setHasFixedSize(false);
        // The custom manager also ends the load-more spinner once the item count changes after a
        // layout pass.
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mPresenter.initialize();
        // A non-null adapter means this instance already loaded data before its view was
        // destroyed. The list and decoration are reattached without a new request, and the
        // indicator is shown when the static HistoryModel filter or selected date is set.
        if (mAdapter != null) {
            if (HistoryModel.selectedFilter != null || HistoryModel.userSelectedDate != null) {
                showFilterSelection();
            }

            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(itemDecoration);
            hideProgress();
        } else if (isMediaDetail || dateTo == null || dateTo.isEmpty()) {
            mPresenter.onClearFilter(getDevice().type);
            mPresenter.showData(dateFrom, dateTo, limit);
        } else {
            showEvents(dateFrom, null, dateTo, null, null, limit, null, true);
            showFilterSelection();
            try {
                HistoryModel.userSelectedDate = Constants.formatIn.parse(dateTo);
                Fragment navigationDrawer = getActivity().getSupportFragmentManager().findFragmentById(R.id.navigationDrawerContainer);
                if (navigationDrawer instanceof EventsFilterView) {
                    ((EventsFilterView) navigationDrawer).setFilterView(HistoryModel.userSelectedDate);
                }
            }
            catch (ParseException e) {
                Log.e("HistoryFragment", "onCreateView: ", e);
            }
        }

        return view;
    }

    /**
     * A pull first stops the periodic loop, so a scheduled update cannot run alongside the manual
     * one; hidePullRefreshing restarts the loop once the presenter has finished.
     */
    private void initializeSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                stopRefreshing();
                mPresenter.update(true);
            }
        });
    }

    @Override
    public void showFilterSelection() {
        mFilterSelectionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFilterSelection() {
        if (mFilterSelectionView != null) {
            mFilterSelectionView.setVisibility(View.GONE);
        }
    }

    /**
     * When MediaDetailFragment returns SHOW_HISTORY, the host's tab host switches to tab index 1
     * and the host shows 20 history items starting at the "time" extra. The host must be a
     * DeviceDetailActivity and a HistoryInterface, and data must be non-null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == MediaDetailFragment.SHOW_HISTORY) {
            String dateFrom = data.getStringExtra("time");

            ((DeviceDetailActivity) getActivity()).getTabhost().setCurrentTab(1);
            ((HistoryInterface) getActivity()).showHistory(dateFrom, 20);
        }
    }

    /**
     * Schedules one more run after updateTimeInterval; after stopRefreshing the handler is null,
     * so the loop cannot start again this way.
     */
    @Override
    public void nextRun() {
        if (handler != null) {
            handler.postDelayed(refreshRunnable, updateTimeInterval);
        }
    }

    /**
     * Ends the load-more spinner so the button can be used again, then shows the shared error
     * toast.
     */
    @Override
    public void showGeneralError() {
        if (buttonNextFrag != null) {
            buttonNextFrag.hideLoader();
        }
        Utils.showGeneralErrorToast(getContext());
    }


    /**
     * Creates a new Handler and runnable on each start and spaces the first run from the
     * presenter's last request. For example, with a 15000 ms interval and a request 6000 ms ago,
     * lastStartTime is 6000 and the first run is posted after 9000 ms. If the timestamp is 0,
     * lastStartTime equals current and the run is posted at once; the same happens when the whole
     * interval has already passed.
     */
    public void onHandlerStart() {
        handler = new Handler();

        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    // Unfiltered lists ask the presenter for an update and do not reschedule here,
                    // so the next run happens only when nextRun is called. Filtered lists just
                    // reschedule, which keeps the loop alive without sending requests.
                    if (dateTo == null || dateTo.isEmpty()) { //normal version
                        mPresenter.update(false);
                    } else { // filter update
                        nextRun();
                    }
                }
            }
        };

        long current = System.currentTimeMillis();
        long lastStartTime = current - mPresenter.getLastRequestTimestamp();
        if (lastStartTime != current && lastStartTime < updateTimeInterval) { // a request was made recently, wait for the rest of the interval
            handler.postDelayed(refreshRunnable, updateTimeInterval - lastStartTime);
        } else {
            handler.post(refreshRunnable);
        }
    }

    /**
     * Removes pending runs and drops the handler; calling it again after a stop does nothing more.
     */
    @Override
    public void stopRefreshing() {
        if (handler != null && refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        handler = null;
    }

    /**
     * Goes through onHandlerStart, so each call replaces the handler and runnable with new ones.
     */
    @Override
    public void startRefreshing() {
        onHandlerStart();
    }


    /**
     * Hides the spinner so it is not left showing when the fragment comes back.
     */
    @Override
    public void onStop() {
        super.onStop();
        refreshNow = true;
        dismissWaitFragment();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    /**
     * Maps an icon type string to a circle background. A string that matches no EventsGroupEnum
     * constant makes valueOf throw, the exception is printed, and NONE's default circle is used.
     * WARNING and TROUBLE share one drawable, as do ALARM and LIVESTREAM_ON.
     */
    private Drawable getIconBackgroundDrawable(String eventType) {
        EventsGroupEnum level = EventsGroupEnum.NONE;
        try {
            level = EventsGroupEnum.valueOf(eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (level) {
            case ALARM:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.circle_error);
            case WARNING:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.circle_failure);
            case TROUBLE:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.circle_failure);
            case SERVICE:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.circle_maintenance);
            case LIVESTREAM_ON:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.circle_error);
            default:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.circle_element);
        }
    }

    /**
     * Uses the same name lookup and fallback as the background method. CONFIG and SETTINGS share
     * an icon, and every constant not listed (for example PG_ON, PG_OFF, DEFAULT or NONE) gets the
     * general icon.
     */
    private Drawable getIconDrawable(String eventType) {
        EventsGroupEnum level = EventsGroupEnum.NONE;
        try {
            level = EventsGroupEnum.valueOf(eventType);
        } catch (Exception e) {
            e.printStackTrace();
        }


        switch (level) {
            case ALARM:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_alert_alarm);
            case WARNING:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_alert_failure);
            case TROUBLE:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_alert_failure);
            case SERVICE:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_mode_maintenance);
            case INFO:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_general_info);
            case ARM:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_segment_armed);
            case PARTIAL_ARM:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_segment_armed_partially);
            case DISARM:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_segment_disarmed);
            case ON:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_segment_pg_on);
            case OFF:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_segment_pg_off);
            case TEMP_HI:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_temperature_above);
            case TEMP_LO:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_temperature_below);
            case CONSUMPTION_HI:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_pulses_high);
            case CONSUMPTION_LO:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_pulses_low);
            case CONFIG:
            case SETTINGS:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_general_settings);
            case PHOTO:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_videoverify_acquire_picture);
            case VIDEO:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_videoverify_video);
            case RECOVERY:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_general_recovered);
            case LIVESTREAM_ON:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_videoverify_privacy);
            case LIVESTREAM_OFF:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_videoverify_guard_disabled);
            default:
                return ContextCompat.getDrawable(Application.getApplication(), R.drawable.ic_timeline_general);
        }
    }

    /**
     * Adds date section headers and the events to the dataset and appends a footer entry.
     */
    private void prepareSections(EventStructure eventData, boolean clearData) {
        // True replaces the whole list with this page; false appends the page after the existing
        // entries.
        if (clearData) {
            eventsDataset.clear();
        }

        // An empty response on an empty list shows the "no events" text and adds no footer, so the
        // adapter gets zero items. An empty page appended to existing data leaves the list
        // unchanged.
        if (eventsDataset.size() == 0 && eventData != null && eventData.size() == 0) {
            showEmptyView();
            return;
        } else if (eventData.size() == 0) {
            return;
        }


        // if we already have events we have also footer section that needs to be removed
        if (eventsDataset.size() != 0) {
            // remove(Object) drops the first element equal to the last one; the only "footer"
            // string is the last entry, so this removes the old footer before the page is
            // appended.
            eventsDataset.remove(eventsDataset.get(eventsDataset.size() - 1));
        }

        // The footer is added after the new entries so it stays last; the adapter shows its last
        // position as the load-more button.
        eventsDataset.addAll(addHeaders(eventData));
        eventsDataset.add("footer");

        textViewNoEvents.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);


        // Normally entry 0 is a header and entry 1 an event. On a fresh list the header is parsed
        // from the first event's own date, so its time equals that event's time; these become the
        // presenter's first-record timestamp and id.
        if (eventsDataset.get(0) instanceof Date && eventsDataset.get(1) instanceof EventstructureInner) {
            mPresenter.firstRecordTimestamp = ((Date) eventsDataset.get(0)
            ).getTime();
            mPresenter.firstId = ((EventstructureInner) eventsDataset.get(1)).getId();

        } else {
            try {
                mPresenter.firstRecordTimestamp = Constants.formatIn.parse(((EventstructureInner) eventsDataset.get(0)).getDate()).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mPresenter.firstId = ((EventstructureInner) eventsDataset.get(0)).getId();
        }

        try {
            // The entry before the footer is always the last event of the page, because addHeaders
            // ends every page with an event; its day, time and id become the appending point for
            // the next page.
            final Date date = Constants.formatIn.parse(((EventstructureInner) eventsDataset.get(eventsDataset.size() - 2)).getDate());
            lastHeaderDate = Utils.formatDate(date);
            mPresenter.lastRecordTimestamp = date.getTime();

        } catch (ParseException e) {
            Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
        }
        mPresenter.lastRecordId = ((EventstructureInner) eventsDataset.get(eventsDataset.size() - 2)).getId();
    }

    /**
     * Builds one page's entries: a Date header whenever the formatted day changes, then each
     * event. With lastHeaderDate on day A and events on days A, A, B, an append yields [e1, e2,
     * Date(B), e3], while a fresh list yields [Date(A), e1, e2, Date(B), e3]. Each header holds
     * the full parsed time of the first event of its day, not midnight.
     */
    private List<Object> addHeaders(EventStructure eventData) {
        List<Object> list = new ArrayList<>();

        Date dateHeader;
        String last = lastHeaderDate;

        // Both branches set last from the first event, so the loop's first pass sees the same day
        // and adds no duplicate header. When appending, a header is added only if the day differs
        // from lastHeaderDate.
        if (eventsDataset.size() != 0 && eventData.size() != 0) {
            try {
                if (eventData.size() > 0) {
                    dateHeader = Constants.formatIn.parse(eventData.get(0).getDate());
                    String headerDate = Utils.formatDate(dateHeader);

                    if (!headerDate.equals(last)) {
                        list.add(dateHeader);
                        last = Utils.formatDate(dateHeader);
                    }
                }
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
            }
        } else if (eventData.size() != 0) {
            try {
                dateHeader = Constants.formatIn.parse(eventData.get(0).getDate());
                list.add(dateHeader);
                last = Utils.formatDate(dateHeader);
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
            }
        }

        // An event whose date does not parse is logged and still added, without a header of its
        // own.
        for (int ii = 0; ii < eventData.size(); ii++) {
            final String date;
            try {
                dateHeader = Constants.formatIn.parse(eventData.get(ii).getDate());
                date = Utils.formatDate(dateHeader);

                if (!date.equals(last)) {
                    list.add(dateHeader);
                    last = Utils.formatDate(dateHeader);
                }
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
            }

            list.add(eventData.get(ii));
        }

        return list;
    }

    /**
     * The HQ badge is shown only when the FEATURE_HQ_PHOTO build flag is on and the medium's
     * quality is HD.
     */
    private void setHq(HistoryImageView v, EventmediaInner mediaInner) {
        if (BuildConfig.FEATURE_HQ_PHOTO && mediaInner.getQuality() == GetPhotoParams.EventMediaQualityEnum.HD) {
            v.showHq();
        } else {
            v.hideHq();
        }
    }

    /**
     * The video overlay is shown when the type string equals the VIDEO enum's toString. Picasso
     * loads the thumbnail URL with "?width=" and thumbnailWidth appended and shows the no-image
     * placeholder meanwhile; only onSuccess hides the loader, and onError leaves the view as it
     * is.
     */
    private void loadThumbnail(final HistoryImageView layout, EventmediaInner eventmediaInner) {
        if (eventmediaInner.getType().equals(GalleryModel.MediaType.VIDEO.toString())) {
            layout.showVideoOverlay();
        } else {
            layout.hideVideoOverlay();

        }

        Picasso.with(context)
                .load(eventmediaInner.getThumbnailUrl() + "?width=" + thumbnailWidth)
                .placeholder(R.drawable.img_thumbnail_noimage)
                .into(layout.getSquareImageView(), new Callback() {
                    @Override
                    public void onSuccess() {
                        layout.hideLoader();
                    }

                    @Override
                    public void onError() {
                    }

                });
    }

    @Override
    public void showEmptyView() {
        // getString needs the fragment to be attached, so a presenter callback after detach
        // changes nothing.
        if (isAdded()) {
            textViewNoEvents.setText(getString(R.string.events_list_filter_no_items));
            mRecyclerView.setVisibility(View.GONE);
            textViewNoEvents.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the drawer fragment to redraw its filter state, if it implements EventsFilterView.
     */
    @Override
    public void clearFilterView() {

        Fragment navigationDrawer =  getActivity().getSupportFragmentManager().findFragmentById(R.id.navigationDrawerContainer);
        if (navigationDrawer instanceof EventsFilterView) {
            ((EventsFilterView) navigationDrawer).refreshFilterView();
        }
    }

    /**
     * HeaderItemDecoration is built from the current adapter, so it is replaced after each adapter
     * swap or full data change; the old one is removed first so only one decoration is attached.
     */
    private void updateItemDecoration() {
        if (itemDecoration != null) {
            mRecyclerView.removeItemDecoration(itemDecoration);
        }

        itemDecoration = new HeaderItemDecoration(mRecyclerView, mAdapter);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public void setupFragment(EventHistoryGetResponse eventsData) {
        // A response without data returns at once and changes neither the list nor the spinner.
        if (eventsData == null || eventsData.getData() == null) {
            return;
        }

        if (mPresenter != null) {
            // The presenter's HQ timeout check runs on every response that carries data, before
            // the list is touched.
            mPresenter.checkHqTimeouts();
        }

        // Appending keeps the existing adapter and notifies only the added range. For example,
        // with 10 entries before the call and a page that adds one header and five events,
        // positionStart is 9 and itemCount is 7. The footer is removed and re-added inside
        // prepareSections, so the old footer position is announced as removed and the range
        // from it, ending with the new footer, as inserted.
        if (!HistoryPresenter.clearData && eventsDataset.size() != 0) {
            int positionStart = eventsDataset.size() - 1;
            prepareSections(eventsData.getData().getEvents(), false);
            int itemCount = eventsDataset.size() - positionStart;
            mAdapter.notifyItemRemoved(positionStart);
            mAdapter.notifyItemRangeInserted(positionStart, itemCount);
            if (buttonNextFrag != null) {
                buttonNextFrag.hideLoader();
            }
        } else {
            // Replace path, also taken whenever the list is empty: a new adapter wraps the same
            // list, the decoration is rebuilt, and clearData is cleared so later pages take the
            // append path.
            prepareSections(eventsData.getData().getEvents(), true);

            mAdapter = new EventsAdapter(eventsDataset);
            mRecyclerView.setAdapter(mAdapter);

            updateItemDecoration();
            HistoryPresenter.clearData = false;
        }
    }

    @Override
    public void updateFragment(EventHistoryGetResponse eventsData) {
        // Merges an update response into the list. Events with a known id replace their entries in
        // place; new events are inserted by time with a header added if their day has none; then
        // media updates are applied to matching events.
        if (eventsData == null || eventsData.getData() == null || eventsData.getData().getEvents() == null) {
            return;
        }

        if (mPresenter != null) {
            mPresenter.checkHqTimeouts();
        }

        boolean update = false;

        //update events
        for (int eventsCount = 0; eventsCount < eventsData.getData().getEvents().size(); eventsCount++) {
            boolean updated = false;
            // Matches by event id; the first match is replaced, and the flags record that this
            // event was placed and that the list changed.
            for (int datasetEvents = 0; datasetEvents < eventsDataset.size(); datasetEvents++) {
                if (eventsDataset.get(datasetEvents) instanceof EventstructureInner &&
                        eventsData.getData().getEvents().get(eventsCount).getId().equals(((EventstructureInner) eventsDataset.get(datasetEvents)).getId())) {
                    eventsDataset.set(datasetEvents, eventsData.getData().getEvents().get(eventsCount));
                    updated = true;
                    update = true;
                    break;
                }
            }

            if (!updated) {
                // The list is newest first, so a new event goes before the first entry that is not
                // later than it. An event entry compares by its own time; a header compares as
                // 23:59:59 of its day; the footer leaves eventDate at 0, so any event reaches it
                // at the latest. Example: [Date(day 10), e(10 09:00), footer] with a new event at
                // 10 10:00 skips the header (before 23:59:59) and is inserted at index 1.
                for (int datasetEvents = 0; datasetEvents < eventsDataset.size(); datasetEvents++) {
                    long eventDate = 0;

                    if (eventsDataset.get(datasetEvents) instanceof EventstructureInner) {
                        try {
                            eventDate = Constants.formatIn.parse(((EventstructureInner) eventsDataset.get(datasetEvents)).getDate()).getTime();
                        } catch (ParseException e) {
                            Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
                        }
                    } else if (eventsDataset.get(datasetEvents) instanceof Date) {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(((Date) eventsDataset.get(datasetEvents)).getTime());
                        c.set(Calendar.HOUR_OF_DAY, 23);
                        c.set(Calendar.MINUTE, 59);
                        c.set(Calendar.SECOND, 59);
                        eventDate = c.getTimeInMillis();
                    }

                    try {
                        if (Constants.formatIn.parse(eventsData.getData().getEvents().get(eventsCount).getDate()).getTime() >= eventDate) {
                            eventsDataset.add(datasetEvents, eventsData.getData().getEvents().get(eventsCount));
                            boolean dateCheck = false;
                            // Looks for a header of the new event's day, ignoring the last entry.
                            // If there is none, a header parsed from the event's date is inserted
                            // at the same index, ahead of the event. Example: a new event on day
                            // 11 is placed at index 0 before Date(day 10), then gets its own
                            // Date(day 11) header above it.
                            for (int checkingDate = 0; checkingDate < eventsDataset.size() - 1; checkingDate++) {
                                if (eventsDataset.get(checkingDate) instanceof Date &&
                                        Utils.formatDate(Constants.formatIn.parse(eventsData.getData().getEvents().get(eventsCount).getDate())).equals(Utils.formatDate((Date) eventsDataset.get(checkingDate)))) {
                                    dateCheck = true;
                                    break;
                                }
                            }
                            if (!dateCheck) {
                                eventsDataset.add(datasetEvents, Constants.formatIn.parse(eventsData.getData().getEvents().get(eventsCount).getDate()));
                            }
                            update = true;
                            break;
                        }
                    } catch (ParseException e) {
                        Log.e("error", "error - " + e.getCause() + ", " + e.getMessage());
                    }
                }
            }
        }

        // set first record timestamp if there was new data (update == true)
        if (update) {
            // Entry 1 is read as the newest event, assuming entry 0 is its header; its time and id
            // become the presenter's first record.
            if (eventsDataset.get(1) instanceof EventstructureInner) {
                try {
                    mPresenter.firstRecordTimestamp = Constants.formatIn.parse(((EventstructureInner) eventsDataset.get(1)).getDate()).getTime();
                    mPresenter.firstId = ((EventstructureInner) eventsDataset.get(1)).getId();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // A full refresh is used because inserts and replacements can happen anywhere; if no
            // adapter exists yet, one is made over the same list.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new EventsAdapter(eventsDataset);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
            updateItemDecoration();
        }

        // A response without media updates ends after the event merge.
        if (eventsData.getData().getUpdate() == null) {
            return;
        }

        //update media
        for (EventupdatestructureInner eventsMediaData : eventsData.getData().getUpdate()) {

            // For each updated medium, the matching event is found by id. If the event already has
            // media, the medium with the same id (ignoring case) takes each non-empty field from
            // the update, and quality is always copied, even when null; the scan then stops. If
            // the event has no media, it takes the update's whole media list, so on later passes
            // of this loop it already holds that list.
            for (int ii = 0; ii < eventsMediaData.getMedia().size(); ii++) {

                for (int i = 0; i < eventsDataset.size() - 1; i++) {
                    if (eventsDataset.get(i) instanceof EventstructureInner &&
                            ((EventstructureInner) eventsDataset.get(i)).getId().equals(eventsMediaData.getEventId())
                            ) {
                        if (((EventstructureInner) eventsDataset.get(i)).getMedia() != null) {
                            for (int mediaCount = 0; mediaCount < ((EventstructureInner) eventsDataset.get(i)).getMedia().size(); mediaCount++) {
                                if (((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).getId().equalsIgnoreCase(eventsMediaData.getMedia().get(ii).getId())) {
                                    if (!Utils.isNullOrEmpty(eventsMediaData.getMedia().get(ii).getThumbnailUrl())) {
                                        ((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).setThumbnailUrl(eventsMediaData.getMedia().get(ii).getThumbnailUrl());
                                    }
                                    if (!Utils.isNullOrEmpty(eventsMediaData.getMedia().get(ii).getDate())) {
                                        ((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).setDate(eventsMediaData.getMedia().get(ii).getDate());
                                    }
                                    if (!Utils.isNullOrEmpty(eventsMediaData.getMedia().get(ii).getInvokerName())) {
                                        ((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).setInvokerName(eventsMediaData.getMedia().get(ii).getInvokerName());
                                    }
                                    if (!Utils.isNullOrEmpty(eventsMediaData.getMedia().get(ii).getStatus())) {
                                        ((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).setStatus(eventsMediaData.getMedia().get(ii).getStatus());
                                    }
                                    if (!Utils.isNullOrEmpty(eventsMediaData.getMedia().get(ii).getType())) {
                                        ((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).setType(eventsMediaData.getMedia().get(ii).getType());
                                    }
                                    ((EventstructureInner) eventsDataset.get(i)).getMedia().get(mediaCount).setQuality(eventsMediaData.getMedia().get(ii).getQuality());
                                }
                            }
                            break;
                        } else {
                            ((EventstructureInner) eventsDataset.get(i)).setMedia(eventsMediaData.getMedia());
                        }
                    }
                }
            }
            // The adapter is refreshed once per update entry, after all of that entry's media have
            // been applied.
            mAdapter.notifyDataSetChanged();
        }


    }



    /**
     * Only stores the values; no data is requested here, and onSaveInstanceState later saves them
     * like the values read from the arguments Bundle.
     */
    @Override
    public void setArguments(String dateFrom, String dateTo, int limit, boolean isMediaDetail) {
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.limit = limit;
        this.isMediaDetail = isMediaDetail;
    }

    /**
     * Hides the content layout and shows the spinner; the null checks allow calls before the view
     * exists.
     */
    @Override
    public void showProgress() {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
        if (spinkitView != null)
            spinkitView.setVisibility(View.VISIBLE);
    }

    /**
     * Brings the content back and hides the spinner. The host's wait view is dismissed only when
     * the fragment in the tab content container is a HistoryFragment, so another tab's wait state
     * is not touched.
     */
    @Override
    public void hideProgress() {
        if (layout != null) {
            layout.setVisibility(View.VISIBLE);
        }

        if (spinkitView != null)
            spinkitView.setVisibility(View.GONE);

        if (getActivity() != null)
            if (getActivity().getSupportFragmentManager().findFragmentById(android.R.id.tabcontent) instanceof HistoryFragment)
                mDeviceInterface.dismissWaitFragment();
    }

    @Override
    public Device getDevice() {
        return mDeviceInterface.getDevice();
    }

    @Override
    public void setDevice(Device d) {
        mDeviceInterface.setDevice(d);
    }

    @Override
    public void showFullScreenWaitFragment() {
        // Creates a progress dialog for the host activity and keeps it so
        // dismissFullScreenWaitFragment can dismiss it later.
        talsazoProgressDialog = new JAProgressDialog(getActivity());
    }

    @Override
    public void dismissFullScreenWaitFragment() {
        if (talsazoProgressDialog != null) {
            talsazoProgressDialog.dismiss();
        }
    }

    /**
     * showWaitFragment and dismissWaitFragment only toggle the spinner and leave the content
     * layout as it is, unlike showProgress and hideProgress.
     */
    @Override
    public void showWaitFragment() {
        if (spinkitView != null)
            spinkitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissWaitFragment() {
        if (spinkitView != null)
            spinkitView.setVisibility(View.GONE);
    }

    @Override
    public void hidePullRefreshing() {
        // Ends the pull indicator and restarts the loop paused by the swipe listener; skipped in
        // detail mode, where no swipe layout was looked up.
        if (!isMediaDetail) {
            swipeRefreshLayout.setRefreshing(false);
            startRefreshing();
        }
    }

    /**
     * Requests events from the presenter and shows or hides the filter indicator.
     */
    public void showEvents(String dateFrom, String timeFilter, String dateTo, String typeFilter, EventFilter filter, int items, String idFilter, boolean clearDataset) {
        // The stored window is what onSaveInstanceState saves and what the refresh runnable
        // checks, so a non-empty dateTo also switches the loop into its no-request mode.
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.limit = items;

        mPresenter.getEvents(dateFrom, timeFilter, dateTo, typeFilter, filter, items, idFilter, clearDataset);

        // In list mode the indicator is shown when the dataset is cleared, a filter is given, or
        // an end date is set; otherwise it is hidden. For example, a call with no filter, an empty
        // dateTo and clearDataset false hides it. Detail mode always hides it.
        if (!isMediaDetail && (clearDataset || filter != null || (dateTo != null && !dateTo.isEmpty()))) {
            showFilterSelection();
        } else {
            hideFilterSelection();
        }
    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        return (FragmentActivityCommunication) getActivity();
    }

    /**
     * Swallows IndexOutOfBoundsException thrown by RecyclerView during layout.
     */
    private class WrapContentLinearLayoutManager extends LinearLayoutManager {
        /**
         * Item count seen at the last layout pass; a change means rows were inserted or removed,
         * and the load-more spinner is then ended.
         */
        private int count = 0;

        WrapContentLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
                if (count != state.getItemCount()) {
                    count = state.getItemCount();

                    if (buttonNextFrag != null) {
                        buttonNextFrag.hideLoader();
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                Log.e("Error", "IndexOutOfBoundsException in RecyclerView happens");
            }

        }
    }


    /**
     * Constants are looked up by exact name through valueOf on the event's icon type string; their
     * declared order is not used.
     */
    public enum EventsGroupEnum {
        ALARM, INFO, TROUBLE, WARNING, SERVICE,
        ARM, PARTIAL_ARM, DISARM, ON, PG_ON, OFF, PG_OFF, TEMP_HI, TEMP_LO, CONSUMPTION_HI, CONSUMPTION_LO,
        SETTINGS, PHOTO, VIDEO, DEFAULT, NONE, CONFIG, RECOVERY, LIVESTREAM_ON, LIVESTREAM_OFF
    }

    /**
     * Each constant carries its own string, and toString returns it instead of the constant name;
     * for example ARMED_PARTIALLY.toString() gives "ArmedPartially".
     */
    public enum EventsEnum {
        POWER_SUPPLY_OUTAGE("PowerSupplyOutage"),
        POWER_SUPPLY_OUTAGE_REMAINS("PowerSupplyOutageRemains"),
        CONNECTION_LOST("ConnectionLost"),
        PERIPHERY_BATTERY_LOW("PeripheryBatteryLow"),
        PERIPHERY_SETUP_CHANGED("PeripherySetupChanged"),
        THERMOSTAT_TEMPERATURE_HI("ThermostatTemperatureHi"),
        THERMOSTAT_TEMPERATURE_LO("ThermostatTemperatureLo"),
        SHARING_USER_CREATED("SharingUserCreated"),
        SHARING_USER_DELETED("SharingUserCreatedDeleted"),
        SHARING_USER_CHANGED("SharingUserCreatedChanged"),
        SERVICE_MODE_ENTERING("ServiceModeEntering"),
        SERVICE_MODE_EXITING("ServiceModeExiting"),
        ELECTROMETER_TARIFF_CHANGED_TO_HIGH("ElectrometerTariffChangedToHigh"),
        ELECTROMETER_TARIFF_CHANGED_TO_LOW("ElectrometerTariffChangedToLow"),
        ARMED_PARTIALLY("ArmedPartially"),
        PICTURE_DELIVERED("PictureDelivered"),
        INSTALLER_STARTED_LIVE_STREAM("InstallerStartedLiveStream"),
        END_USER_STARTED_LIVE_STREAM("EndUserStartedLiveStream"),
        ARC_STARTED_LIVE_STREAM("ArcStartedLiveStream");

        private String mValue;

        EventsEnum(String s) {
            mValue = s;
        }

        public String toString() {
            return mValue;
        }
    }


    /**
     * Holder for TYPE_FOOTER entries; nothing is bound to it. The trailing "footer" string itself
     * sits at the last position and is therefore shown as the load-more button, not this footer.
     */
    class SectionFooter extends RecyclerView.ViewHolder {

        SectionFooter(View itemView) {
            super(itemView);
        }
    }

    /**
     * In-list day header; its title is set in onBindViewHolder with the same Today, Yesterday or
     * date rule as the sticky header.
     */
    class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        SectionViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * The constructor publishes its button through buttonNextFrag. A click shows the button's
     * loader and asks the presenter for the next page; the loader is ended by setupFragment's
     * append path, by the layout manager when the count changes, or by showGeneralError.
     */
    class ButtonNextViewHolder extends RecyclerView.ViewHolder {

        OemButton buttonNext;

        ButtonNextViewHolder(View itemView) {
            super(itemView);

            this.buttonNext = (OemButton) itemView.findViewById(R.id.history_footer_more_btn);
            buttonNextFrag = this.buttonNext;

            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    buttonNext.showLoader();
                    mPresenter.getNextData();
                }
            });

            // Made visible only in list mode; in detail mode the button keeps the visibility set
            // in its layout.
            if (!isMediaDetail) {
                buttonNextFrag.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds one event row. id is the key into expandedHoldersVector. In detail mode the
     * constructor sets the right margins of the invoker name and text to 0 and gives the icon a 4
     * dp left margin.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView date;
        public TextView text;
        TextView invokerName;
        public String id;

        View itemBackground;
        ViewGroup itemLayout;
        GridLayout attachmentsGrid;
        ButtonAttachment btnAttachments;

        ItemViewHolder(View itemView) {
            super(itemView);


            itemBackground = itemView.findViewById(R.id.event_item_background);
            itemLayout = (ViewGroup) itemView.findViewById(R.id.item_layout);
            icon = (ImageView) itemView.findViewById(R.id.event_icon);
            date = (TextView) itemView.findViewById(R.id.event_time);
            invokerName = itemView.findViewById(R.id.event_invoker_name);
            text = (TextView) itemView.findViewById(R.id.event_text);
            btnAttachments = (ButtonAttachment) itemView.findViewById(R.id.button_expand);
            attachmentsGrid = (GridLayout) itemView.findViewById(R.id.attachments);

            if (isMediaDetail) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) invokerName.getLayoutParams();
                params.rightMargin = 0;
                invokerName.setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams) itemView.findViewById(R.id.event_icon_layout_ref).getLayoutParams();
                params.leftMargin = (int) Utils.convertDpToPx(context,4);
                itemView.findViewById(R.id.event_icon_layout_ref).setLayoutParams(params);

                params = (ConstraintLayout.LayoutParams) text.getLayoutParams();
                params.rightMargin = 0;
                text.setLayoutParams(params);

            }
        }
    }

    /**
     * Reads the fragment's list by reference and also supplies HeaderItemDecoration with header
     * positions, layouts and bindings for the sticky header.
     */
    private class EventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {

        /**
         * Only these four view types are produced by getItemViewType; onCreateViewHolder returns
         * null for any other value.
         */
        static final int TYPE_SECTION_HEADER = 0;
        static final int TYPE_ITEM = 1;
        static final int TYPE_BUTTON_NEXT = 2;
        static final int TYPE_FOOTER = 3;

        private List<Object> mDataset;

        EventsAdapter(List<Object> eventsData) {
            this.mDataset = eventsData;
        }

        /**
         * Walks back from the item to the nearest Date entry. For [Date, e, e, Date, e], item 4
         * gives 3 and item 2 gives 0; if no header is found, 0 is returned.
         */
        @Override
        public int getHeaderPositionForItem(int itemPosition) {
            int headerPosition = 0;
            int ii = itemPosition;
            do {
                if (this.isHeader(ii)) {
                    headerPosition = ii;
                    break;
                }
                ii -= 1;
            } while (ii >= 0);
            return headerPosition;
        }

        /**
         * The sticky header uses its own layout, separate from the in-list header layout used in
         * onCreateViewHolder.
         */
        @Override
        public int getHeaderLayout(int headerPosition) {
            //Return headerLayout for the header
            return R.layout.item_list_section_header_title_sticky;
        }

        /**
         * Shows Today or Yesterday for those days and the formatted date otherwise; the entry at
         * headerPosition must be a Date.
         */
        @Override
        public void bindHeaderData(View header, int headerPosition) {
            TextView headerTitleText = (TextView) header.findViewById(R.id.item_title);

            long date = ((Date) mDataset.get(headerPosition)).getTime();

            if (Utils.isToday(date)) {
                headerTitleText.setText(getString(R.string.app_time_today));
            } else if (Utils.isYesterday(date)) {
                headerTitleText.setText(getString(R.string.app_time_yesterday));
            } else {
                headerTitleText.setText(Utils.formatDate(((Date) mDataset.get(headerPosition))));
            }
        }

        @Override
        public boolean isHeader(int position) {
            return mDataset.get(position) instanceof Date;
        }


        @Override
        public int getItemViewType(int position) {
            // The position test comes first, so the last entry is always shown as the load-more
            // button, whatever it holds.
            if (position == mDataset.size() - 1) {
                return TYPE_BUTTON_NEXT;
            } else if (mDataset.get(position) instanceof Date) {
                return TYPE_SECTION_HEADER;
            } else if (mDataset.get(position).toString().contains("footer")) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            switch (viewType) {
                case TYPE_SECTION_HEADER:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_section_header_title, parent, false);
                    return new SectionViewHolder(itemView);
                case TYPE_ITEM:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_events_cell, parent, false);
                    return new ItemViewHolder(itemView);
                case TYPE_BUTTON_NEXT:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_device_history_item_button_next, parent, false);
                    return new ButtonNextViewHolder(itemView);
                case TYPE_FOOTER:
                    itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_section_footer, parent, false);
                    return new SectionFooter(itemView);
                default:
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            switch (holder.getItemViewType()) {
                case TYPE_SECTION_HEADER:

                    SectionViewHolder sectionHeaderVH = (SectionViewHolder) holder;
                    long date = ((Date) mDataset.get(position)).getTime();

                    if (Utils.isToday(date)) {
                        sectionHeaderVH.title.setText(getString(R.string.app_time_today));
                    } else if (Utils.isYesterday(date)) {
                        sectionHeaderVH.title.setText(getString(R.string.app_time_yesterday));
                    } else {
                        String d = Utils.formatDate(((Date) mDataset.get(position)));
                        sectionHeaderVH.title.setText(d);
                    }
                    break;
                case TYPE_ITEM:
                    final ItemViewHolder itemVH = (ItemViewHolder) holder;

                    // Holders are recycled, so visibility and the wrap-content, match-parent size
                    // are reset on each bind.
                    itemVH.itemLayout.setVisibility(View.VISIBLE);

                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemVH.itemLayout.getLayoutParams();

                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    itemVH.itemLayout.setLayoutParams(lp);


                    final EventstructureInner event = (EventstructureInner) mDataset.get(position);

                    if (event.getDate() != null) {
                        // The event time is formatted with the device's zoneOffset, not the
                        // phone's time zone.
                        final String formatedDate = TextHelper.formatTime(event.getDate(), getDevice().zoneOffset);
                        itemVH.date.setText(formatedDate);
                        itemVH.date.setVisibility(View.VISIBLE);
                    } else {
                        itemVH.date.setVisibility(View.GONE);
                    }

                    if (!Utils.isNullOrEmpty(event.getInvokerName())) {
                        itemVH.invokerName.setText(event.getInvokerName());
                        itemVH.invokerName.setVisibility(View.VISIBLE);
                    } else {
                        itemVH.invokerName.setVisibility(View.GONE);
                    }

                    // Invokers of type "USER" (ignoring case) use the accent colour; all others
                    // use the library colour.
                    if (event.getInvokerType() != null && event.getInvokerType().equalsIgnoreCase("USER")) {
                        itemVH.invokerName.setTextColor(ContextCompat.getColor(Application.getApplication(), R.color.App_Accent2));

                    } else {
                        itemVH.invokerName.setTextColor(ContextCompat.getColor(Application.getApplication(), kswr.libs.views.R.color.App_Fe));
                    }

                    // With both a section name and event text, the row shows the name in bold,
                    // then a bullet between non-breaking spaces, then the text; for example
                    // "Garage" and "Armed" become a bold "Garage" followed by a bullet and
                    // "Armed". The non-breaking spaces keep the bullet next to its neighbours when
                    // the line wraps.
                    if (!Utils.isNullOrEmpty(event.getSectionName()) && !Utils.isNullOrEmpty(event.getEventText())) {
                        SpannableString bold = new SpannableString(event.getSectionName());
                        bold.setSpan(new StyleSpan(Typeface.BOLD), 0, bold.length(), 0);

                        itemVH.text.setText("");
                        itemVH.text.append(bold);
                        itemVH.text.append("\u00a0\u2022\u00a0");
                        itemVH.text.append(event.getEventText());

                    } else if (!Utils.isNullOrEmpty(event.getSectionName())) {
                        itemVH.text.setText(event.getSectionName());
                    } else if (!Utils.isNullOrEmpty(event.getEventText())) {
                        itemVH.text.setText(event.getEventText());
                    } else {
                        itemVH.text.setText("");
                    }
                    // Hides the text view when all four cases left it empty, so no blank line
                    // takes up space.
                    if (!Utils.isNullOrEmpty(itemVH.text.getText().toString())) {
                        itemVH.text.setVisibility(View.VISIBLE);
                    } else {
                        itemVH.text.setVisibility(View.GONE);
                    }

                    // Icon and background come from the icon type; only ALARM icons are enlarged
                    // to 1.2 times. A missing type uses NONE's drawables at normal size.
                    if (event.getIconType() != null) {
                        String eventType = event.getIconType();

                        itemVH.icon.setImageDrawable(getIconDrawable(eventType));
                        itemVH.icon.setBackground(getIconBackgroundDrawable(eventType));

                        EventsGroupEnum level = EventsGroupEnum.NONE;
                        try {
                            level = EventsGroupEnum.valueOf(eventType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (level == EventsGroupEnum.ALARM) {
                            itemVH.icon.setScaleX(1.2f);
                            itemVH.icon.setScaleY(1.2f);
                        } else {
                            itemVH.icon.setScaleX(1f);
                            itemVH.icon.setScaleY(1f);
                        }
                    } else {
                        itemVH.icon.setImageDrawable(getIconDrawable(EventsGroupEnum.NONE.name()));
                        itemVH.icon.setBackground(getIconBackgroundDrawable(EventsGroupEnum.NONE.name()));
                        itemVH.icon.setScaleX(1f);
                        itemVH.icon.setScaleY(1f);
                    }

                    if (event.getId() != null) {
                        itemVH.id = ((EventstructureInner) mDataset.get(position)).getId();
                    }

                    // Attachments are offered only in list mode and only for events with at least
                    // one medium.
                    if (event.getMedia() != null && !event.getMedia().isEmpty() && !isMediaDetail) {

                        if (thumbnailWidth == 200) {
                            // the grid width is known only at draw time; thumbnails take a third of it
                            itemVH.attachmentsGrid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // The listener removes itself, so it runs only once. Returning
                                    // false cancels that frame's draw, and a width of 0 leaves 200
                                    // in place. For example, a 960 px grid gives a width of 320.
                                    itemVH.attachmentsGrid.getViewTreeObserver().removeOnPreDrawListener(this);
                                    if (itemVH.attachmentsGrid.getWidth() != 0) {
                                        thumbnailWidth = (int) (itemVH.attachmentsGrid.getWidth() / 3f);
                                    }
                                    return false;
                                }
                            });
                        }

                        // The expand button is shown and the grid hidden; the grid is rebuilt only
                        // when this event's id is in the expanded set.
                        itemVH.btnAttachments.setVisibility(View.VISIBLE);
                        itemVH.attachmentsGrid.setVisibility(View.GONE);

                        if (expandedHoldersVector.contains(itemVH.id)) {
                            // attachments are expanded
                            itemVH.attachmentsGrid.removeAllViews();
                            for (final EventmediaInner mediaInner : event.getMedia()) {

                                // One thumbnail view per medium, each with equal column and row
                                // weight and a narrow right margin, then the HQ badge state and
                                // the thumbnail load.
                                HistoryImageView layout = new HistoryImageView(context);
                                GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(
                                        GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.App_Margin_Content_Narrow);
                                layout.setLayoutParams(params);

                                setHq(layout, mediaInner);
                                loadThumbnail(layout, mediaInner);
                                layout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Expired media only show a toast. Other media open
                                        // MediaDetailActivity with request code 1, passing the
                                        // event through the static GalleryModel.eventsList and the
                                        // paging values as extras; onActivityResult handles a
                                        // SHOW_HISTORY result.
                                        if (mediaInner.getStatus().equals(EventMediaStatus.EXPIRED.name())) {
                                            ((JAActivity) getActivity()).showToast(getString(R.string.media_not_available));
                                        } else {
                                            Intent intent_playback = new Intent(getActivity(), MediaDetailActivity.class);
                                            GalleryModel.eventsList = event; // reuse of gallery detail to show event medium in event detail
                                            mAdapter.notifyDataSetChanged();
                                            intent_playback.putExtra("id", mediaInner.getId());
                                            intent_playback.putExtra("device", getDevice());
                                            intent_playback.putExtra("canRemoveMedium", GalleryModel.MediaType.fromString(mediaInner.getType()).equals(GalleryModel.MediaType.VIDEO));
                                            intent_playback.putExtra("isDeleted", mediaInner.getStatus().equals(GalleryModel.MediaStatus.DELETED.name()));
                                            intent_playback.putExtra("isGallery", false);
                                            intent_playback.putExtra("thumbnailWidth", thumbnailWidth);
                                            intent_playback.putExtra("firstRecordTimestamp", mPresenter.firstRecordTimestamp);
                                            intent_playback.putExtra("lastRecordTimestamp", mPresenter.lastRecordTimestamp);
                                            intent_playback.putExtra("firstId", mPresenter.firstId);

                                            startActivityForResult(intent_playback, 1);
                                        }
                                    }
                                });


                                itemVH.attachmentsGrid.addView(layout);
                            }
                            // Pads the grid to three cells with 90 dp empty squares. With one
                            // medium, ii = 0 and 1 add two squares and ii = 2 breaks out. With
                            // three or more media the condition is false and the loop does not
                            // run.
                            for (int ii = 0; event.getMedia().size() < 3; ii++) {
                                if (ii < 3 - event.getMedia().size()) {
                                    SquareImageView view = new SquareImageView(context);
                                    view.setLayoutParams(new GridLayout.LayoutParams(GridLayout.spec(
                                            GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)));
                                    view.getLayoutParams().height = (int) Utils.convertDpToPx(context, 90);
                                    view.getLayoutParams().width = (int) Utils.convertDpToPx(context, 90);
                                    view.requestLayout();
                                    itemVH.attachmentsGrid.addView(view);
                                } else {
                                    break;
                                }
                            }


                            // Expanded state: grid visible, collapse arrow, and the row background
                            // fully opaque.
                            itemVH.attachmentsGrid.setVisibility(View.VISIBLE);
                            itemVH.btnAttachments.switchArrow(ContextCompat.getDrawable(context, R.drawable.ic_indicator_dropdown_collapse));
                            itemVH.itemBackground.setAlpha(1);
                        } else {
                            // Collapsed state: the grid is emptied and hidden, the arrow points
                            // down, and the background is transparent.
                            itemVH.attachmentsGrid.removeAllViews();
                            itemVH.attachmentsGrid.setVisibility(View.GONE);
                            itemVH.btnAttachments.switchArrow(ContextCompat.getDrawable(context, R.drawable.ic_indicator_dropdown));
                            itemVH.itemBackground.setAlpha(0);
                        }

                        // Toggles expansion for this event's id. Expanding builds the same grid as
                        // the bind path and animates a 300 ms bounds change on the list plus a 500
                        // ms background fade-in. Collapsing hides the grid with the reverse fade
                        // and leaves its views in place until the next bind.
                        itemVH.itemLayout.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!expandedHoldersVector.contains(itemVH.id)) {


                                    expandedHoldersVector.add(itemVH.id);


                                    itemVH.attachmentsGrid.removeAllViews();
                                    for (final EventmediaInner mediaInner : event.getMedia()) {

                                        HistoryImageView layout = new HistoryImageView(context);
                                        GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(
                                                GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f));
                                        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.App_Margin_Content_Narrow);
                                        layout.setLayoutParams(params);

                                        setHq(layout, mediaInner);
                                        loadThumbnail(layout, mediaInner);
                                        layout.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (mediaInner.getStatus().equals(EventMediaStatus.EXPIRED.name())) {
                                                    ((JAActivity) getActivity()).showToast(getString(R.string.media_not_available));
                                                } else {
                                                    Intent intent_playback = new Intent(getActivity(), MediaDetailActivity.class);
                                                    GalleryModel.eventsList = event; // reuse of gallery detail to show event medium in event detail
                                                    mAdapter.notifyDataSetChanged();
                                                    intent_playback.putExtra("id", mediaInner.getId());
                                                    intent_playback.putExtra("device", getDevice());
                                                    intent_playback.putExtra("canRemoveMedium", GalleryModel.MediaType.fromString(mediaInner.getType()).equals(GalleryModel.MediaType.VIDEO));
                                                    intent_playback.putExtra("isGallery", false);
                                                    intent_playback.putExtra("isDeleted", mediaInner.getStatus().equals(GalleryModel.MediaStatus.DELETED.name()));
                                                    intent_playback.putExtra("thumbnailWidth", thumbnailWidth);
                                                    intent_playback.putExtra("firstRecordTimestamp", mPresenter.firstRecordTimestamp);
                                                    intent_playback.putExtra("lastRecordTimestamp", mPresenter.lastRecordTimestamp);
                                                    intent_playback.putExtra("firstId", mPresenter.firstId);

                                                    startActivityForResult(intent_playback, 1);
                                                }
                                            }
                                        });

                                        itemVH.attachmentsGrid.addView(layout);
                                    }
                                    for (int ii = 0; event.getMedia().size() < 3; ii++) {
                                        if (ii < 3 - event.getMedia().size()) {
                                            SquareImageView view = new SquareImageView(context);
                                            view.setLayoutParams(new GridLayout.LayoutParams(GridLayout.spec(
                                                    GridLayout.UNDEFINED, 1f), GridLayout.spec(GridLayout.UNDEFINED, 1f)));
                                            view.getLayoutParams().height = (int) Utils.convertDpToPx(context, 90);
                                            view.getLayoutParams().width = (int) Utils.convertDpToPx(context, 90);
                                            view.requestLayout();
                                            itemVH.attachmentsGrid.addView(view);
                                        } else {
                                            break;
                                        }
                                    }


                                    itemVH.attachmentsGrid.setVisibility(View.VISIBLE);
                                    itemVH.btnAttachments.switchArrow(ContextCompat.getDrawable(context, R.drawable.ic_indicator_dropdown_collapse));

                                    ChangeBounds transition = new ChangeBounds();
                                    transition.setDuration(300);
                                    TransitionManager.beginDelayedTransition(mRecyclerView, transition);
                                    ObjectAnimator.ofFloat(itemVH.itemBackground, View.ALPHA, 0, 1).setDuration(500).start();
                                } else {
                                    expandedHoldersVector.remove(itemVH.id);

                                    itemVH.attachmentsGrid.setVisibility(View.GONE);
                                    itemVH.btnAttachments.switchArrow(ContextCompat.getDrawable(context, R.drawable.ic_indicator_dropdown));

                                    ChangeBounds transition = new ChangeBounds();
                                    transition.setDuration(300);
                                    TransitionManager.beginDelayedTransition(mRecyclerView, transition);
                                    ObjectAnimator.ofFloat(itemVH.itemBackground, View.ALPHA, 1, 0).setDuration(500).start();
                                }
                            }
                        });

                    } else {
                        // Without attachments the button is INVISIBLE, so it still holds its space
                        // and rows stay aligned. The click listener is cleared so a recycled
                        // holder does not toggle an old event.
                        itemVH.btnAttachments.setVisibility(View.INVISIBLE);
                        itemVH.attachmentsGrid.setVisibility(View.GONE);
                        itemVH.itemBackground.setAlpha(0);
                        itemVH.itemLayout.setOnClickListener(null);
                    }

                    break;
                // The button and footer need no per-position binding; the button is set up in its
                // holder's constructor.
                case TYPE_BUTTON_NEXT:
                    break;
                case TYPE_FOOTER:
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when no list was given.
            if (mDataset != null) {
                return mDataset.size();
            }

            return 0;
        }
    }
}
