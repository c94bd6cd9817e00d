/*
 * Shows a device's photos and videos in a four-column grid under day headers, with a next-page
 * button at the end. Presenter results arrive in showData and updateFragment, which fill the
 * id-keyed media map and rebuild the position-keyed sections map that the adapter reads: a Date
 * per header, a String id per medium, and a null for the button. Up to twenty leading items are
 * cached in a content provider, and loadCache shows them before the first response. While resumed,
 * a handler drives presenter updates, and requested live photos appear as placeholders until a
 * medium from their device arrives or five minutes pass.
 */
package cz.talsazo.myjablotron.fragments.gallery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.talsazo.myjablotron.activity.DeviceDetailActivity;
import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.activity.GalleryPeripheryListWrapperActivity;
import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.activity.MediaDetailActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.FilterInterface;
import cz.talsazo.myjablotron.common.HeaderItemDecoration;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.MediaDetailFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.MakePhotoRequest;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPagePresenter;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPresenter;
import cz.talsazo.myjablotron.mvp.view.DeviceDetailView;
import cz.talsazo.myjablotron.mvp.view.gallery.NewGalleryView;
import cz.talsazo.myjablotron.mvp.view.history.HistoryInterface;
import cz.talsazo.myjablotron.provider.GalleryMeta;
import cz.talsazo.myjablotron.view.OemButton;

import io.swagger.client.model.GetPhotoParams;
import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.MediaStructure;
import io.swagger.client.model.MediaupdatestructureInner;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

/**
 * Acts as the view for GalleryPresenter and as the device and filter source. The device calls go
 * straight to the host activity, which must implement DeviceInterface because onAttach casts the
 * context to it.
 */
public class GalleryContentFragment extends Fragment implements NewGalleryView, DeviceInterface, FilterInterface, GalleryPeripheryListFragment.OnRequestNewPhotoListener {

    public static final String TAG = "GalleryContentFragment";
    /**
     * Receiving this action only redraws the grid, through mMessageReceiver.
     */
    public static final String ACTION_MEDIA_LIST_CHANGED_CONTENT = "mediaList-changed-content";
    /**
     * Receiving this action clears the static media list and reloads from the server, keeping the
     * current filter.
     */
    public static final String ACTION_GALLERY_REFRESH = "gallery_refresh";
    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes. updateFragment drops a live-photo placeholder
     * once its request time is older than this.
     */
    public static final int makePhotoTimeout = 5 * 60 * 1000;
    /**
     * Request code for the periphery list screen; onActivityResult turns a RESULT_OK for it into
     * placeholders.
     */
    public final int PHOTO_REQUEST = 5;
    /**
     * Request code for the media detail screen opened from a tapped thumbnail.
     */
    public final int MEDIA_DETAIL = 6;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GalleryAdapter mAdapter;
    private GalleryPresenter mPresenter;
    private DeviceInterface mDeviceInterface;
    private Handler handler;
    private Runnable r;
    private RecyclerView mRecyclerView;
    private SpinKitView progressBar;
    private TextView textviewNoItems;
    /**
     * Every known medium by id, placeholders included. sections stores only ids, so the adapter
     * resolves each cell through this map.
     */
    private HashMap<String, MediaDetailStructure> media;
    /**
     * Placeholders for requested live photos. As a CopyOnWriteArrayList, iteration walks a
     * snapshot, so updateFragment can remove entries inside its loops without a
     * ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<MediaDetailStructure> placeholders;
    /**
     * Time each id was stored, in milliseconds since the epoch. onBindViewHolder asks for fresh
     * data once a shown entry is older than eight minutes.
     */
    private HashMap<String, Long> downloadTime;
    /**
     * Set by ButtonNextViewHolder so that showData and the layout manager can stop the button's
     * loader when a page arrives.
     */
    public OemButton buttonNextFrag;
    /**
     * Keyed by adapter position from 0: a Date for a day header, a String media id for a cell, and
     * a null in the last slot for the next button. The adapter holds this same object, so changes
     * made in place show after a notify, but a new map needs a new adapter.
     */
    private SortedMap<Integer, Object> sections = new TreeMap<>();
    /**
     * The first twenty items of the last prepared list. showData writes them to the GalleryMeta
     * cache.
     */
    private MediaStructure mediaStructure = new MediaStructure();
    private View filterBtn;
    private View mFilterSelectionView;
    private Context context;
    /**
     * Static, so every instance shares it. Ids listed here are drawn as deleted whatever their
     * status says.
     */
    private static ArrayList<String> deletedMedia = new ArrayList<>();
    /**
     * 200 marks the width as not yet measured. loadThumbnail replaces it with a quarter of the
     * screen width on first use.
     */
    private int thumbnailWidth = 200;
    /**
     * Kept so that updateItemDecoration can remove the old sticky-header decoration before it adds
     * one bound to a new adapter.
     */
    private RecyclerView.ItemDecoration itemDecoration = null;
    private MenuItem menuLiveBtn; //live photo request menu button
    private MenuItem menuLoader; // loader

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        media = new HashMap<>();
        placeholders = new CopyOnWriteArrayList<>();
        downloadTime = new HashMap<>();
        mPresenter = new GalleryPresenter(this);
        // Clearing the shared peripheries forces the download below. Until that download finishes,
        // a null count makes setLiveBtnVisibility show the loader item.
        GalleryModel.peripheries = null;

        // mDeviceInterface is already set here because onAttach runs before onCreate.
        mPresenter.downloadPeripheriesFromNewAPI(this, mDeviceInterface.getDevice());

        //register receivers for media list changes and gallery refresh
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(ACTION_MEDIA_LIST_CHANGED_CONTENT));
        // Both receivers stay registered for the fragment's whole life, and onDestroy unregisters
        // them.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiverRefresh,
                new IntentFilter(ACTION_GALLERY_REFRESH));
    }

    /**
     * listener for updating adapter after change in medium status
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The adapter stays null until the first cache or server load builds it.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged(); //notify that media are refreshed
            }
        }
    };

    /**
     * listener when media was removed and status of media is changed to deleted
     */
    private BroadcastReceiver mMessageReceiverRemove = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "onReceive: remove receiver");
            String id = intent.getStringExtra("id");

            Log.d(TAG, "mMessageReceiverRemove, onReceive, id: " + id);
            media.get(id).setStatus(GalleryModel.MediaStatus.DELETED.name());

            //find details of medium
            if (sections != null) {
                for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
                    Integer key = entry.getKey();
                    if (entry.getValue().equals(id)) {
                        Log.d(TAG, "mMessageReceiverRemove, onReceive, removed key: " + key);
                        mAdapter.notifyItemChanged(key);
                        break;
                    }

                }
            }

        }
    };

    /**
     * listener for update view after update media list
     */
    private BroadcastReceiver mMessageReceiverRefresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            showProgress();
            hideList();
            // Emptying and nulling the static list makes the next setLiveBtnVisibility call show
            // the loader and hide the filter button, until new data creates the list again.
            if (GalleryModel.mediaList != null) {
                GalleryModel.mediaList.clear();

            }
            GalleryModel.mediaList = null;
            // The adapter and listeners of mediaList-changed learn of the cleared list before the
            // reload starts.
            mAdapter.notifyDataSetChanged();
            sendBroadcastListChanged();

            // clearData makes the next showData replace the map and sections instead of adding to
            // them. The filtered case reloads through reloadData(false); the other case starts
            // over with initialize.
            if (GalleryModel.filtered) {
                GalleryPresenter.clearData = true;
                // An empty map sends the next clearData response down the path that builds a new
                // adapter.
                media.clear();
                mPresenter.reloadData(false);
            } else {
                GalleryPresenter.clearData = true;
                media.clear();
                mPresenter.initialize();
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View v = inflater.inflate(R.layout.fragment_gallery, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefresh);
        initializeSwipeToRefresh();

        progressBar = (SpinKitView) v.findViewById(R.id.progressBar);
        textviewNoItems = (TextView) v.findViewById(R.id.textview_no_items);
        mRecyclerView = (RecyclerView) v.findViewById(R.id.images_list);
        mRecyclerView.setHasFixedSize(false);
        // This layout manager hides the next-button loader whenever the item count changes between
        // layouts.
        GridLayoutManager mLayoutManager = new GalleryGridLayoutManager(getActivity(), 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Headers and the next button span all 4 columns and each medium takes one cell. The span
        // is 0 while the adapter has no map.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.mDataset != null ? (mAdapter.isHeader(position) ? 4 : 1) : 0;
            }
        });
        // On a recreated view this attaches the existing adapter again, or null before the first
        // load.
        mRecyclerView.setAdapter(mAdapter);
        updateItemDecoration();

        filterBtn = v.findViewById(R.id.fragment_gallery_content_filter_btn);
        filterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityCommunication().sendLocalBroadcast("show.filter");
            }
        });

        // This bar is visible only while a filter is active; onResume toggles it from
        // GalleryModel.filtered.
        mFilterSelectionView = v.findViewById(R.id.indicator_filter_active);
        mFilterSelectionView.findViewById(R.id.filter_fragment_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });
        mFilterSelectionView.findViewById(R.id.filter_fragment_edit_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityCommunication().sendLocalBroadcast("show.filter");
            }
        });

        // An empty map under an active filter shows the empty message and loads nothing.
        if (media.size() == 0 && GalleryModel.filtered) {
            showEmptyView();
        } else if (media.size() == 0 && !GalleryModel.filtered) {
            hideList();
            showProgress();
            GalleryPresenter.clearData = true;
            loadCache();
            mPresenter.initialize();
        }

        return v;
    }

    private void initializeSwipeToRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.i(TAG, "onRefresh called from SwipeRefreshLayout");
                // Polling stops during a pull refresh, and hidePullRefreshing starts it again
                // afterwards.
                onHandlerStop();
                GalleryPresenter.updateAllowed = true;
                mPresenter.reloadData(true);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.images, menu);
        menuLiveBtn = menu.findItem(R.id.menu_item_gallery_request_media);
        menuLoader = menu.findItem(R.id.menu_item_gallery_request_media_loader);

        // Posted so that it runs after the menu has been built. If the live button is still hidden
        // by then, the loader item is shown in its place.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (!menuLiveBtn.isVisible()) {
                    menuLoader.setVisible(true);
                }
            }
        });

        // The periphery count decides, through setLiveBtnVisibility, between the loader, the live
        // button and the filter button; null means the peripheries are not downloaded yet.
        if (GalleryModel.peripheries != null) {
            showPeripheries(GalleryModel.peripheries.size());
        } else {
            showPeripheries(null);
        }
    }

    public Context getActivityContext() {
        return getActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_gallery_request_media) {
            // Before any list is known there is nothing to build requests from.
            if (GalleryModel.mediaList == null) {
                return true;
            }
            // Each EXPECTED medium becomes a pending request with its parsed date and device.
            // onActivityResult and showData later rebuild placeholders from these requests.
            GalleryModel.makePhotoRequests = new CopyOnWriteArrayList<>();
            for (int i = 0; i < GalleryModel.mediaList.size(); i++) {
                if (GalleryModel.mediaList.get(i).getStatus().equals(GalleryModel.MediaStatus.EXPECTED.name())) {
                    MakePhotoRequest request = new MakePhotoRequest();
                    try {
                        request.setTimeOfRequest(Constants.formatIn.parse(GalleryModel.mediaList.get(i).getDate()).getTime());
                        request.setObjectDeviceId(GalleryModel.mediaList.get(i).getObjectDeviceId());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    GalleryModel.makePhotoRequests.add(request);
                }
            }
            // The periphery screen gets the paging bounds that the last prepareSections call
            // stored in the presenter.
            Intent intent = new Intent(getActivity(), GalleryPeripheryListWrapperActivity.class);
            intent.putExtra("peripheries", GalleryModel.peripheries);
            intent.putExtra("device", getDevice());
            intent.putExtra("deviceId", getDevice().serverId);
            intent.putExtra("firstRecordTimestamp", mPresenter.firstRecordTimestamp);
            intent.putExtra("lastRecordTimestamp", mPresenter.lastRecordTimestamp);
            intent.putExtra("firstId", mPresenter.firstId);
            intent.putExtra("lastId", mPresenter.lastId);
            // The result comes back to onActivityResult under PHOTO_REQUEST.
            startActivityForResult(intent, PHOTO_REQUEST);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == PHOTO_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // Each device gets one placeholder, because isPlaceHolderCreated skips devices
                // that already have one. With a filter, only requests for devices in the filter
                // get a placeholder; without one, every requesting device does.
                for (MakePhotoRequest request : GalleryModel.makePhotoRequests) {
                    if (GalleryModel.selectedFilter != null) {
                        for (String deviceId : GalleryModel.selectedFilter.getObjectDevice()) {
                            if (request.getObjectDeviceId().equals(deviceId) && !isPlaceHolderCreated(deviceId)) {
                                addPhotoPlaceholder(request.getObjectDeviceId(), request.getTimeOfRequest());
                            }
                        }
                    } else {
                        if (!isPlaceHolderCreated(request.getObjectDeviceId())) {
                            addPhotoPlaceholder(request.getObjectDeviceId(), request.getTimeOfRequest());
                        }
                    }
                }

                mPresenter.loadRequestedPhoto();
            }
        } else if (resultCode == MediaDetailFragment.SHOW_HISTORY) {
            String detailId = data.getStringExtra("time");
            ((DeviceDetailActivity) getActivity()).getTabhost().setCurrentTab(1);
            ((HistoryInterface) getActivity()).showHistory(detailId, 20);
        } else {
            // For any other result, a deletedMedia extra keyed by the package name hides the list
            // and shows progress; without it the grid is only redrawn. In both cases listeners are
            // told that the list changed.
            String PACKAGE_NAME = getActivity().getPackageName();
            if (data != null && data.hasExtra(PACKAGE_NAME + ".deletedMedia")) {
                hideList();
                mAdapter.notifyDataSetChanged();
                showProgress();
                sendBroadcastListChanged();
            } else {
                mAdapter.notifyDataSetChanged();
                sendBroadcastListChanged();
            }
        }

        // Every result restarts polling, which replaces any pending update with a fresh
        // fifteen-second delay.
        onHandlerStop();
        onHandlerStart();
    }

    /**
     * Scans placeholders linearly by device id. True means that device already has a pending
     * live-photo cell.
     */
    private boolean isPlaceHolderCreated(String id) {
        for (MediaDetailStructure mediaDetailStructure : placeholders) {
            if (mediaDetailStructure.getObjectDeviceId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement DeviceInterface.
        mDeviceInterface = (DeviceInterface) context;
    }

    @Override
    public void onHandlerStart() {
        handler = new Handler();
        r = new Runnable() {
            public void run() {
                // After onHandlerStop nulls the handler, an update that still fires does nothing.
                if (handler != null) {
                    mPresenter.update();
                }
            }
        };

        // The first presenter update comes 15 * 1000 = 15000 ms after start.
        nextRun(15 * 1000);
    }

    @Override
    public void onHandlerStop() {
        // Removing the runnable before nulling the handler cancels the pending update, and a
        // second call is harmless.
        if (handler != null && r != null) {
            handler.removeCallbacks(r);
        }
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment leaves the foreground.
        onHandlerStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        onHandlerStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Downloads peripheries again only while none are stored.
        if (GalleryModel.peripheries == null) {
            mPresenter.downloadPeripheriesFromNewAPI(this, mDeviceInterface.getDevice());
        }
        // Stopping before starting keeps a resume from leaving two handlers that both post
        // updates.
        onHandlerStop();
        onHandlerStart();

        //show/hide indicating that there is filter if filter is set
        mDeviceInterface = (DeviceInterface) context;
        if (GalleryModel.filtered) {
            showFilterSelection();
        } else {
            hideFilterSelection();
        }

    }

    /**
     * Reads the cached rows for this device's serverId from the GalleryMeta provider.
     */
    private void loadCache() {
        Cursor cursor = Application.getApplication().getContentResolver()
                .query(GalleryMeta.CONTENT_URI, null, "serverId=" + String.valueOf(getDevice().serverId), null, null);

        List<MediaDetailStructure> list = new ArrayList<>();
        // On an empty cursor, moveToFirst leaves it after the last row, so the loop adds nothing
        // and the view keeps waiting for the server.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            list.add(GalleryMeta.make(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        // Only a non-empty cache builds an adapter. It replaces both maps and hands the fresh
        // sections object to the new adapter.
        if (list.size() > 0) {
            MediaStructure mediaStructure = new MediaStructure();
            mediaStructure.addAll(list);
            GalleryPresenter.clearData = true;
            createMediaMap(mediaStructure, true);
            // sections must be a new map here, because the new adapter holds the object
            // prepareSections returns, and that object is this field.
            sections = new TreeMap<>();
            mAdapter = new GalleryAdapter(prepareSections(mediaStructure, false, false));
            mRecyclerView.setAdapter(mAdapter);
            updateItemDecoration();
            // Hides the spinner only; the list stays hidden until showListIfDataAreLoaded runs
            // after a server response.
            hideProgress();
        }
    }

    /**
     * Stores each medium by id and stamps it with the current time, after newData empties both
     * maps. A null structure changes nothing, and for a repeated id the last entry wins.
     */
    private void createMediaMap(MediaStructure mediaStructure, boolean newData) {
        if (mediaStructure != null) {
            if (newData) {
                media.clear();
                downloadTime.clear();
            }
            for (int i = 0; i < mediaStructure.size(); i++) {
                media.put(mediaStructure.get(i).getId(), mediaStructure.get(i));
                // add to downloaded media last updated time
                downloadTime.put(mediaStructure.get(i).getId(), System.currentTimeMillis());
            }
        }
    }

    /**
     * Builds the sections map in one of three modes and returns it. It returns null, after showing
     * the empty view, when both the map and the argument are empty. contentUpdate rebuilds from
     * the whole media map and ignores the argument; refreshed appends the argument after the
     * existing rows; otherwise the argument alone becomes the rows. Every mode then updates paging
     * bounds, rebuilds GalleryModel.mediaList, notifies the adapter and broadcasts
     * mediaList-changed.
     */
    private SortedMap<Integer, Object> prepareSections(MediaStructure mediaStructure, boolean refreshed, boolean contentUpdate) {
        int datasetSize = 0;
        String previousTitle = "";

        if (media.size() == 0 && (mediaStructure == null || mediaStructure.size() == 0)) {
            showEmptyView();
            return null;
        } else {
            hideMessageEmpty();
        }
        // A plain first-page build keeps the first twenty items of the argument for the cache;
        // from a 25-item page it keeps items 0 to 19.
        if (!refreshed && !contentUpdate) {
            this.mediaStructure.clear();
            for (int i = 0; i < mediaStructure.size(); i++) {
                if (i < 20) {
                    this.mediaStructure.add(mediaStructure.get(i));
                }
            }
        }
        // contentUpdate sorts every known medium, placeholders included.
        if (contentUpdate) {

            List<MediaDetailStructure> MediaStructureSorted = new ArrayList<>();
            for (MediaDetailStructure entry : media.values()) {
                MediaStructureSorted.add(entry);
            }
            // The first pass orders by number. Ids starting with PE- are parsed from index 2, so
            // the dash becomes a minus sign and "PE-0000000000002" gives -2; other ids are parsed
            // after their first three characters.
            Collections.sort(MediaStructureSorted, new Comparator<MediaDetailStructure>() {
                @Override
                public int compare(MediaDetailStructure t0, MediaDetailStructure t1) {
                    Integer id1;
                    if (t0.getId().substring(0, 3).equals(GalleryModel.IdPrefix.PE.name() + "-")) {
                        id1 = Integer.valueOf(t0.getId().substring(2));
                    } else {
                        id1 = Integer.valueOf(t0.getId().substring(3));
                    }
                    Integer id2;
                    if (t1.getId().substring(0, 3).equals(GalleryModel.IdPrefix.PE.name() + "-")) {
                        id2 = Integer.valueOf(t1.getId().substring(2));
                    } else {
                        id2 = Integer.valueOf(t1.getId().substring(3));
                    }

                    return id1.compareTo(id2);
                }
            });
            // The second pass orders by date, newest first. Collections.sort is stable, so items
            // with equal dates keep the numeric order from the first pass; a date that fails to
            // parse compares as equal.
            Collections.sort(MediaStructureSorted, new Comparator<MediaDetailStructure>() {
                @Override
                public int compare(MediaDetailStructure t0, MediaDetailStructure t1) {
                    Long d1;
                    Long d2;
                    try {
                        d1 = Constants.formatIn.parse(t0.getDate()).getTime();
                        d2 = Constants.formatIn.parse(t1.getDate()).getTime();
                        return d2.compareTo(d1);
                    } catch (ParseException e) {
                        Log.e("error", "error - " + e.getCause() + e.getMessage());
                    }
                    return 0;
                }
            });

            // After sorting, the twenty newest items become the cache set.
            this.mediaStructure.clear();
            for (int i = 0; i < MediaStructureSorted.size(); i++) {
                if (i < 20) {
                    this.mediaStructure.add(MediaStructureSorted.get(i));
                } else {
                    break;
                }

            }
            // Cleared in place rather than replaced, so an adapter already holding this map sees
            // the new rows after notifyDataSetChanged.
            sections.clear();
            // A header Date is inserted whenever the formatted day changes. For media A and B on
            // one day and C on the day before, the keys are 0 Date, 1 A, 2 B, 3 Date, 4 C, then 5
            // null for the button.
            for (MediaDetailStructure entry : MediaStructureSorted) {
                String title = null;
                try {
                    title = Utils.formatDate(Constants.formatIn.parse(entry.getDate()));
                } catch (ParseException e) {
                    Log.e("error", "error - " + e.getCause() + e.getMessage());
                }
                if (title.equals(previousTitle)) {
                    sections.put(datasetSize++, entry.getId());
                } else {
                    try {
                        sections.put(datasetSize++, Constants.formatIn.parse(entry.getDate()));
                    } catch (ParseException e) {
                        Log.e("error", "error - " + e.getCause() + e.getMessage());
                    }
                    sections.put(datasetSize++, entry.getId());
                    previousTitle = title;
                }
            }

            // The trailing null key is the next-button row, which getItemViewType reports at size
            // - 1.
            sections.put(datasetSize++, null);
            try {
                // The newest and oldest dates and ids become paging bounds in the presenter, and
                // setListener and onOptionsItemSelected pass them to other screens.
                mPresenter.firstRecordTimestamp = Constants.formatIn.parse(MediaStructureSorted.get(0).getDate()).getTime();
                mPresenter.lastRecordTimestamp = Constants.formatIn.parse(MediaStructureSorted.get(MediaStructureSorted.size() - 1).getDate()).getTime();
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + e.getMessage());
            }
            mPresenter.firstId = MediaStructureSorted.get(0).getId();
            mPresenter.lastId = MediaStructureSorted.get(MediaStructureSorted.size() - 1).getId();
            // The shared model's lastRecordId holds the oldest listed id.
            GalleryModel.lastRecordId = MediaStructureSorted.get(MediaStructureSorted.size() - 1).getId();

            GalleryModel.mediaList = createMediaList();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            sendBroadcastListChanged();
            return sections;
        } else if (refreshed) {
            // When appending, writing starts at the key of the trailing null so that it gets
            // overwritten. The day title of the row before it lets a first new item from the same
            // day join that day without a second header. If that row is a header, media.get finds
            // nothing and a new header is added.
            datasetSize = sections.size() - 1;
            previousTitle = "";
            Object o = sections.get(sections.size() - 2);
            try {
                if (media.get(o) != null) {
                    previousTitle = Utils.formatDate(Constants.formatIn.parse(media.get(o).getDate()));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

            for (MediaDetailStructure entry : mediaStructure) {
                String title = null;
                try {
                    title = Utils.formatDate(Constants.formatIn.parse(entry.getDate()));
                } catch (ParseException e) {
                    Log.e("error", "error - " + e.getCause() + e.getMessage());
                }
                if (title.equals(previousTitle)) {
                    sections.put(datasetSize++, entry.getId());
                } else {
                    try {
                        sections.put(datasetSize++, Constants.formatIn.parse(entry.getDate()));
                    } catch (ParseException e) {
                        Log.e("error", "error - " + e.getCause() + e.getMessage());
                    }
                    sections.put(datasetSize++, entry.getId());
                    previousTitle = title;
                }
            }
            // A new trailing null marks the button row again.
            sections.put(datasetSize++, null);
            try {
                // Appending moves only the oldest bound. An empty page leaves the bounds and
                // lastRecordId unchanged.
                if (mediaStructure.size() > 0) {
                    mPresenter.lastRecordTimestamp = Constants.formatIn.parse(mediaStructure.get(mediaStructure.size() - 1).getDate()).getTime();
                }
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + e.getMessage());
            }
            if (mediaStructure.size() > 0) {
                GalleryModel.lastRecordId = mediaStructure.get(mediaStructure.size() - 1).getId();
            }
            GalleryModel.mediaList = createMediaList();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            sendBroadcastListChanged();
            return sections;
        } else {
            // A fresh build from the argument alone, with keys from 0; callers pass an empty
            // sections map for it.
            previousTitle = "";
            for (MediaDetailStructure entry : mediaStructure) {
                String title = null;
                try {
                    title = Utils.formatDate(Constants.formatIn.parse(entry.getDate()));
                } catch (ParseException e) {
                    Log.e("error", "error - " + e.getCause() + e.getMessage());
                }
                if (title.equals(previousTitle)) {
                    sections.put(datasetSize++, entry.getId());
                } else {
                    try {
                        sections.put(datasetSize++, Constants.formatIn.parse(entry.getDate()));
                    } catch (ParseException e) {
                        Log.e("error", "error - " + e.getCause() + e.getMessage());
                    }
                    sections.put(datasetSize++, entry.getId());
                    previousTitle = title;
                }
            }

            sections.put(datasetSize++, null);
            try {
                if (mediaStructure.size() > 0) {
                    mPresenter.firstRecordTimestamp = Constants.formatIn.parse(mediaStructure.get(0).getDate()).getTime();
                    mPresenter.lastRecordTimestamp = Constants.formatIn.parse(mediaStructure.get(mediaStructure.size() - 1).getDate()).getTime();
                }
            } catch (ParseException e) {
                Log.e("error", "error - " + e.getCause() + e.getMessage());
            }
            if (mediaStructure.size() > 0) {
                mPresenter.firstId = mediaStructure.get(0).getId();
                mPresenter.lastId = mediaStructure.get(mediaStructure.size() - 1).getId();
                GalleryModel.lastRecordId = mediaStructure.get(mediaStructure.size() - 1).getId();
            }

            GalleryModel.mediaList = createMediaList();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            sendBroadcastListChanged();
            return sections;
        }
    }

    /**
     * Shows the grid only once the adapter has rows; the lone button row already counts as one.
     */
    public void showListIfDataAreLoaded() {
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideList() {
        mRecyclerView.setVisibility(View.GONE);
    }

    private void hideMessageEmpty() {
        textviewNoItems.setVisibility(View.GONE);
    }

    /**
     * add deleted medias to media list: MediaDetailStructure
     */
    private List<MediaDetailStructure> createMediaList() {

        List<MediaDetailStructure> filteredMedia = new ArrayList<>();
        MediaDetailStructure item;

        // deletedMedia is static, so deletions recorded by any instance affect this list.
        boolean isDeletedFromAnother = deletedMedia.size() > 0;

        // Only String values are media ids. Date headers and the trailing null are skipped, so the
        // list follows display order.
        for (Map.Entry<Integer, Object> entry : this.sections.entrySet()) {
            if (entry.getValue() instanceof String) {
                if (isDeletedFromAnother) {//at least one medium is removed
                    for (String deletedId : deletedMedia) {
                        String mediaId = (String) entry.getValue();
                        if (deletedId.equals(mediaId)) {
                            Log.d(TAG, "media list updated with deleted media : " + mediaId);
                            item = createNewItem(entry);
                            //add item deleted
                            filteredMedia.add(item);
                        } else {//other media and not removed
                            filteredMedia.add(this.media.get(entry.getValue()));
                        }
                    }
                } else {
                    filteredMedia.add(this.media.get(entry.getValue()));
                }
            }
        }
        return filteredMedia;
    }

    /**
     * create new instance of MediaDetailStructure
     */
    @NonNull
    private MediaDetailStructure createNewItem(Map.Entry<Integer, Object> entry) {
        // Returns a DELETED copy so that the stored medium keeps its own status. Id, dates, urls,
        // quality, type, device and event are copied field by field.
        MediaDetailStructure ori = this.media.get(entry.getValue());
        MediaDetailStructure item;

        item = new MediaDetailStructure();
        item.setStatus(GalleryModel.MediaStatus.DELETED.name());
        item.setId(ori.getId());
        item.setAvailableQuality(ori.getAvailableQuality());
        item.setDate(ori.getDate());
        item.setEvent(ori.getEvent());
        item.setInvokerName(ori.getInvokerName());
        item.setQuality(ori.getQuality());
        item.setObjectDeviceId(ori.getObjectDeviceId());
        item.setThumbnailUrl(ori.getThumbnailUrl());
        item.setType(ori.getType());
        item.setVideoUrl(ori.getVideoUrl());
        return item;
    }

    /**
     * Removing the old decoration first keeps a single sticky-header decoration on the
     * RecyclerView; with no adapter, none is added.
     */
    private void updateItemDecoration() {
        if (itemDecoration != null) {
            mRecyclerView.removeItemDecoration(itemDecoration);
        }

        if (mAdapter != null) {
            itemDecoration = new HeaderItemDecoration(mRecyclerView, mAdapter);
            mRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Handles a page from the presenter. When clearData or a next-page load is set, the map and
     * sections are replaced, and unless it is a next page the cache is rewritten; placeholders are
     * rebuilt in both cases. Otherwise the page either refreshes rows already shown or is appended
     * after them. A null response or null data shows the empty view.
     */
    @Override
    public void showData(MediaGetResponse
                                 mediaGetResponse, boolean getDataFromNext) {

        if (mediaGetResponse != null && mediaGetResponse.getData() != null) {
            if (mPresenter != null) {
                // checkHqTimeouts runs before every result is applied, here and in updateFragment.
                mPresenter.checkHqTimeouts();
            }
            if (GalleryPresenter.clearData || getDataFromNext) {
                // An empty map or a next-page load gets a brand-new sections map and adapter. With
                // media already shown, sections is rebuilt in place, so the current adapter keeps
                // its map.
                if (media.size() == 0 || getDataFromNext) {
                    createMediaMap(mediaGetResponse.getData().getMedia(), true);
                    sections = new TreeMap<>();
                    mAdapter = new GalleryAdapter(prepareSections(mediaGetResponse.getData().getMedia(), false, false));
                    mRecyclerView.setAdapter(mAdapter);
                    updateItemDecoration();
                } else {
                    createMediaMap(mediaGetResponse.getData().getMedia(), true);
                    sections.clear();
                    prepareSections(mediaGetResponse.getData().getMedia(), false, false);
                    for (int i = 0; i < mediaGetResponse.getData().getMedia().size(); i++) {
                        MediaDetailStructure mediaDetails = mediaGetResponse.getData().getMedia().get(i);
                        // After createMediaMap every page id is in the map, so each row found in
                        // sections is restamped and redrawn; the full notify below repaints the
                        // rest.
                        if (media.get(mediaDetails.getId()) != null) {
                            downloadTime.put(mediaDetails.getId(), System.currentTimeMillis());
                            for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
                                Integer key = entry.getKey();
                                if (entry.getValue().equals(mediaDetails.getId())) {
                                    mAdapter.notifyItemChanged(key);
                                    sendBroadcastListChanged();
                                    break;
                                }
                            }
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                    sendBroadcastListChanged();
                }

                // Next-page loads skip the cache. Otherwise all cached rows for this device are
                // deleted and replaced by the up to twenty items prepareSections kept, with event
                // columns only when the medium has an event.
                if (!getDataFromNext) {
                    GalleryMeta.deleteAll(String.valueOf(getDevice().serverId));

                    for (int i = 0; i < mediaStructure.size(); i++) {
                        if (mediaStructure.get(i).getEvent() != null) {
                            GalleryMeta.insert(mediaStructure.get(i).getId(), mediaStructure.get(i).getType(), mediaStructure.get(i).getStatus(), mediaStructure.get(i).getDate(), mediaStructure.get(i).getInvokerName(), mediaStructure.get(i).getObjectDeviceId(), mediaStructure.get(i).getThumbnailUrl(), mediaStructure.get(i).getEvent().getId(), mediaStructure.get(i).getEvent().getEventText(), mediaStructure.get(i).getEvent().getDate(), mediaStructure.get(i).getEvent().getSectionName(), mediaStructure.get(i).getEvent().getInvokerName(), mediaStructure.get(i).getEvent().getInvokerType(), String.valueOf(getDevice().serverId));
                        } else {
                            GalleryMeta.insert(mediaStructure.get(i).getId(), mediaStructure.get(i).getType(), mediaStructure.get(i).getStatus(), mediaStructure.get(i).getDate(), mediaStructure.get(i).getInvokerName(), mediaStructure.get(i).getObjectDeviceId(), mediaStructure.get(i).getThumbnailUrl(), String.valueOf(getDevice().serverId));
                        }
                    }

                }
                // Placeholders are rebuilt from the pending requests, but only for devices in the
                // selected filter; without a filter, none are recreated here.
                placeholders.clear();
                if (GalleryModel.makePhotoRequests != null) {
                    for (MakePhotoRequest request : GalleryModel.makePhotoRequests) {
                        if (GalleryModel.selectedFilter != null) {
                            for (String deviceId : GalleryModel.selectedFilter.getObjectDevice()) {
                                if (request.getObjectDeviceId().equals(deviceId) && !isPlaceHolderCreated(deviceId)) {
                                    addPhotoPlaceholder(request.getObjectDeviceId(), request.getTimeOfRequest());
                                }
                            }
                        }

                    }
                    mPresenter.loadRequestedPhoto();
                }
                showListIfDataAreLoaded();
                hideProgress();
            } else {
                // An empty page stops the next button's loader.
                if (mediaGetResponse.getData().getMedia().size() == 0 && buttonNextFrag != null) {
                    buttonNextFrag.hideLoader();
                }

                // When the page's first id is already known, the page refreshes existing rows:
                // each known medium is replaced, restamped and redrawn. Ids in such a page that
                // are not yet known are ignored.
                if (mediaGetResponse.getData().getMedia().size() != 0
                        && media.get(mediaGetResponse.getData().getMedia().get(0).getId()) != null) {
                    for (int i = 0; i < mediaGetResponse.getData().getMedia().size(); i++) {
                        MediaDetailStructure mediaDetails = mediaGetResponse.getData().getMedia().get(i);
                        if (media.get(mediaDetails.getId()) != null) {
                            media.put(mediaDetails.getId(), mediaDetails);
                            // add to downloaded media last updated time
                            downloadTime.put(mediaDetails.getId(), System.currentTimeMillis());
                            for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
                                Integer key = entry.getKey();
                                if (entry.getValue().equals(mediaDetails.getId())) {
                                    if (mAdapter != null) {
                                        mAdapter.notifyItemChanged(key);
                                        sendBroadcastListChanged();
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    if (buttonNextFrag != null) {
                        buttonNextFrag.hideLoader();
                    }
                } else {
                    // Otherwise the page is appended. The old size minus one is the old button
                    // position, and inserted rows are announced from there, counted by the page's
                    // media; with 10 rows before, inserts start at 9.
                    int lastItem = sections.size();
                    createMediaMap(mediaGetResponse.getData().getMedia(), false);
                    prepareSections(mediaGetResponse.getData().getMedia(), true, false);
                    if (mAdapter != null) {
                        mAdapter.notifyItemRangeInserted(lastItem - 1, mediaGetResponse.getData().getMedia().size());
                    }
                    sendBroadcastListChanged();
                }

            }
        } else {
            showEmptyView();
        }
        // Recomputes the live-photo and filter buttons now that mediaList may exist.
        setLiveBtnVisibility(getPeripheriesCount());
    }

    /**
     * Null means the peripheries are not downloaded yet, and setLiveBtnVisibility treats that
     * differently from zero.
     */
    private Integer getPeripheriesCount() {
        if (GalleryModel.peripheries == null) {
            return null;
        }
        return GalleryModel.peripheries.size();
    }

    /**
     * Applies a polling result. It expires old placeholders and adds media not yet known; a new
     * medium removes its device's placeholder and pending requests. It then applies status,
     * thumbnail and quality updates to known ids and redraws only their rows.
     */
    @Override
    public void updateFragment(MediaGetResponse mediaGetResponse) {
        boolean shouldNotifyDataChanged = false;
        if (mPresenter != null) {
            mPresenter.checkHqTimeouts();
        }
        //remove expected without photos
        for (MediaDetailStructure placeholder : placeholders) {
            try {
                // A placeholder's date is its request time. With the five-minute limit, a request
                // made 301000 ms ago is dropped and one made 299000 ms ago stays.
                if (makePhotoTimeout < ((System.currentTimeMillis() - Constants.formatIn.parse(placeholder.getDate()).getTime()))) {
                    placeholders.remove(placeholder);
                    media.remove(placeholder.getId());
                    downloadTime.remove(placeholder.getId());
                    shouldNotifyDataChanged = true;
                }
            } catch (ParseException e) {
                Log.e(TAG, "updateFragment: ", e);
            }
        }
        if (mediaGetResponse != null && mediaGetResponse.getData() != null) {
            for (MediaDetailStructure entry : mediaGetResponse.getData().getMedia()) {
                // Only ids not yet in the map count as new; a known id changes only through the
                // update list below.
                if (media.get(entry.getId()) == null) {
                    media.put(entry.getId(), entry);
                    // add to media last updated time
                    downloadTime.put(entry.getId(), System.currentTimeMillis());
                    shouldNotifyDataChanged = true;

                    //remove placeholders replaced by received photos
                    for (MediaDetailStructure placeholder : placeholders) {
                        // Matching is by device alone, so any new medium from that device removes
                        // its placeholder together with that device's pending requests.
                        if (placeholder.getObjectDeviceId().equals(entry.getObjectDeviceId())) {
                            placeholders.remove(placeholder);
                            media.remove(placeholder.getId());
                            downloadTime.remove(placeholder.getId());
                            for (MakePhotoRequest request : GalleryModel.makePhotoRequests) {
                                if (placeholder.getObjectDeviceId().equals(request.getObjectDeviceId())) {
                                    GalleryModel.makePhotoRequests.remove(request);
                                }

                            }
                            if (GalleryModel.makePhotoRequests != null) {
                                for (MakePhotoRequest request : GalleryModel.makePhotoRequests) {
                                    if (placeholder.getObjectDeviceId().equals(request.getObjectDeviceId())) {
                                        GalleryModel.makePhotoRequests.remove(request);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any change rebuilds every row from the map. A new adapter is made only when none
            // exists or it holds no map, as after prepareSections returned null for an empty list.
            if (shouldNotifyDataChanged) {
                SortedMap<Integer, Object> rebuilt = prepareSections(null, false, true);
                if (mAdapter == null || mAdapter.mDataset == null) {
                    mAdapter = new GalleryAdapter(rebuilt);
                    mRecyclerView.setAdapter(mAdapter);
                    updateItemDecoration();
                }
                mAdapter.notifyDataSetChanged();
                sendBroadcastListChanged();
                showListIfDataAreLoaded();
            }

            if (mediaGetResponse.getData().getUpdate() == null) {
                return;
            }

            if (mediaGetResponse.getData().getUpdate() != null) {
                // Each update whose event media id is known overwrites status, thumbnail url and
                // quality on the stored medium in place.
                for (MediaupdatestructureInner mediaUpdate : mediaGetResponse.getData().getUpdate()) {
                    if (mediaUpdate.getEventMediaId() != null) {
                        if (media.get(mediaUpdate.getEventMediaId()) != null) {
                            media.get(mediaUpdate.getEventMediaId()).setStatus(mediaUpdate.getStatus());
                            media.get(mediaUpdate.getEventMediaId()).setThumbnailUrl(mediaUpdate.getThumbnailUrl());
                            media.get(mediaUpdate.getEventMediaId()).setQuality(mediaUpdate.getQuality());
                            if (sections != null) {
                                for (Map.Entry<Integer, Object> entry : sections.entrySet()) {
                                    Integer key = entry.getKey();
                                    Object value = entry.getValue();
                                    // Only String rows are ids. The search stops after redrawing
                                    // the first matching row.
                                    if ((value instanceof String) && value.equals(mediaUpdate.getEventMediaId())) {
                                        mAdapter.notifyItemChanged(key);
                                        sendBroadcastListChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setCallback(GalleryPagePresenter presenter) {

    }

    /**
     * Removing before posting keeps at most one update pending. While polling is stopped the
     * handler is null and nothing is scheduled.
     */
    @Override
    public void nextRun(int interval) {
        if (handler != null) {
            handler.removeCallbacks(r);
            handler.postDelayed(r, interval);
        }
    }

    @Override
    public void showEmptyView() {
        hideList();
        showMessageEmpty();
        hideProgress();
    }

    private void showMessageEmpty() {
        textviewNoItems.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearFilter() {
        hideFilterSelection();
        hideList();
        showProgress();
        getActivityCommunication().sendLocalBroadcast("clear.selected.filter");
        // An empty map lets the response to initialize take the path that builds a new adapter
        // when clearData is set.
        media.clear();
        mPresenter.initialize();
    }

    @Override
    public void showFilterButton() {

    }

    @Override
    public void showFilter() {
        ((DeviceDetailView) getActivity()).showFilter();
    }

    /**
     * Returns false while the fragment is detached, because getActivity then returns null.
     */
    @Override
    public boolean isFilterOpen() {
        DeviceDetailView activity = (DeviceDetailView) getActivity();
        return activity != null && activity.isFilterOpen();
    }

    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        // Casts the host activity, so callers rely on it implementing
        // FragmentActivityCommunication.
        return (FragmentActivityCommunication) getActivity();
    }

    @Override
    public void showProgress() {
        showProgressBar();
    }

    /**
     * Showing the spinner also hides the empty message, so the two never appear together.
     */
    private void showProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        hideMessageEmpty();
    }

    @Override
    public void hideProgress() {
        hideProgressBar();
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public Device getDevice() {
        return mDeviceInterface.getDevice();
    }

    @Override
    public void setDevice(Device device) {
        mDeviceInterface.setDevice(device);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The filter state lives in the static model, so it is reset here instead of ending with
        // the fragment.
        GalleryModel.filtered = false;
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiverRefresh);
    }

    /**
     * Picks a placeholder drawable by state, sizes the request to the grid cell width and loads
     * the thumbnail with Picasso. A deleted medium ends up showing the deleted drawable instead of
     * its thumbnail.
     */
    private void loadThumbnail(GalleryAdapter.ItemViewHolder holder, MediaDetailStructure medium, boolean isDeleted) {
        String status = medium.getStatus();
        String mediumId = medium.getId();
        String thumbUrl = null;

        if (!isDeleted) {
            thumbUrl = medium.getThumbnailUrl();
        } else {
            Log.d(TAG, "loadThumbnail, is deleted: " + mediumId);
        }

        // The placeholder is chosen in this order: deleted first, then EXPECTED with the spinner
        // shown, then EXPIRED, and otherwise the no-image drawable. The spinner is hidden by
        // default because holders are reused.
        int placeholderRes = R.drawable.img_thumbnail_noimage;

        holder.spinLoader.setVisibility(View.GONE);
        if (isDeleted) {
            placeholderRes = R.drawable.img_thumbnail_deleted;
        } else {
            if (status.equals(GalleryModel.MediaStatus.EXPECTED.name())) {
                placeholderRes = R.drawable.img_thumbnail_loading;
                holder.spinLoader.setVisibility(View.VISIBLE);
            } else if (status.equals(GalleryModel.MediaStatus.EXPIRED.name())) {
                placeholderRes = R.drawable.img_thumbnail_expired;
            }
        }

        // Measured only once, since 200 marks it as unmeasured. Four columns share the screen
        // width minus 4 dp, so at 1080 px wide, with 4 dp coming to 12 px, the width is (1080 -
        // 12) / 4.0 = 267.
        if (thumbnailWidth == 200) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            thumbnailWidth = (int) ((displayMetrics.widthPixels - Utils.getPixelsFromDips(4)) / 4.0f);
        }
        Log.d(TAG, "loadThumbnail, mediaID: " + medium.getId() + " status: " + medium.getStatus());
        // Both loads below target the same ImageView, and in Picasso a later into() on the same
        // view replaces the earlier request.
        Picasso.with(this.context)
                .load(medium.getThumbnailUrl() + "?width=" + thumbnailWidth)
                .placeholder(placeholderRes)
                .into(holder.image);

        if (!isDeleted) {

            // Live media load as an 88 dp center-cropped square without fade. The plain thumbnail
            // url serves as the stable cache key, so the width parameter does not change the key.
            Picasso.with(getContext())
                    .load(medium.getThumbnailUrl() + "?width=" + thumbnailWidth)
                    .placeholder(placeholderRes)
                    .stableKey(thumbUrl)
                    .resize(Utils.getPixelsFromDips(88), Utils.getPixelsFromDips(88))
                    .centerCrop()
                    .noFade()
                    .into(holder.image, new Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
        } else {
            // Deleted media load only the deleted drawable resource.
            Picasso.with(this.context)
                    .load(placeholderRes)
                    .into(holder.image);
        }
    }

    /**
     * Check if is media in deleted list
     *
     * @param id     medium ID
     * @param status medium status
     */
    public boolean isDeleted(String id, String status) {

        if (status.equals(GalleryModel.MediaStatus.DELETED.name())) {
            return true;
        }

        // Also matches ids deleted through any other instance, since the list is static.
        for (String item : deletedMedia) {
            if (item.equals(id)) {
                return true;
            }
        }
        return false;
    }

    private void setHqImage(ImageView imageHq, MediaDetailStructure listItem) {
        // The HD badge appears only when the build enables the HQ photo feature.
        if (!BuildConfig.FEATURE_HQ_PHOTO) {
            imageHq.setVisibility(View.GONE);
            return;
        }

        if (listItem.getQuality() == GetPhotoParams.EventMediaQualityEnum.HD) {
            imageHq.setVisibility(View.VISIBLE);
        } else {
            imageHq.setVisibility(View.GONE);
        }
    }

    private void setThumbnailOverlay(ImageView thumbnailOverlay, GalleryModel.MediaStatus status, GalleryModel.MediaType mediaType, boolean isDeleted) {
        // A play overlay marks video media that are completed or expired. Photos, expected items
        // and items flagged deleted get no overlay.
        if (!isDeleted) {
            switch (status) {
                case COMPLETED:
                    if (mediaType.equals(GalleryModel.MediaType.VIDEO)) {
                        thumbnailOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_thumbnail_overlay_play));
                        thumbnailOverlay.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailOverlay.setVisibility(View.GONE);
                    }
                    break;
                case EXPIRED:
                    if (mediaType.equals(GalleryModel.MediaType.VIDEO)) {
                        thumbnailOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_thumbnail_overlay_play));
                        thumbnailOverlay.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailOverlay.setVisibility(View.GONE);
                    }
                    break;
                case DELETED:
                    if (mediaType.equals(GalleryModel.MediaType.VIDEO)) {
                        thumbnailOverlay.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.img_thumbnail_deleted));
                        thumbnailOverlay.setVisibility(View.VISIBLE);
                    } else {
                        thumbnailOverlay.setVisibility(View.GONE);
                    }
                    break;
                case EXPECTED:
                    thumbnailOverlay.setVisibility(View.GONE);
                    break;
                default:
                    thumbnailOverlay.setVisibility(View.GONE);
                    break;
            }
        } else {
            thumbnailOverlay.setVisibility(View.GONE);
        }
    }

    private void setListener(ImageView image, String id, String objectDeviceId, String status, Device device, String type) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on live-photo placeholders, whose ids carry this prefix, do nothing.
                if (id.length() > 15 && id.substring(0, 15).equals("PE-000000000000")) {
                    return;
                }

                // Expired and deleted media only show a toast. The status is captured when the
                // listener is bound, so a later change takes effect at the next bind.
                if (status.equals(GalleryModel.MediaStatus.EXPIRED.name()) || status.equals(GalleryModel.MediaStatus.DELETED.name())) {
                    ((JAActivity) getActivity()).showToast(getString(R.string.media_not_available));
                    return;
                }
                Intent intent = new Intent(getActivity(), MediaDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("objectDeviceId", objectDeviceId);
                intent.putExtra("device", device);
                intent.putExtra("isGallery", true);
                // Only videos may be removed from the detail screen.
                intent.putExtra("canRemoveMedium", GalleryModel.MediaType.fromString(type).equals(GalleryModel.MediaType.VIDEO));
                intent.putExtra("thumbnailWidth", thumbnailWidth);
                intent.putExtra("firstRecordTimestamp", mPresenter.firstRecordTimestamp);
                intent.putExtra("lastRecordTimestamp", mPresenter.lastRecordTimestamp);
                intent.putExtra("firstId", mPresenter.firstId);
                intent.putExtra("lastId", mPresenter.lastId);
                // The result comes back to onActivityResult, which redraws or reloads depending on
                // the returned extras.
                startActivityForResult(intent, MEDIA_DETAIL);
            }
        });
    }

    /**
     * send broadcast about changed media list
     */
    private void sendBroadcastListChanged() {
        // Other screens listen on mediaList-changed, which is a different action from the one this
        // fragment receives.
        Intent intent = new Intent("mediaList-changed");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void hidePullRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Restarts the polling that onRefresh stopped.
        onHandlerStart();
    }

    @Override
    public void showFilterSelection() {
        mFilterSelectionView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFilterSelection() {
        mFilterSelectionView.setVisibility(View.GONE);
    }

    @Override
    public void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void showPeripheries(Integer periferiesCount) {
        // Skipped while detached, since the broadcast and the menu need the activity.
        if (this.isAdded()) {
            if (getActivityCommunication() != null) {
                getActivityCommunication().sendLocalBroadcast("refresh.drawer.gallery");
            }
            setLiveBtnVisibility(periferiesCount);
        }
    }

    /**
     * Without a media list or a periphery count, the loader item shows and the filter button
     * hides. With zero peripheries, both the loader and the filter button hide. With one or more,
     * the live button and the filter button show. If the menu items are missing, the menu is
     * rebuilt, and its onCreateOptionsMenu applies the state again.
     */
    private void setLiveBtnVisibility(Integer periferiesCount) {
        if (menuLoader == null || menuLiveBtn == null) {
            getActivity().invalidateOptionsMenu();
        }
        if (GalleryModel.mediaList == null) {
            if (menuLoader != null && filterBtn != null) {
                menuLoader.setVisible(true);
                filterBtn.setVisibility(View.GONE);
            }
        } else if (periferiesCount == null) {
            if (menuLoader != null && filterBtn != null) {
                menuLoader.setVisible(true);
                filterBtn.setVisibility(View.GONE);
            }
        } else if (periferiesCount == 0) {
            if (menuLoader != null && filterBtn != null) {
                menuLoader.setVisible(false);
                filterBtn.setVisibility(View.GONE);
            }
        } else {
            if (menuLoader != null && menuLiveBtn != null && filterBtn != null) {
                menuLoader.setVisible(false);
                menuLiveBtn.setVisible(true);
                filterBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    private void addPhotoPlaceholder(String objectDeviceId, long dateOfRequest) {
        MediaDetailStructure mediaDetails;
        mediaDetails = new MediaDetailStructure();
        // The id is "PE-", twelve zeros, then the lowest number from the current placeholder
        // count up that is not yet used, for example
        // "PE-0000000000000" for the first. This prefix makes setListener ignore taps and makes
        // the id sort below server ids in prepareSections.
        int placeholderNumber = placeholders.size();
        // Skips numbers still in the map: with two placeholders and the id ending in 2 already
        // taken, the new id ends in 3.
        while (media.containsKey("PE-" + "000000000000" + placeholderNumber)) {
            placeholderNumber++;
        }
        mediaDetails.setId("PE-" + "000000000000" + placeholderNumber);
        mediaDetails.setObjectDeviceId(objectDeviceId);
        mediaDetails.setStatus(GalleryModel.MediaStatus.EXPECTED.name());
        // The date is the request time, which updateFragment uses for the five-minute expiry.
        mediaDetails.setDate(Constants.formatIn.format(new Date(dateOfRequest)));
        mediaDetails.setType(GalleryModel.MediaType.PICTURE.name());
        media.put(mediaDetails.getId(), mediaDetails);
        // add to media last updated time
        downloadTime.put(mediaDetails.getId(), dateOfRequest);
        placeholders.add(mediaDetails);
        prepareSections(null, false, true);
        if (mAdapter != null) {
            // Announces one row at position 0 after the full rebuild.
            mAdapter.notifyItemRangeInserted(0, 1); //live photo placeholder
        }
    }

    @Override
    public void showGeneralError() {
    }

    @Override
    public void onRequestNewPhoto(VideoverificationlistresponseDataPeriphery periphery) {

    }

    /**
     * Reads rows from the shared sections map by position. Date rows are headers, the last row is
     * the next button, and every other row is a media id resolved through the fragment's media
     * map. It also tells HeaderItemDecoration which rows are headers and how to bind the sticky
     * copy.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements HeaderItemDecoration.StickyHeaderInterface {
        static final int TYPE_SECTION_HEADER = 0;
        static final int TYPE_ITEM = 1;
        static final int TYPE_BUTTON_NEXT = 2;

        /**
         * The same object as the fragment's sections field when built from prepareSections. It is
         * null when prepareSections returned null, which gives zero rows.
         */
        private SortedMap<Integer, Object> mDataset;

        GalleryAdapter(SortedMap<Integer, Object> yourDataSource) {
            mDataset = yourDataSource;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Returns null for any other view type, but getItemViewType only yields these three.
            RecyclerView.ViewHolder viewHolder = null;

            switch (viewType) {
                case TYPE_ITEM:
                    View itemView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_gallery_cell, parent, false);
                    viewHolder = new ItemViewHolder(itemView);
                    break;
                case TYPE_SECTION_HEADER:
                    View sectionHeader = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.item_list_section_header_title, parent, false);
                    viewHolder = new DateViewHolder(sectionHeader);
                    break;
                case TYPE_BUTTON_NEXT:
                    View itemViewNext = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.fragment_device_gallery_item_button_next, parent, false);
                    viewHolder = new ButtonNextViewHolder(itemViewNext);
                    break;
            }

            return viewHolder;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            switch (viewHolder.getItemViewType()) {
                case TYPE_SECTION_HEADER:
                    DateViewHolder dateViewHolder = (DateViewHolder) viewHolder;
                    // The header label reads today, yesterday, or the formatted date of the day's
                    // first item.
                    if (Utils.isToday(((Date) mDataset.get(position)).getTime())) {
                        dateViewHolder.title.setText(getString(R.string.app_time_today));
                    } else if (Utils.isYesterday(((Date) mDataset.get(position)).getTime())) {
                        dateViewHolder.title.setText(getString(R.string.app_time_yesterday));
                    } else {
                        dateViewHolder.title.setText(Utils.formatDate((Date) mDataset.get(position)));
                    }
                    break;

                case TYPE_ITEM:
                    ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                    // A row whose id is missing from the map is left unbound.
                    MediaDetailStructure medium = media.get(mDataset.get(position));

                    if (medium != null) {
                        // check medium status
                        boolean isDeleted = isDeleted(medium.getId(), medium.getStatus());

                        //check updated time, 8 minutes is the limit before loading refreshed data
                        if ((System.currentTimeMillis() - downloadTime.get(mDataset.get(position)) > 0.4 * 20 * 60 * 1000) && !GalleryPresenter.refreshRequestSent) {
                            // Setting the static flag first means that, while it stays set, only
                            // the first stale cell bound sends a request.
                            GalleryPresenter.refreshRequestSent = true;
                            String nextRecord;
                            String nextId;
                            String previousRecord;
                            String previousId;

                            // The refresh window spans about 20 rows on each side of this cell: 20
                            // back, or 21 if that row is not a cell, and 20 forward, or 19 if that
                            // row is not a cell. Near the top it starts at row 1, the first cell
                            // after the opening header; near the end it stops at the last cell
                            // before the button. At position 30, the back bound is row 10 when
                            // that row is a cell.
                            if (position > 20) {
                                if (getItemViewType(position - 20) == 1) {
                                    previousRecord = media.get(mDataset.get(position - 20)) != null ? media.get(mDataset.get(position - 20)).getDate() : null;
                                    previousId = media.get(mDataset.get(position - 20)) != null ? media.get(mDataset.get(position - 20)).getId() : null;
                                } else {
                                    previousRecord = media.get(mDataset.get(position - 21)) != null ? media.get(mDataset.get(position - 21)).getDate() : null;
                                    previousId = media.get(mDataset.get(position - 21)) != null ? media.get(mDataset.get(position - 21)).getId() : null;
                                }
                            } else {
                                previousRecord = media.get(mDataset.get(1)) != null ? media.get(mDataset.get(1)).getDate() : null;
                                previousId = media.get(mDataset.get(1)) != null ? media.get(mDataset.get(1)).getId() : null;
                            }
                            if (position + 20 < getItemCount()) {
                                if (getItemViewType(position + 20) == 1) {
                                    nextRecord = media.get(mDataset.get(position + 20)) != null ? media.get(mDataset.get(position + 20)).getDate() : null;
                                    nextId = media.get(mDataset.get(position + 20)) != null ? media.get(mDataset.get(position + 20)).getId() : null;
                                } else {
                                    nextRecord = media.get(mDataset.get(position + 19)) != null ? media.get(mDataset.get(position + 19)).getDate() : null;
                                    nextId = media.get(mDataset.get(position + 19)) != null ? media.get(mDataset.get(position + 19)).getId() : null;
                                }
                            } else {
                                nextRecord = media.get(mDataset.get(getItemCount() - 2)) != null ? media.get(mDataset.get(getItemCount() - 2)).getDate() : null;
                                nextId = media.get(mDataset.get(getItemCount() - 2)) != null ? media.get(mDataset.get(getItemCount() - 2)).getId() : null;
                            }
                            // Both bounds go to the presenter, and each may be null when its row
                            // has no medium.
                            mPresenter.getRefreshedData(nextRecord, nextId, previousRecord, previousId, 41);
                        }

                        loadThumbnail((ItemViewHolder) viewHolder, medium, isDeleted);

                        //set high quality
                        setHqImage(((ItemViewHolder) viewHolder).imageHq, medium);
                        //set thumbnail overlay
                        setThumbnailOverlay(((ItemViewHolder) viewHolder).imageOverlay, GalleryModel.MediaStatus.getType(media.get(mDataset.get(position)).getStatus()),
                                GalleryModel.MediaType.getType(media.get(mDataset.get(position)).getType()), isDeleted);

                        //set onClickListener
                        setListener(itemViewHolder.image, medium.getId(), medium.getObjectDeviceId(), medium.getStatus(), getDevice(), medium.getType());
                    }
                    break;
            }
        }


        @Override
        public int getItemCount() {
            // A null dataset, left by an empty first build, has zero rows.
            return mDataset == null ? 0 : mDataset.size();
        }

        @Override
        public int getItemViewType(int position) {
            // last position holds the "next" button
            if (position == mDataset.size() - 1) {
                return TYPE_BUTTON_NEXT;
            }
            // Date values are headers and String ids are cells.
            if (mDataset.get(position) instanceof Date) {
                return TYPE_SECTION_HEADER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public int getHeaderPositionForItem(int itemPosition) {
            // Walks back from the item to the nearest header row. isHeader also counts the button,
            // so the button returns its own position. With 0 Date, 1 A, 2 B, 3 Date, 4 C, position
            // 4 gives 3 and position 2 gives 0; with no header before the item, the result is 0.
            int headerPosition = 0;
            do {
                if (this.isHeader(itemPosition--)) {
                    headerPosition = itemPosition + 1;
                    break;
                }
            } while (itemPosition >= 0);
            return headerPosition;
        }

        @Override
        public int getHeaderLayout(int headerPosition) {
            return R.layout.item_list_section_header_title_sticky;
        }

        @Override
        public void bindHeaderData(View header, int headerPosition) {
            // The button row passes as a header but holds null, so the sticky header text is left
            // as it was for that row.
            if (mDataset.get(headerPosition) != null && mDataset.get(headerPosition) instanceof Date) {
                TextView itemTitle = ((TextView) header.findViewById(R.id.item_title));
                long time = ((Date) mDataset.get(headerPosition)).getTime();
                if (Utils.isToday(time)) {
                    itemTitle.setText(getString(R.string.app_time_today));
                } else if (Utils.isYesterday(time)) {
                    itemTitle.setText(getString(R.string.app_time_yesterday));
                } else {
                    itemTitle.setText(Utils.formatDate((Date) mDataset.get(headerPosition)));
                }
            }
        }

        @Override
        public boolean isHeader(int itemPosition) {
            // Headers and the button are both full-width rows, so both count as headers for the
            // span lookup and the sticky decoration.
            switch (getItemViewType(itemPosition)) {
                case TYPE_ITEM:
                    return false;
                case TYPE_SECTION_HEADER:
                    return true;
                case TYPE_BUTTON_NEXT:
                    return true;
            }
            return false;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            ImageView imageHq;
            ImageView imageOverlay;
            SpinKitView spinLoader;

            ItemViewHolder(View view) {
                super(view);
                image = (ImageView) view.findViewById(R.id.gallery_image);
                imageHq = (ImageView) view.findViewById(R.id.gallery_image_hq);
                imageOverlay = (ImageView) view.findViewById(R.id.gallery_image_overlay);
                spinLoader = (SpinKitView) view.findViewById(R.id.spinLoader);
            }
        }

    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        DateViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_title);
        }
    }

    class ButtonNextViewHolder extends RecyclerView.ViewHolder {
        OemButton buttonNext;

        ButtonNextViewHolder(View view) {
            super(view);
            buttonNext = (OemButton) view.findViewById(R.id.history_footer_more_btn);
            // Publishes the button to the fragment so its loader can be hidden when a page
            // arrives; a newer holder overwrites it.
            buttonNextFrag = buttonNext;
            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loader spins until an empty page, a refreshed page or a change in row
                    // count hides it.
                    buttonNext.showLoader();
                    mPresenter.getNextData();
                }
            });

        }

        /**
         * send broadcast about changed media list
         */
        private void sendBroadcastListChanged() {
            Intent intent = new Intent("mediaList-changed");
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    private class GalleryGridLayoutManager extends GridLayoutManager {

        /**
         * The item count at the last layout; a change means rows were added or removed.
         */
        private int count = 0;

        GalleryGridLayoutManager(Context context, int columns) {
            super(context, columns);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException from the base layout is caught and logged instead of
            // propagating, so a layout pass over a changed dataset does not crash the app.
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
}
