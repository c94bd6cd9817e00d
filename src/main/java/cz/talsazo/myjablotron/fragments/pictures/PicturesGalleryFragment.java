/*
 * Shows a device's picture gallery as a list backed by a picture loader, and fills the local
 * picture store from the server in pages as the user scrolls, refreshes or changes filters. Each
 * download is described by a PictureRequest in mPictureRequestQueue: the head of the queue is the
 * one in progress, downloadData turns it into a dataUpdate.json request that a background
 * AsyncTask repeats with continue set until the server reports the result finished, and notifyEnd
 * removes it and starts the next. Pictures are written through PictureMeta, and loader 1 then
 * hands the new cursor to onLoadFinished, which swaps it into the adapter. Before the first
 * download the periphery list is fetched, through dataUpdate.json or the camera API depending on
 * build flags, and turned into the static mPirFilter map that picture requests carry. Taking a new
 * photo posts controlSegment.json for the chosen periphery and, on success, starts
 * SynchronisationService to collect the picture.
 */
package cz.talsazo.myjablotron.fragments.pictures;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.ArrayMap;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;

import cz.talsazo.myjablotron.activity.DeviceDetailActivityCommunication;
import cz.talsazo.myjablotron.activity.FragmentActivityCommunication;
import cz.talsazo.myjablotron.activity.GalleryPeripheryListWrapperActivity;
import cz.talsazo.myjablotron.activity.PictureDetailActivity;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.FilterInterface;
import cz.talsazo.myjablotron.common.PictureUtils;
import cz.talsazo.myjablotron.common.StoreHelper;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.dialogs.DatePickerFragment;
import cz.talsazo.myjablotron.fragments.dialogs.GlobalPictureFragment;
import cz.talsazo.myjablotron.fragments.dialogs.NewPhotoFragment;
import cz.talsazo.myjablotron.fragments.dialogs.OnDialogEndListener;
import cz.talsazo.myjablotron.fragments.dialogs.PicturePickerFragment;
import cz.talsazo.myjablotron.fragments.gallery.GalleryPeripheryListFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.Periphery;
import cz.talsazo.myjablotron.model.PictureItem;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPagePresenter;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPresenter;
import cz.talsazo.myjablotron.mvp.view.gallery.OldGalleryView;
import cz.talsazo.myjablotron.network.service.RootThread;
import cz.talsazo.myjablotron.network.service.SynchronisationService;
import cz.talsazo.myjablotron.provider.DataNewestMeta;
import cz.talsazo.myjablotron.provider.DeviceMeta;
import cz.talsazo.myjablotron.provider.EventMeta;
import cz.talsazo.myjablotron.provider.PeripheryMeta;
import cz.talsazo.myjablotron.provider.PictureMeta;
import cz.talsazo.myjablotron.view.CancelLoadingView;
import cz.talsazo.myjablotron.view.ImageFrameView;
import cz.talsazo.myjablotron.view.JabltronNetworkImageView;
import cz.dalmenia.core.comm.api.TalsazoRequest;
import cz.dalmenia.core.comm.api.Request;

import io.swagger.client.api.CameraApi;
import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.VideoverificationListParams;
import io.swagger.client.model.VideoverificationListResponse;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicturesGalleryFragment extends PicturesGalleryAbsFragment implements
        AbsListView.OnScrollListener, View.OnClickListener, FilterInterface, GalleryPeripheryListFragment.OnRequestNewPhotoListener, OldGalleryView {
    public static String TAG = "PicturesGalleryFragment";
    /**
     * Static, so it is shared by every instance; reset to false in onCreate and set true once a
     * periphery download has answered or, for OASIS devices, been skipped.
     */
    public static boolean peripheriesDownloaded = false;
    /**
     * PIR peripheries rebuilt from the database by parseAndSavePeripheryResponse; static, so it
     * outlives this fragment and is read by the new-photo dialog, the PIR filter dialog and
     * getPirs.
     */
    public static ArrayList<Periphery> pirs;
    /**
     * Periphery id mapped to whether its pictures are selected; only ids with a true value reach
     * the loader arguments through getPIRFilter. Static and replaced as a whole by the filter
     * methods.
     */
    public static ArrayMap<String, Boolean> mPirFilter;
    /**
     * Guards reads and writes of the finished flag on the queue head, which the download task
     * touches from its background thread.
     */
    private final Object lock = new Object();
    private DeviceDetailActivityCommunication mDrawerNavigation;
    private FrameLayout imagesLoaderContainer;
    private View topLoader;
    private View bottomLoader;
    private GalleryPresenter mPresenter;
    /**
     * Last touch Y in pixels, compared with the next touch event to tell the drag direction.
     */
    private int lastY;
    /**
     * True while the finger moves up the screen; a bottom-of-list request is made only when it is
     * set, and it is cleared once one is made so a single drag queues one request.
     */
    private boolean downloadEnabled;
    private ArrayList<GlobalPictureFragment.GlobalPicker> deviceFilter;
    /**
     * When true, the next picture loader result enqueues a first download; set in onCreateView and
     * clearFilter.
     */
    private boolean isFirstLoad;
    private View mFilterSelectionView;
    /**
     * Set when a picture detail is opened so that the first loader result after returning does not
     * start a fresh download.
     */
    private boolean detailOpened;
    private View filterButtonView;
    /**
     * True when only some peripheries are selected or the device picker was applied; passed to
     * PictureUtils whenever the filter JSON is built.
     */
    private boolean isDeviceFiltered;
    /**
     * Pending picture downloads; the head is the request being downloaded, and handleScroll keeps
     * at most one entry per direction. Concurrent because the background task reads the head while
     * the UI thread adds and clears.
     */
    private ConcurrentLinkedQueue<PictureUtils.PictureRequest> mPictureRequestQueue;
    /**
     * time filter, starts on unix timestamp of current date time
     */
    private long timeFilter;
    /**
     * The current download task; cancelled and set to null before the store is wiped for a new
     * filter, and checked by handleScroll before a second task is started.
     */
    private AsyncTask<JSONObject, Void, Void> downloadImagesAsyncTask;
    /**
     * True after the date picker set timeFilter; while set, to_image_id is not sent with
     * older-page requests.
     */
    private boolean isTimeFiltered;
    /**
     * Together with the next flag, decides which of the two request-media menu items
     * setRequestMediaActionVisibility shows.
     */
    private boolean downloadingPeripheries;
    private boolean peripheriesDownloadErrorOrEmpty;
    private GalleryPagePresenter parentPresenter = null;
    private MenuItem menuRequestMedia;
    private MenuItem menuRequestMediaLoader;


    public PicturesGalleryFragment() {
        super();
                // Overwritten in onCreate with the saved value or the current time.
                timeFilter = -1;
    }


    /**
     * Creates the fragment with an empty argument bundle, so getArguments is non-null from the
     * start.
     */
    public static PicturesGalleryFragment newInstance() {
        PicturesGalleryFragment fragment = new PicturesGalleryFragment();
        fragment.setArguments(new Bundle());

        return fragment;
    }


    /**
     * Builds on the parent layout: a top loader header, which also holds the active-filter bar,
     * and a bottom loader footer are added before setAdapter, as older platform versions require
     * for list headers, then scroll, touch and filter buttons are wired. isFirstLoad is set here
     * so the first loader result triggers the initial download.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        imagesLoaderContainer = (FrameLayout) view.findViewById(R.id.imagesLoaderContainer);
        imagesLoaderContainer.setVisibility(View.VISIBLE);


        topLoader = inflater.inflate(R.layout.item_device_pictures_top_loader, mList, false);
        mList.addHeaderView(topLoader);
        mFilterSelectionView = topLoader.findViewById(R.id.indicator_filter_active);

        bottomLoader = inflater.inflate(R.layout.item_device_pictures_bottom_loader, mList, false);
        mList.addFooterView(bottomLoader);


        mList.setAdapter(mAdapter);
        mList.setOnScrollListener(this);
        // Detects an upward drag that reaches the footer and asks for older pictures; returning
        // false lets the list still handle the event and scroll.
        mList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // lastY greater than the new Y means the finger moved up, for example 400 then
                // 350, which scrolls toward the end of the list.
                downloadEnabled = lastY > event.getY();
                lastY = (int) event.getY();

                // Skipped while the footer indicator already shows a download, and only during an
                // active touch scroll.
                if (!isDownloading() && downloadEnabled && (mScrollState == SCROLL_STATE_TOUCH_SCROLL)) {
                    // Positions count headers and footers, so with 10 pictures, one header and one
                    // footer the footer sits at position 11, which is adapterCount minus one.
                    int adapterCount = mAdapter.getCount() + mList.getHeaderViewsCount() + mList.getFooterViewsCount();
                    if (mList.getLastVisiblePosition() == adapterCount - 1) {
                        downloadEnabled = false;
                        setHasBottomLoader(true);

                        // The last cursor row is the loaded boundary; the request asks in
                        // direction 1 for pictures up to one millisecond after its time, which
                        // downloadData sends as a 'to' bound with previous_count.
                        mAdapter.getCursor().moveToLast();
                        PictureItem item = PictureMeta.make(mAdapter.getCursor());

                        handleScroll(new PictureUtils.PictureRequest(1, item.imageTime + 1));
                    }
                }
                return false;
            }
        });

        isFirstLoad = true;

        filterButtonView = view.findViewById(R.id.fragment_old_gallery_btn);
        filterButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending page requests are dropped before the activity is asked, through a local
                // broadcast, to show the filter.
                mPictureRequestQueue.clear();
                getActivityCommunication().sendLocalBroadcast("show.filter");
            }
        });

        mFilterSelectionView.findViewById(R.id.filter_fragment_clear_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFilter();
            }
        });

        mFilterSelectionView.findViewById(R.id.filter_fragment_edit_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPictureRequestQueue.clear();
                getActivityCommunication().sendLocalBroadcast("show.filter");
            }
        });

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

        return view;
    }


    /**
     * Tapping a cached picture opens its detail unless its image URL failed, in which case the
     * image is bound again to retry; a cached picture in the failed state is requested again with
     * a new client id; an uncached picture opens the detail.
     */
    @Override
    protected View.OnClickListener itemOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureItem item = (PictureItem) v.getTag();

                if (item.isCached) {
                    switch (item.imageState) {
                        case normal:
                        case hqLoading:
                            if (((JabltronNetworkImageView) v.findViewById(R.id.networkImageView)).isUrlFailed()) {
                                ((ImageFrameView) v).setImageItem(item, mImageLoader);
                                break;
                            }
                            showPictureDetail(item);
                            break;
                        case failed:
                            // A fresh client id from the current time ties the retried control
                            // request to this row; the row is re-keyed first so the later state
                            // updates by client id find it.
                            String clientId = "" + System.currentTimeMillis();
                            PictureMeta.updateClientId(item.imageId, clientId);

                            PictureMeta.updatePictureState(clientId, PictureItem.ImageState.loading);
                            controlPirSegment(item.segmentKey, item.segmentId, item.serviceType, item.serviceId, clientId);
                            break;
                    }
                } else {
                    showPictureDetail(item);
                }
            }
        };
    }


    /**
     * Keeps the activity as drawer navigation only when it implements that interface; otherwise
     * the field stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof DeviceDetailActivityCommunication) {
            mDrawerNavigation = (DeviceDetailActivityCommunication) activity;
        }
    }


    /**
     * Creates the presenter, restores timeFilter from the saved 'imageTime' key or starts it at
     * the current time, resets the filter flags and the static download flag, and creates the
     * request queue before any view callback can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new GalleryPresenter(this);

        if (savedInstanceState != null && savedInstanceState.containsKey("imageTime")) {
            timeFilter = savedInstanceState.getLong("imageTime");
        } else {
            timeFilter = System.currentTimeMillis();
        }

        isTimeFiltered = false;
        isDeviceFiltered = false;

        mPictureRequestQueue = new ConcurrentLinkedQueue<>();

        peripheriesDownloaded = false;

        setHasOptionsMenu(true);
    }


    /**
     * Only timeFilter is saved here; the PIR filter is read back from 'imagePirFilter' in
     * onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong("imageTime", timeFilter);
    }


    /**
     * Picks the request-media item matching the gallery build flag; both ids are handled by
     * onOptionsItemSelected. Visibility is applied at once because the periphery download may
     * already have finished.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.images, menu);

        if (BuildConfig.FEATURE_NEW_GALLERY) {
            menuRequestMedia = menu.findItem(R.id.menu_item_gallery_request_media);
        } else {
            menuRequestMedia = menu.findItem(R.id.menu_item_gallery_request_media_old);
        }
        menuRequestMediaLoader = menu.findItem(R.id.menu_item_gallery_request_media_loader);

        setRequestMediaActionVisibility();
    }


    /**
     * Counts the list including the header and footer added in onCreateView, so an empty picture
     * set is recognised by a fixed total rather than by the adapter.
     */
    private boolean isListEmpty() {
        return mList.getCount() == 3;
    }


    /**
     * Both request-media items need a non-empty periphery list from the source the build uses;
     * otherwise an error toast is shown and false leaves the selection unhandled. With cameras
     * enabled a periphery list activity opens, else the new-photo dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int rId = item.getItemId();

        switch (rId) {
            case R.id.menu_item_gallery_request_media:
            case R.id.menu_item_gallery_request_media_old:
                if(BuildConfig.FEATURE_CAMERAS){
                    if (GalleryModel.peripheries == null || GalleryModel.peripheries.size() == 0) {
                        Utils.showSimpleErrorToast();
                        Utils.logError(getClass().getSimpleName(), "peripheries null or empty");
                        return false;
                    }
                } else {
                    if (pirs == null || pirs.size() == 0) {
                        Utils.showSimpleErrorToast();
                        Utils.logError(getClass().getSimpleName(), "peripheries null or empty");
                        return false;
                    }
                }

                if(BuildConfig.FEATURE_CAMERAS){
                    Intent intent = new Intent(getActivity(), GalleryPeripheryListWrapperActivity.class);
                    intent.putExtra("peripheries", GalleryModel.peripheries);
                    getActivity().startActivity(intent);
                } else {
                    showNewPhotoDialog();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Called back from the periphery list to take a new photo, identified by the periphery's
     * object device id.
     */
    @Override
    public void onRequestNewPhoto(VideoverificationlistresponseDataPeriphery periphery) {

        // A true result shows the concurrent-download toast and sends nothing.
        if(PictureMeta.getPeripheryNewCount(periphery.getObjectDeviceId())) {
            Toast.makeText(getActivity(), R.string.devices_detail_pictures_message_error_download_concurrent, Toast.LENGTH_SHORT).show();
            return;
        }

        // With a filter active, the time anchor moves to now plus the device zone offset and the
        // time filter flag is dropped; isDeviceFiltered is left as it is.
        if(isDeviceFiltered || isTimeFiltered){
            timeFilter = System.currentTimeMillis() + this.deviceInterface.getDevice().zoneOffset;
            isTimeFiltered = false;
            if(emptyText.getVisibility() == View.VISIBLE)
                emptyText.setVisibility(View.INVISIBLE);
        }

        // The client id is the UTC time shifted by the device zone offset in milliseconds; the
        // offset is cast to int, for example 3600000 for one hour.
        GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        gregorianCalendar.add(Calendar.MILLISECOND, (int) this.deviceInterface.getDevice().zoneOffset);

        String clientId = "" + gregorianCalendar.getTimeInMillis();

        // The local periphery row supplies the service and segment keys the control request needs;
        // a missing row ends here with an error toast.
        Periphery p = PeripheryMeta.getPeriphery(periphery.getObjectDeviceId());
        if(null == p) {
            Utils.showSimpleErrorToast();
            Utils.logError(this.getClass().getSimpleName(), "Error loading periphery with ID: " + periphery.getObjectDeviceId() + ". Periphery is null.");
            return;
        }

        // The pending row is inserted before the control request so the response callbacks can
        // update its state by client id.
        PictureMeta.insertNewRequest(clientId, p.peripheryId, p.serviceId, p.serviceType, p.segmentKey, p.segmentId);
        controlPirSegment(p.segmentKey, p.segmentId, p.serviceType, p.serviceId, clientId);

        emptyText.setVisibility(View.INVISIBLE);

    }

    /**
     * Old-gallery path: the dialog lists pirs, and a tap runs the same checks and requests as
     * onRequestNewPhoto, except that with a filter active the PIR filter is rebuilt and a reload
     * started through preparePirFilter(true).
     */
    private void showNewPhotoDialog(){
        final NewPhotoFragment fragment = NewPhotoFragment.newInstance(pirs);
        fragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Periphery p = (Periphery) view.getTag();

                if(PictureMeta.getPeripheryNewCount(p.peripheryId)){
                    // dismissAllowingStateLoss does not throw if the fragment state was already
                    // saved.
                    fragment.dismissAllowingStateLoss();
                    Toast.makeText(getActivity(), R.string.devices_detail_pictures_message_error_download_concurrent, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (isDeviceFiltered || isTimeFiltered) {
                    timeFilter = System.currentTimeMillis() + deviceInterface.getDevice().zoneOffset;
                    preparePirFilter(true);
                    isTimeFiltered = false;
                    if (emptyText.getVisibility() == View.VISIBLE)
                        emptyText.setVisibility(View.INVISIBLE);
                }

                GregorianCalendar gregorianCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                gregorianCalendar.add(Calendar.MILLISECOND, (int) deviceInterface.getDevice().zoneOffset);

                String clientId = "" + gregorianCalendar.getTimeInMillis();

                PictureMeta.insertNewRequest(clientId, p.peripheryId, p.serviceId, p.serviceType, p.segmentKey, p.segmentId);
                controlPirSegment(p.segmentKey, p.segmentId, p.serviceType, p.serviceId, clientId);

                fragment.dismissAllowingStateLoss();
                emptyText.setVisibility(View.INVISIBLE);
            }
        });
        fragment.show(getFragmentManager(), "imageDevicePicker");
    }

    /**
     * požadavek na aktivaciu senzoru
     */
    private void controlPirSegment(String segmentKey, String segmentId, final String serviceType, final int serviceId, final String clientId){
        // The body is form-encoded, with each string value passed through Utils.encode; serviceId
        // is numeric and expected_status and control_time are fixed.
        String data =
                "client_id=" + Utils.encode(clientId) +
                        "&service=" + Utils.encode(serviceType) +
                        "&serviceId=" + serviceId +
                        "&segmentId=" + Utils.encode(segmentId) +
                        "&segmentKey=" + Utils.encode(segmentKey) +
                        "&expected_status=set" +
                        "&control_time=" + 0;

        // The retry policy allows zero retries, so a timeout goes straight to the error listener
        // and marks the row failed.
        Request.INSTANCE.makeRequest("controlSegment.json", data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean status = response.getBoolean("status");

                    // Success starts the picture synchronisation only while the fragment is
                    // attached; a detached fragment leaves the row in its previous state.
                    if (status) {
                        if (getActivity() != null) {
                            PictureMeta.updatePictureState(clientId, PictureItem.ImageState.loading);
                            Intent i = new Intent(getActivity(), SynchronisationService.class);
                            i.putExtra("getPictures", true);
                            getActivity().startService(i);
                        }
                    } else {
                        PictureMeta.updatePictureState(clientId, PictureItem.ImageState.failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null)
                    Log.e(null, error.toString());

                PictureMeta.updatePictureState(clientId, PictureItem.ImageState.failed);
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Hides the options menu for device types other than JA100, JA10 and JA100F, restores the PIR
     * filter from saved state, and refreshes the filter count.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        if(deviceInterface != null){
            PeripheryMeta.getPeripheryCount(deviceInterface.getDevice().serverId);
        }



        if(deviceInterface.getDevice().type != Device.DeviceType.JA100 && deviceInterface.getDevice().type != Device.DeviceType.JA10 && deviceInterface.getDevice().type != Device.DeviceType.JA100F)
            setHasOptionsMenu(false);

        if (savedInstanceState != null &&
                savedInstanceState.containsKey("imagePirFilter")) {
            mPirFilter = (ArrayMap<String, Boolean>) savedInstanceState.getSerializable("imagePirFilter");
        }

            setupFilterBtn();
    }


    @Override
    public void onResume() {
        super.onResume();

        // picturesRequested is set by the first network round of the download task, so until then
        // resuming starts the periphery and picture loading chain; OASIS devices skip the
        // periphery request. Afterwards resuming only hides the progress and shows the empty text
        // when the adapter has no rows.
        if (!picturesRequested) {
            if(getDevice().type != Device.DeviceType.OASIS) {
                downloadPeripheries();
            } else {
                downloadDataAndPrepareFilter();
                peripheriesDownloaded = true;
            }
        } else {
            hideProgress();

            if(mAdapter.getCount() == 0) {
                emptyText.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setEnabled(true);
            }
        }

        filterButtonView.setVisibility(getActivityCommunication() != null ? View.VISIBLE : View.GONE);

        setRequestMediaActionVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending pages are dropped; a task already running is not cancelled here.
        mPictureRequestQueue.clear();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds mPirFilter from periphery loader 0 with every periphery selected, then starts picture
     * loader 1 with this fragment as callbacks; with forceRefresh it also enqueues a direction 1
     * request at timeFilter and starts an initial download. When a filter exists and no refresh is
     * forced, only loader 1 is started.
     */
    public void preparePirFilter(final boolean forceRefresh) {
        // re-initialize mPirFilter
        if (mPirFilter == null || forceRefresh) {
            if (isAdded()) {
                getLoaderManager().initLoader(0, getArgsWithPIRFilter(), new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                        Log.e("getLoader", "preparePirFilter else");
                        return PeripheryMeta.getLoader(getActivity(), deviceInterface.getDevice().serverId, deviceInterface.getDevice().type.toString());
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        if (!isListEmpty())
                            emptyText.setVisibility(View.INVISIBLE);

                        swipeRefreshLayout.setEnabled(true);

                        mPirFilter = new ArrayMap<>();

                        if (isAdded()) {
                            Log.e("getLoaderManager", "initLoader isAdded()");
                            getLoaderManager().initLoader(1, getArgsWithPIRFilter(), PicturesGalleryFragment.this);
                        }

                        if (data.moveToFirst()) {
                            do {
                                // Every periphery id from the cursor starts selected, so an
                                // unfiltered gallery covers all peripheries.
                                String pirId = data.getString(data.getColumnIndex("_id"));
                                mPirFilter.put(pirId, true);
                            } while (data.moveToNext());
                        }

                        // Loader 0 is destroyed once read, so a later call runs the query again
                        // instead of initLoader returning the existing loader.
                        if (isAdded())
                            getLoaderManager().destroyLoader(0);

                        if (forceRefresh) {
                            mPictureRequestQueue.add(new PictureUtils.PictureRequest(1, timeFilter));
                            downloadData(true, false);
                        }
                    }

                    @Override
                    public void onLoaderReset(Loader<Cursor> loader) {
                    }
                });
            }
        } else {
            getLoaderManager().initLoader(1, getArgsWithPIRFilter(), this);
        }
    }


    private boolean mRequestTopFinished;
    private boolean mRequestBotFinished;
    private boolean picturesRequested;
    private int mScrollState;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for the touch and scroll handlers, which act only while the user is scrolling.
        mScrollState = scrollState;
    }


    /**
     * Reaching the header asks for pictures newer than the first row, direction 0 with its time
     * minus one; reaching the last position after an upward drag asks for older ones as the touch
     * listener does. An empty list and the idle state are ignored.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0)
            return;

        if (mScrollState == SCROLL_STATE_IDLE) {
            return;
        }

        if (firstVisibleItem == 0) {
            mAdapter.getCursor().moveToFirst();
            PictureItem item = PictureMeta.make(mAdapter.getCursor());

            handleScroll(new PictureUtils.PictureRequest(0, item.imageTime - 1));
        } else {
            if (downloadEnabled && mList.getLastVisiblePosition() == totalItemCount - 1) {
                downloadEnabled = false;
                setHasBottomLoader(true);

                mAdapter.getCursor().moveToLast();
                PictureItem item = PictureMeta.make(mAdapter.getCursor());

                handleScroll(new PictureUtils.PictureRequest(1, item.imageTime + 1));
            }
        }
    }




    /**
     * Admits a request only while the cancel view is hidden and the queue has fewer than two
     * entries, and drops it when one for the same direction is queued. A download starts only when
     * the new request is the sole entry and no task is running; otherwise notifyEnd picks it up.
     * Example: an older-page request is running and a newer-page request arrives, so the queue
     * holds two and the second waits.
     */
    private void handleScroll(PictureUtils.PictureRequest request) {
        CancelLoadingView clv = (CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer);
        if (clv.getVisibility() == View.VISIBLE)
            return;

        if (mPictureRequestQueue.size() < 2) {
            // direction test
            boolean exist = false;
            for (PictureUtils.PictureRequest pr : mPictureRequestQueue) {
                if (pr.direction == request.direction)
                    exist = true;
            }

            if (!exist) {
                mPictureRequestQueue.add(request);
            }

            if (mPictureRequestQueue.size() == 1) {
                if (downloadImagesAsyncTask == null ||
                        downloadImagesAsyncTask.isCancelled() ||
                        downloadImagesAsyncTask.getStatus() != AsyncTask.Status.RUNNING){
                    Log.e("downloadImagesAsyncTask", "spoustim download");
                    downloadData(false, false);

                }
            }
        }
    }


    /**
     * Makes the header visible with its history loader hidden, so only the active-filter bar shows
     * in it.
     */
    @Override
    public void showFilterSelection() {
        if (topLoader != null) {
            topLoader.setVisibility(View.VISIBLE);

            View historyLoaderContainer = topLoader.findViewById(R.id.historyLoaderContainer);
            if (historyLoaderContainer != null) {
                historyLoaderContainer.setVisibility(View.GONE);
            }
        }

        mFilterSelectionView.setVisibility(View.VISIBLE);
    }


    @Override
    public void hideFilterSelection() {
        mFilterSelectionView.setVisibility(View.GONE);
    }


    /**
     * Result of picture loader 1. The first result after creation or clearFilter enqueues the
     * initial direction 1 download at timeFilter, unless a detail screen was just closed. Pull to
     * refresh stays enabled only when the first row is at least as new as the newest time stored
     * for the current filter; the cursor is then swapped in.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (isFirstLoad) {
            isFirstLoad = false;

            if (!detailOpened) {
                mPictureRequestQueue.add(new PictureUtils.PictureRequest(1, timeFilter));
                downloadData(true, false);
            }
            detailOpened = false;
        }

        if (data.moveToFirst()) {
            swipeRefreshLayout.setRefreshing(false);
            PictureItem firstItem = PictureMeta.make(data);
            long newestTime = DataNewestMeta.getFilteredNewestTime(deviceInterface.getDevice().serverId,deviceInterface.getDevice().type.toString(), mPirFilter, 1);

            if (firstItem.imageTime >= newestTime) {

                swipeRefreshLayout.setEnabled(true);
            }
            else {

                swipeRefreshLayout.setEnabled(false);
                emptyText.setVisibility(View.INVISIBLE);
            }

            if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToFirst()) {
                data.moveToLast();
                mAdapter.getCursor().moveToLast();
            }

        }

        Log.d("downloadImagesAsyncTask", "ADAPTER NAPLNEN - onLoadFinished");
        mAdapter.swapCursor(data);

        // Posted so the selection is applied after the list has laid out the new cursor.
        if (mList.getFirstVisiblePosition() < 2) {
            mList.post(new Runnable() {
                @Override
                public void run() {
                    mList.setSelection(0);
                }
            });
        }
    }


    /**
     * Toggles the footer indicator on the UI thread, since the download task calls this from its
     * background thread. On hiding, when the list is within one row of the end, it smooth-scrolls
     * to the first visible position.
     */
    private void setHasBottomLoader(final boolean hasBottomLoader) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hasBottomLoader) {
                        bottomLoader.findViewById(R.id.bottom_loading_indicator).setVisibility(View.VISIBLE);
                    } else {
                        bottomLoader.findViewById(R.id.bottom_loading_indicator).setVisibility(View.GONE);

                        // Example: first visible 20 and 8 children give 20 + 8 + 1 = 29, so an
                        // adapter count of 29 or less counts as being at the end.
                        if (mList.getFirstVisiblePosition() + mList.getChildCount() + 1 >= mList.getAdapter().getCount()) {
                            mList.post(new Runnable() {
                                @Override
                                public void run() {
                                    mList.smoothScrollToPosition(mList.getFirstVisiblePosition());
                                }
                            });
                        }
                    }
                }
            });
        }
    }


    /**
     * The footer indicator doubles as the in-progress flag for bottom-page requests.
     */
    private boolean isDownloading() {
        return bottomLoader.findViewById(R.id.bottom_loading_indicator).getVisibility() == View.VISIBLE;
    }


    private void showFilterPirDialog() {

        showPirFilter();
    }


    /**
     * Counts selected entries in mPirFilter, for example two true and one false give 2; returns 0
     * while no filter exists yet.
     */
    private int setupFilterBtn() {
        if (mPirFilter == null) {
            return 0;
        }

        int count = 0;
        int size = PicturesGalleryFragment.mPirFilter.size();
        for (int i = 0; i < size; i++) {
            if (PicturesGalleryFragment.mPirFilter.valueAt(i)) {
                count++;
            }
        }

        setDeviceFilterBtnText(count);

        return count;
    }

    private void setDeviceFilterBtnText(int count) {
        getView();
    }


    /**
     * Opens the device picker seeded with the previous selection and applies its result through
     * handleSelectionByDevices.
     */
    private void showDeviceFilter() {
        GlobalPictureFragment globalPictureFragment = GlobalPictureFragment.newInstance(deviceFilter);
        globalPictureFragment.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd(Object result) {
                handleSelectionByDevices((ArrayList<GlobalPictureFragment.GlobalPicker>) result);
            }


            @Override
            public void onDialogCancel() {
            }
        });
        globalPictureFragment.show(getFragmentManager(), "globalPicturePicker");
    }


    /**
     * Copies the selection, then, when at least one PIR is selected, wipes stored pictures and
     * checksum, cancels any running download, queues a direction 1 request and starts a forced
     * initial download with the device filter flag set. The count comes from mPirFilter, not from
     * the device selection.
     */
    private void handleSelectionByDevices(final ArrayList<GlobalPictureFragment.GlobalPicker> deviceFilter) {
        this.deviceFilter = new ArrayList<>(deviceFilter);

        emptyText.setVisibility(View.INVISIBLE);

        int count = setupFilterBtn();

        if (count == 0) {
            return;
        }

        PictureMeta.deleteAll();
        clearChecksums();

        if (downloadImagesAsyncTask != null)
            downloadImagesAsyncTask.cancel(true);
        downloadImagesAsyncTask = null;

        // The device-filtered listing starts one day ahead of now.
        timeFilter = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS;
        isTimeFiltered = false;

        mPictureRequestQueue.add(new PictureUtils.PictureRequest(1, timeFilter));

        isDeviceFiltered = true;
        downloadData(true, true);
    }


    /**
     * Opens the PIR picker over pirs with the current selection and hands its result to
     * applyPirFilter.
     */
    private void showPirFilter() {
        PicturePickerFragment fragment = PicturePickerFragment.newInstance(mPirFilter, PicturesGalleryFragment.pirs);
        fragment.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd(Object result) {
                applyPirFilter((ArrayMap<String, Boolean>) result);
            }


            @Override
            public void onDialogCancel() {
            }
        });
        fragment.show(getFragmentManager(), "pirPickerDialog");
    }


    /**
     * Applies the PIR filter chosen in the filter dialog.
     */
    @Override
    public void applyPirFilter(final ArrayMap<String, Boolean> result) {

        // The selection replaces the static map for every instance. Example: 3 of 3 selected
        // clears isDeviceFiltered and 2 of 3 sets it; with none selected only the flags change and
        // the current list stays.
        emptyText.setVisibility(View.INVISIBLE);
        PicturesGalleryFragment.mPirFilter = result;

        // change filter btn text
        int count = setupFilterBtn();

        // all devices are selected
        if (count == mPirFilter.size())
            isDeviceFiltered = false;
        else
            isDeviceFiltered = true;

        // if filter is nonempty, load pictures
        if (count != 0)
            downloadAllPicsFromSelectedPirs();
    }


    /**
     * Full reload for the current filter: returns early when detached, then clears stored
     * pictures, the global checksum, the running task and every queued request before queueing one
     * direction 1 request anchored at now plus the device event-time offset.
     */
    private void downloadAllPicsFromSelectedPirs() {
        if (!isAdded())
            return;
        PictureMeta.deleteAll();
        clearChecksums();

        if (downloadImagesAsyncTask != null)
            downloadImagesAsyncTask.cancel(true);
        downloadImagesAsyncTask = null;
        mPictureRequestQueue.clear();

        timeFilter = System.currentTimeMillis() + TextHelper.getISO8601Offset(deviceInterface.getDevice().eventTime);
        isTimeFiltered = false;

        mPictureRequestQueue.add(new PictureUtils.PictureRequest(1, timeFilter));
        downloadData(true, true);

        // Loader 1 is restarted rather than initialised, so it takes the new PIR filter arguments.
        getLoaderManager().restartLoader(1, getArgsWithPIRFilter(), this);
    }


    /**
     * Cancels every pending request on the Volley queue, since the predicate accepts all, then
     * passes the current PIR and device filters as a JSON string to the detail activity and marks
     * detailOpened.
     */
    private void showPictureDetail(PictureItem item) {
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return true;
            }
        });

        JSONObject placeholder = new JSONObject();
        try {
            PictureUtils.addPirFilter(placeholder, mPirFilter, isDeviceFiltered);
            PictureUtils.addDeviceFilter(placeholder, deviceFilter, isDeviceFiltered);
        } catch (JSONException e) {
            Log.e(PicturesGalleryFragment.TAG, "showPictureDetail: ", e);
        }

        PictureDetailActivity.start(getActivity(), item, true, placeholder.toString(), false, false);

        detailOpened = true;
    }


    /**
     * Wraps getPIRFilter under the 'pirFilter' key for the initLoader and restartLoader calls of
     * loader 1.
     */
    public Bundle getArgsWithPIRFilter() {
        Bundle args = new Bundle();
        ArrayList<String> filters = getPIRFilter();
        args.putStringArrayList("pirFilter", filters);
        return args;
    }


    /**
     * Returns the ids whose value is true, in map order; a null or empty map gives an empty list.
     * Example: {a=true, b=false, c=true} gives [a, c].
     */
    public ArrayList<String> getPIRFilter() {
        ArrayList<String> filterArray = new ArrayList<>();

        if (mPirFilter == null || mPirFilter.size() == 0)
            return filterArray;

        int size = mPirFilter.size();

        for (int i = 0; i < size; i++) {
            if (mPirFilter.valueAt(i)) {
                filterArray.add(mPirFilter.keyAt(i));
            }
        }

        return filterArray;
    }


    /**
     * Opens the date picker at timeFilter and hands the chosen time to applyFilterByTime.
     */
    private void showFilterTimeDialog() {
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(timeFilter, true);
        datePickerFragment.setOnDialogEndListener(new OnDialogEndListener() {
            @Override
            public void onDialogEnd(Object result) {
                applyFilterByTime((long) result);
            }


            @Override
            public void onDialogCancel() {
            }
        });
        datePickerFragment.show(getFragmentManager(), "timePickerDialog");
    }


    /**
     * Sets the time anchor and flag; when a loaded section already has the same date nothing is
     * downloaded, otherwise the store is wiped and a direction 1 page ending at that time is
     * queued. initialLoad is false, so the request carries 'to', 'continue' and previous_count,
     * and isTimeFiltered keeps to_image_id out.
     */
    @Override
    public void applyFilterByTime(long timeFilter) {
        this.timeFilter = timeFilter;
        isTimeFiltered = true;

        ArrayList<PicturesGalleryAbsFragment.Row> pics = mAdapter.getData();

        boolean exist = false;
        if (pics != null && pics.size() != 0) {
            for (PicturesGalleryAbsFragment.Row picture : pics) {
                if (Utils.isSameDate(timeFilter, picture.sectionTime)) {
                    exist = true;
                    break;
                }
            }
        }

        if (!exist) {
            PictureMeta.deleteAll();
            clearChecksums();

            mPictureRequestQueue.add(new PictureUtils.PictureRequest(1, this.timeFilter));
            downloadData(false, true);
        }
    }


    /**
     * Empties the stored global picture checksum; called wherever the picture store is wiped.
     */
    private void clearChecksums() {
        StoreHelper.INSTANCE.saveString("GLOBAL_PICTURE_CHECKSUM", "");
    }


    /**
     * Pull to refresh asks for newer pictures. With rows present the date is -1, which integer
     * division turns into 0 seconds, so neither bound is sent; with an empty list it starts from
     * timeFilter.
     */
    @Override
    public void refreshContent() {
        if (!isListEmpty()) {
            emptyText.setVisibility(View.INVISIBLE);
            mPictureRequestQueue.add(new PictureUtils.PictureRequest(0, -1));
        } else {
            mPictureRequestQueue.add(new PictureUtils.PictureRequest(0, timeFilter));
        }
        downloadData(false, false);
    }


    /**
     * Works on the head of the queue, which callers add before calling; the date is in
     * milliseconds and is sent in seconds, for example 5000 becomes 5. Direction 1 fills only
     * dateTo and direction 0 only dateFrom, with -1 for the unused bound.
     */
    @Override
    public void downloadData(boolean initialLoad, boolean forceReload) {
        PictureUtils.PictureRequest queueObject = mPictureRequestQueue.peek();

        try {
            if (queueObject.direction == 1) {
                downloadPictures(queueObject, deviceInterface.getDevice().type.toString(), deviceInterface.getDevice().serverId,
                        -1, queueObject.date / 1000, initialLoad);
            } else {
                downloadPictures(queueObject, deviceInterface.getDevice().type.toString(), deviceInterface.getDevice().serverId,
                        queueObject.date / 1000, -1, initialLoad);
            }

        } catch (JSONException e) {
            Log.e(TAG, "downloadData: ", e);
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * Builds one imageData request and runs it on a new AsyncTask. An initial load asks for the
     * latest 50 with the device's stored picture hash; otherwise the checksum is empty and
     * positive 'from' or 'to' bounds, in seconds, add the edge image id from the cursor and a
     * count of 50. PIR, device and service filters are added in both cases.
     */
    @Override
    public void downloadPictures(final PictureUtils.PictureRequest pictureRequest, final String serviceType, final int serviceId, long dateFrom, long dateTo, final boolean initialLoad) throws JSONException {
        JSONObject data = new JSONObject();


        data.put("data_group", "imageData");
        if (initialLoad) {
            data.put("previous_count", 50);
            RootThread.ControlUpdate control = DeviceMeta.getDeviceHashes(serviceId, serviceType);
            data.put("checksum", control != null ? control.hashPictures : "");
        } else {
            data.put("checksum", "");

            if (dateFrom > 0) {
                data.put("from", dateFrom);

                // The first cursor row bounds the newer side, matching the time onScroll takes
                // from it for direction 0.
                if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToFirst()) {
                    data.put("from_image_id", PictureMeta.make(mAdapter.getCursor()).imageId);
                }

                data.put("next_count", 50);
            }

            if (dateTo > 0) {
                if (!initialLoad)
                    data.put("continue", true);

                data.put("to", dateTo);

                // The last cursor row bounds the older side; its id is omitted while
                // isTimeFiltered is set.
                if (mAdapter.getCursor() != null && mAdapter.getCursor().moveToLast() && !isTimeFiltered) {
                    data.put("to_image_id", PictureMeta.make(mAdapter.getCursor()).imageId);
                }
                data.put("previous_count", 50);
            }
        }

        PictureUtils.addPirFilter(data, mPirFilter, isDeviceFiltered);
        PictureUtils.addDeviceFilter(data, deviceFilter, isDeviceFiltered);

        JSONArray filterService = new JSONArray();
        JSONObject service = new JSONObject();
        service.put("service_type", serviceType);
        service.put("service_id", serviceId);
        filterService.put(service);
        data.put("filter_service", filterService);

        // Runs on a background thread and keeps asking dataUpdate.json until the queue head is
        // marked finished or the task is cancelled; each round after the first sets 'continue' and
        // shows the cancel view with the last server message.
        downloadImagesAsyncTask = new AsyncTask<JSONObject, Void, Void>() {

            private boolean mIsCancelled;
            private boolean mStop;
            private String mMessage;

            @Override
            protected Void doInBackground(JSONObject... rawData) {
                // A fresh BasicNetwork over HurlStack lets the request run synchronously on this
                // thread instead of through a request queue.
                Network network = new BasicNetwork(new HurlStack());

                JSONObject data = rawData[0];
                // An empty queue or a head already marked finished means no round is made.
                mStop = isResultFinished();
                int repeatCounter = 0;
                try {
                    while (!mStop && !this.isCancelled()) {
                        if (repeatCounter != 0) {
                            data.put("continue", true);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        notifyDownloading(mMessage);
                                    }
                                });
                            }
                        }

                        JSONArray wrapper = new JSONArray();

                        wrapper.put(data);

                        String sendData = "data=" + wrapper.toString();
                        String requestUrl = Request.getUrl() + "dataUpdate.json";
                        TalsazoRequest jRequest = new TalsazoRequest(Request.INSTANCE.getHeaders(), requestUrl, sendData, null, null);
                        jRequest.setRetryPolicy(new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // Set before the first network call; onResume reads it to choose between
                        // starting the load chain and only hiding the progress.
                        picturesRequested = true;
                        Response<JSONObject> response = jRequest.parseNetworkResponse(network.performRequest(jRequest));
                        jRequest.handleErrorState(response.result, false);

                        // A null result marks the head finished and ends the loop; a change is
                        // signalled on the event URI.
                        if (response.result == null) {
                            Log.e("downloadImagesAsyncTask", "root response: null");
                            setIsResultFinished(true);
                            mStop = true;
                            Application.getResolver().notifyChange(EventMeta.CONTENT_URI, null);
                            Log.e(null, "picture request failed");
                        } else {
                            boolean finished = parsePicturesResponse(pictureRequest, response.result);

                            // A cleared queue or an already finished head stops the loop;
                            // otherwise the page's own flag decides whether another round is made.
                            if (isResultFinished())
                                mStop = true;
                            else {
                                setIsResultFinished(finished);
                                mStop = isResultFinished();
                            }
                        }
                        repeatCounter++;
                        Log.e(null, repeatCounter + " repeat counter");
                    }
                } catch (VolleyError vE) {
                    // A network failure ends the loop with a toast; unless the task was cancelled,
                    // onPostExecute still runs and removes the head.
                    Log.e("downloadImagesAsyncTask", "downloadPictures", vE);
                    Utils.showGeneralErrorToast(getContext());
                } catch (JSONException e) {
                    Log.e("downloadImagesAsyncTask", "downloadPictures", e);
                    Utils.showGeneralErrorToast(getContext());
                }

                return null;
            }


            // Shows the cancel view with the server message and binds its cancel action to this
            // task.
            private void notifyDownloading(String msg) {
                Log.d("PictureGalleryFragment", "notifiyDownloading - [" + msg + "]");

                if (getView() == null) {
                    return;
                }

                CancelLoadingView clv = (CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer);

                final AsyncTask task = this;
                clv.setOnCancelRequestListener(new CancelLoadingView.OnCancelRequestListener() {
                    @Override
                    public void onCancelRequest() {
                        swipeRefreshLayout.setEnabled(true);
                        mPictureRequestQueue.clear();
                        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
                        // notifyEnd is run directly to reset refresh, loaders and progress; the
                        // queue was cleared first, so its poll finds nothing and no next page
                        // starts.
                        task.cancel(true);
                        onPostExecute(null);
                        if (mAdapter.getCount() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setEnabled(true);
                        }
                    }
                });
                clv.setMessage(msg);
                clv.requestShow();
            }


            @Override
            public void onPostExecute(Void result) {
                notifyEnd();
            }


            // Stores one page and reports whether the server has finished. A false status means no
            // data and counts as finished.
            private boolean parsePicturesResponse(final PictureUtils.PictureRequest pictureRequest, final JSONObject response) throws JSONException {
                boolean status = response.getBoolean("status");

                // if status is false (result doesn't exits) data doesn't exists
                if (!status) {
                    if (pictureRequest.direction != 0) {
                        // Only a request other than direction 0 marks the bottom as reached.
                        mRequestBotFinished = true;
                    }

                    return true;
                }

                JSONObject data = response.getJSONObject("data").getJSONObject("image_data");

                // missing or true result_finished means there is nothing more to download
                boolean resultFinished = !(!data.isNull("result_finished") && !data.getBoolean("result_finished"));

                JSONArray picturesArray = PictureUtils.checkedPictures(data.getJSONArray("images"));

                if (resultFinished) {
                    setHasBottomLoader(false);

                    if (pictureRequest.direction != 0) {
                        // The bottom counts as reached only when the final page of an older-page
                        // request was empty.
                        mRequestBotFinished = picturesArray.length() == 0;
                    }
                }

                // message from the server, if any
                mMessage = data.isNull("result_message") ? null : data.getString("result_message");

                // nothing received and no message: keep pull to refresh enabled
                if (mMessage == null && picturesArray.length() == 0 && isListEmpty() && resultFinished) {
                    mList.post(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefreshLayout.setEnabled(true);
                        }
                    });
                } else {
                    mList.post(new Runnable() {
                        @Override
                        public void run() {
                            emptyText.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                if (picturesArray.length() != 0) {
                    PictureMeta.insert(picturesArray);
                } else {
                    // When nothing is inserted, the change is signalled by hand so observers of
                    // the picture URI re-query anyway.
                    if (resultFinished) {
                        Application.getResolver().notifyChange(PictureMeta.CONTENT_URI, null);
                    }
                }

                return resultFinished;
            }


            @Override
            protected void onCancelled() {
                setHasBottomLoader(false);
                super.onCancelled();
            }


            // Closes out the head request: stops refresh, hides the footer indicator, cancel view
            // and progress, tells the activity to hide its gallery progress, removes the head and,
            // if another request waits, downloads it with initialLoad false.
            private void notifyEnd() {
                Log.e("PictureGalleryFragment", "notifyEnd() - dokoncil stahovani dat seznamu galerie");

                swipeRefreshLayout.setRefreshing(false);

                setHasBottomLoader(false);

                if (getView() != null) {
                    CancelLoadingView clv = (CancelLoadingView) getView().findViewById(R.id.cancelRequestContainer);
                    clv.requestHide();
                }

                hideProgress();

                FragmentActivityCommunication mainActivity = getActivityCommunication();
                if (mainActivity != null)
                    mainActivity.sendLocalBroadcast("hide.gallery.progress");
                // Removing the head here is what lets a request queued by handleScroll during the
                // download run next.
                mPictureRequestQueue.poll();

                if (mPictureRequestQueue.size() > 0) {
                    Log.e("downloadImagesAsyncTask", "notifyEnd - downloadData... WTF?");
                    downloadData(false, false);
                }

                filterButtonView.setVisibility(getActivityCommunication() != null ? View.VISIBLE : View.GONE);
            }
        };

        Log.d("downloadImagesAsyncTask", "downloadPictures - " + data.toString());

        downloadImagesAsyncTask.execute(data);
    }

    /**
     * An empty queue counts as finished, so the loop stops once the queue is cleared; the catch
     * covers the head being removed by the UI thread between the two peek calls.
     */
    private boolean isResultFinished() {
        synchronized (lock) {
            try {
                if (mPictureRequestQueue.peek() == null)
                    return true;

                return mPictureRequestQueue.peek().finished;
            } catch (NullPointerException e) {
                return true;
            }
        }
    }

    /**
     * Marks the current head; with an empty queue the value is dropped.
     */
    private void setIsResultFinished(boolean value) {
        synchronized (lock) {
            if (mPictureRequestQueue.peek() != null) {
                mPictureRequestQueue.peek().finished = value;
            }
        }
    }

    /**
     * Fetches the video-verification periphery list for the device through the camera API. A
     * non-empty list clears the downloading and error flags, builds the filter and triggers a full
     * reload; an empty or missing list shows the empty text with pull to refresh off and sets the
     * error flag, which keeps the request-media item hidden.
     */
    private void downloadPeripheriesFromNewAPI() {
        VideoverificationListParams params = new VideoverificationListParams();
        params.setServiceId(deviceInterface.getDevice().serverId);
        new CameraApi().videoverificationList(getDevice().type.toString().toUpperCase(), Utils.getXVendorId(), params,
                null, Utils.getXClientVersion(), Utils.getXClientDevice(), new Response.Listener<VideoverificationListResponse>() {
                    @Override
                    public void onResponse(VideoverificationListResponse videos) {
                        try {
                            // A response without data or a periphery list throws here and leaves
                            // the previous list in place.
                            GalleryModel.peripheries = new ArrayList<>(videos.getData().getPeriphery());

                        } catch (NullPointerException e) {
                            Utils.logError("PicturesGallery", e.getMessage());
                        }

                        if ((GalleryModel.peripheries != null) && (GalleryModel.peripheries.size() != 0)) {
                            PicturesGalleryFragment.this.downloadingPeripheries = false;
                            PicturesGalleryFragment.this.peripheriesDownloadErrorOrEmpty = false;
                            setRequestMediaActionVisibility();
                            setFilterButtons();

                            downloadAllPicsFromSelectedPirs();
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setEnabled(false);
                            hideProgress();

                            PicturesGalleryFragment.this.downloadingPeripheries = false;
                            PicturesGalleryFragment.this.peripheriesDownloadErrorOrEmpty = true;
                            setRequestMediaActionVisibility();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Utils.logError("PicturesGallery", error.getMessage());
                        hideProgress();

                        PicturesGalleryFragment.this.downloadingPeripheries = false;
                        PicturesGalleryFragment.this.peripheriesDownloadErrorOrEmpty = true;
                        setRequestMediaActionVisibility();
                    }
                });
    }


    private void enableDrawer() {
        getActivityCommunication().enableDrawer();
    }


    // method to remove cameras from the list
    private void removeCameras(List<VideoverificationlistresponseDataPeriphery> list) {
        // Example: [camera, camera, pir]: at i=0 the first camera is removed, i steps back to -1
        // and forward to 0, the second camera is removed the same way, and pir stays at index 0.
        int i = 0;

        while (i < list.size()) {
            if (list.get(i).getPeripheryType() == VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.CAMERA) {
                list.remove(i);
                i--; // after removing an item all items are shifted to the left, so the next one is at the position i
            }
            i++;
        }
    }

    /**
     * The loader item shows while peripheries download, the request item once they arrived without
     * error, and neither while the periphery list is open or before the menu exists.
     */
    private void setRequestMediaActionVisibility() {
        // only old gallery handle this
        if(!deviceInterface.getDevice().permissionRequestMedia || BuildConfig.FEATURE_NEW_GALLERY)
            return;

        if (menuRequestMediaLoader != null)
            menuRequestMediaLoader.setVisible(downloadingPeripheries && !peripheryListOpened);

        if (menuRequestMedia != null)
            menuRequestMedia.setVisible(!downloadingPeripheries && !peripheriesDownloadErrorOrEmpty && !peripheryListOpened);
    }

    /**
     * Resets mPirFilter so every PIR is selected, taking only PIR-type entries from the camera API
     * list when cameras are enabled and every entry of pirs otherwise, then recounts the
     * selection.
     */
    private void setFilterButtons() {
        if(BuildConfig.FEATURE_CAMERAS) {
            if (GalleryModel.peripheries.size() > 0) {
                animateFilterButtons();
            }

            mPirFilter = new ArrayMap<>();

            for (VideoverificationlistresponseDataPeriphery periphery : GalleryModel.peripheries) {
                if (periphery.getPeripheryType() == VideoverificationlistresponseDataPeriphery.PeripheryTypeEnum.PIR) {
                    mPirFilter.put(periphery.getObjectDeviceId(), true);
                }
            }
        } else {
            if(pirs.size() > 0) {
                animateFilterButtons();
            }

            mPirFilter = new ArrayMap<>();

            for (Periphery periphery : pirs) {
                mPirFilter.put(periphery.peripheryId, true);
            }
        }
        setupFilterBtn();
    }


    private void animateFilterButtons() {
        Animation fadeOut = new AlphaAnimation(1, 0);  // AlphaAnimation for gone button
        fadeOut.setDuration(300);
        Animation fadeIn = new AlphaAnimation(0, 1);   // AlphaAnimation for visible button
        fadeIn.setDuration(300);

        if (getView() != null) {
            fadeOut.start();
            fadeIn.start();
        }
    }


    /**
     * Builds the form body 'data=' plus a one-element JSON array asking the peripheryData group
     * for pir entries of this device, with the stored periphery checksum. A JSON failure is only
     * printed and leaves the array empty.
     */
    private String createRequest() {
        JSONArray rootRequests = new JSONArray();

        try {
            JSONArray filterData = new JSONArray();
            JSONObject pirDataFilter = new JSONObject();
            pirDataFilter.put("data_type", "pir");
            filterData.put(pirDataFilter);

            JSONObject request = new JSONObject();
            request.put("filter_data", filterData);
            request.put("data_group", "peripheryData");
            if (deviceInterface.getDevice() != null) {
                request.put("service_id", String.valueOf(deviceInterface.getDevice().serverId));

            }
            request.put("checksum", StoreHelper.INSTANCE.getString("PERIPHERY_CHECKSUM"));

            rootRequests.put(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "data=" + rootRequests.toString();
    }


    /**
     * Marks the download in progress and posts the periphery request with no retries; a response
     * is parsed and followed by the picture loading, and peripheriesDownloaded is set even when
     * the response is null. A failure hides the progress, shows a toast and sets the error flag.
     */
    private void downloadPeripheries() {
        downloadingPeripheries = true;
        String data = createRequest();

        Request.INSTANCE.makeRequest("dataUpdate.json", data, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                if (response != null) {
                    parseAndSavePeripheryResponse(response);
                    downloadDataAndPrepareFilter();
                }
                PicturesGalleryFragment.peripheriesDownloaded = true;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                Utils.showGeneralErrorToast(getContext());
                error.printStackTrace();
                PicturesGalleryFragment.this.downloadingPeripheries = false;
                PicturesGalleryFragment.this.peripheriesDownloadErrorOrEmpty = true;
            }
        }, new DefaultRetryPolicy(Request.INSTANCE.getTimeoutInt(), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * With cameras enabled in the old gallery the camera API supplies the peripheries; otherwise
     * the database peripheries feed preparePirFilter(true), which also starts the first download.
     */
    private void downloadDataAndPrepareFilter() {
        if (BuildConfig.FEATURE_CAMERAS && !BuildConfig.FEATURE_NEW_GALLERY) {
            downloadPeripheriesFromNewAPI();
        } else {
            downloadingPeripheries = false;
            setRequestMediaActionVisibility();
            preparePirFilter(true);

            int peripheryCount = 0;


            if (deviceInterface != null) {
                peripheryCount = PeripheryMeta.getPeripheryCount(deviceInterface.getDevice().serverId);
            }
            if (peripheryCount > 0)
                animateFilterButtons();
        }
    }


    /**
     * Stores the periphery list only when status is true and data_status is 'updated'; any other
     * status leaves the database and pirs as they were. The checksum is saved before the list is
     * read, and an empty list only sets the error flag. Ids are collected in order, the rows
     * inserted, and pirs rebuilt by reading each id back from PeripheryMeta before the presenter
     * is told.
     */
    private void parseAndSavePeripheryResponse(JSONObject response) {
        try {
            boolean status = response.getBoolean("status");

            if (!status)
                return;

            JSONObject data = response.getJSONObject("data").getJSONObject("periphery_data");
            // no more data
            if (!data.getString("data_status").equals("updated")) {
                return;
            }
            StoreHelper.INSTANCE.saveString("PERIPHERY_CHECKSUM", data.getString("checksum"));

            data = data.getJSONObject("data");

            if (data.has("peripheries")) {
                String[] serviceIds;
                JSONArray services = data.getJSONArray("peripheries");

                if (services.length() > 0) {
                    serviceIds = new String[services.length()];
                } else {
                    peripheriesDownloadErrorOrEmpty = true;
                    return;
                }


                for (int i = 0; i < services.length(); i++) {
                    JSONObject periphery = services.getJSONObject(i);
                    serviceIds[i] = periphery.getString("periphery_id");
                }

                PeripheryMeta.insert(data.getJSONArray("peripheries"));

                pirs = new ArrayList<>();
                for (String sId : serviceIds) {
                    pirs.add(PeripheryMeta.getPIR(sId));
                }
                mPresenter.pirsLoaded(pirs);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Implements {@link FilterInterface} methods
     */
    @Override
    public void showFilterButton() {
    }


    @Override
    public void setTimeFilter(long timeFilter) {
        this.timeFilter = timeFilter;
    }


    /**
     * Replaces the static map shared by all instances; nothing is reloaded here.
     */
    @Override
    public void setPirFilter(ArrayMap<String, Boolean> mPirFilter) {
        PicturesGalleryFragment.mPirFilter = mPirFilter;
    }


    @Override
    public void showProgress() {
        if (imagesLoaderContainer != null)
            imagesLoaderContainer.setVisibility(View.VISIBLE);

        emptyText.setVisibility(View.INVISIBLE);

    }


    @Override
    public void hideProgress() {
        if (imagesLoaderContainer != null)
            imagesLoaderContainer.setVisibility(View.GONE);
    }


    @Override
    public void showData(MediaGetResponse response, boolean clear) {

    }


    @Override
    public void nextRun(int run) {

    }

    /**
     * Implements {@link OldGalleryView} methods
     */

    @Override
    public void setCallback(GalleryPagePresenter presenter) {
        this.parentPresenter = presenter;
    }


    /**
     * Drops every filter and reloads from scratch: timeFilter becomes -1, stored pictures,
     * checksum, queue and running task are cleared, and an initial download starts, whose request
     * does not use the -1 date.
     */
    @Override
    public void clearFilter() {
        isTimeFiltered = false;
        isDeviceFiltered = false;
        timeFilter = -1;
        isFirstLoad = true;
        clearChecksums();
        mPictureRequestQueue.clear();
        PictureMeta.deleteAll();
        if (downloadImagesAsyncTask != null)
            downloadImagesAsyncTask.cancel(true);
        downloadImagesAsyncTask = null;

        mPictureRequestQueue.add(new PictureUtils.PictureRequest(1, timeFilter));
        downloadData(true, false);
        hideFilterSelection();
        showProgress();
        getActivityCommunication().sendLocalBroadcast("clear.selected.filter");
    }


    @Override
    public void showFilter() {
        mFilterSelectionView.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean isFilterOpen() {
        return false;
    }


    @Override
    public void hideList() {
    }


    @Override
    public void hidePullRefreshing() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onClick(View v) {
    }


    /**
     * Returns null before deviceInterface is set.
     */
    @Override
    public Device getDevice() {
        return deviceInterface == null ? null : deviceInterface.getDevice();
    }


    @Override
    public void setDevice(Device mDevice) {

    }


    @Override
    public ArrayList<Periphery> getPirs() {
        return pirs;
    }


    /**
     * Null when the host activity does not implement FragmentActivityCommunication; onResume and
     * notifyEnd check for that before using it.
     */
    @Override
    public FragmentActivityCommunication getActivityCommunication() {
        return getActivity() instanceof FragmentActivityCommunication ? ((FragmentActivityCommunication) getActivity()) : null;
    }


    @Override
    public void logError(String tag, String message) {
        Log.e(tag, message);
    }


    @Override
    public void updateFragment(MediaGetResponse response) {

    }

    @Override
    public void showGeneralError() {

    }

    @Override
    public void showListIfDataAreLoaded() {

    }

    @Override
    public void showEmptyView() {

    }
}
