/*
 * Shows a device's photos and videos full screen in a swipeable pager and lets the user request a
 * higher-quality photo, share, save or remove the current item. The data comes from static lists
 * in GalleryModel, and there are two modes. In gallery mode GalleryModel.mediaList is shown with
 * an extra loading page at each end, so page p shows mediaList[p-1]. In event mode the media of
 * GalleryModel.eventsList are shown one page per item. Each page selection updates the toolbar
 * title, the HQ, share and remove icons and the right-hand detail drawer, and asks
 * MediaDetailPresenter for more data when needed. Page fragments report back through one shared
 * MediaPageListener, and two Handler loops poll the presenter while HQ requests or expected media
 * are pending.
 */
package cz.talsazo.myjablotron.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;

import cz.talsazo.myjablotron.common.Constants;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.LockableViewPager;
import cz.talsazo.myjablotron.common.MediaDownloader;
import cz.talsazo.myjablotron.common.TextHelper;
import cz.talsazo.myjablotron.common.ToastLocalDebug;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.MediaDetailFragment;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialogType;
import cz.talsazo.myjablotron.fragments.gallery.PhotoDetailFragment;
import cz.talsazo.myjablotron.fragments.gallery.VideoDetailFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.model.HqPhotoTimeout;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.gallery.MediaDetailPresenter;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaDetailView;
import cz.talsazo.myjablotron.mvp.view.gallery.MediaPageView;

import io.swagger.client.model.EventmediaInner;
import io.swagger.client.model.GetPhotoParams;
import io.swagger.client.model.MediaDetailStructure;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.jablonet.mobile.BuildConfig;
import net.jablonet.mobile.R;

/**
 * Serves as the MVP view for MediaDetailPresenter, as the click handler for the bottom action
 * icons and as host of the wait dialog for DeviceInterface.
 */
public class MediaDetailActivity extends JAActivity
        implements MediaDetailView, View.OnClickListener, DeviceInterface.WaitFragmentInterface {
    public static final String TAG = "MediaDetailActivity";
    /**
     * Used for closing and checking the drawer in onBackPressed; onClick opens it with Gravity.END
     * directly, so both must stay on the same side.
     */
    private static final int DRAWER_POSITION = Gravity.END; //Drawer is on right side

    /**
     * Local broadcast action that makes this screen rebuild its pages; notifyAdapter sends a
     * different action, "mediaList-changed-content", to other receivers.
     */
    public final static String ACTION_MEDIA_CHANGED = "mediaList-changed";

    private DrawerLayout mDrawerLayout;

    private MediaDetailPresenter mPresenter;
    private Device device;
    /**
     * Id of the medium the screen was opened on; only used to pick the first page and carried
     * through saved state.
     */
    private String id;
    /**
     * Selects the data source: mediaList with two loading pages when true, eventsList media when
     * false.
     */
    private boolean isGallery;
    /**
     * Set when the whole screen shows a deleted medium; it hides share, remove and more, and makes
     * isControlsAvailable return true.
     */
    private boolean isDeleted = false;
    /**
     * True only for an instance restored from saved state; onResume then refreshes the adapter
     * unconditionally.
     */
    private boolean mIsRecreated;
    /**
     * Page index of the opened medium. getItem compares video pages against it and then sets it to
     * -1, so only the first video fragment built can be marked as first. isFirstPage returns its
     * current value.
     */
    private  int firstPositionID;
    /**
     * Periphery key used by setRemoveMediaPermissions; pageSelected replaces it with the device of
     * each gallery item.
     */
    private String objectDeviceId;

    private Toolbar mTopToolbar;
    private ViewGroup actionsPanel;
    private RelativeLayout layoutHq;
    private FrameLayout actionRemoveLayout, actionShareLayout;
    private ImageView actionHq, actionShare, actionMore, actionQuality, actionRemove;
    private SpinKitView actionHqSpinKit;
    /**
     * Whether the remove icon may be shown. Set from the intent, then from the media type in
     * showHideRemoveIcon and from the periphery permission.
     */
    private boolean canRemoveMedium;

    /**
     * Adapter whose page count and items are read straight from GalleryModel, so it must be
     * notified whenever those lists change.
     */
    private PagerAdapter mAdapter;
    private LockableViewPager mPager;

    /**
     * Fragment currently shown, assigned through onCurrentPageChanged; stays null until the first
     * page reports itself.
     */
    private MediaPageView currentPage;
    private MediaDetailFragment mediaDetailFragment;

    private MediaPageView.MediaPageListener mediaPageListener;

    /**
     * Mirrors whether the toolbar and action panel are shown, so onToggleControlsVisibility knows
     * which way to switch.
     */
    private boolean controlsVisible;

    private TextView currentVideoTime, remainingVideoTime;

    /**
     * Width passed to photo fragments; the fresh-launch path defaults it to 200.
     */
    private int thumbnailWidth;

    /**
     * Fraction of the screen width the drawer takes in portrait; for example 1080 px wide gives a
     * 918 px drawer.
     */
    private final double drawerCoefficient = 0.85;

    /**
     * Non-null only between onHandlerStart and onHandlerStop. The runnable and nextRun check it,
     * so a stopped loop does not post itself again.
     */
    private Handler handler;
    private Runnable handlerRunnable;
    private WaitDialog dialog;

    /**
     * When false, back does nothing except close an open drawer.
     */
    private boolean backEnabled = true;

    /**
     * These two timestamps and firstRecordId are only forwarded to MediaDetailPresenter.update by
     * the 15-second poll.
     */
    private long firstRecordTimestamp = 0;
    private long lastRecordTimestamp = 0;

    private String firstRecordId = null;

    /**
     * Ids removed during this visit; onBackPressed returns them to the caller as the result.
     */
    private ArrayList<String> deletedMedia = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the intent extras. A restored instance reads the same keys that
        // onSaveInstanceState wrote, plus isRecreated, which is true only in saved state.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();
            id = intent.getStringExtra("id");
            objectDeviceId = intent.getStringExtra("objectDeviceId");
            canRemoveMedium = intent.getBooleanExtra("canRemoveMedium", false);
            isDeleted = intent.getBooleanExtra("isDeleted", false);
            device = (Device) intent.getSerializableExtra("device");
            isGallery = intent.getBooleanExtra("isGallery", false);
            thumbnailWidth = intent.getIntExtra("thumbnailWidth", 200); //default thumbnail width 200
            firstRecordTimestamp = intent.getLongExtra("firstRecordTimestamp", 0);
            lastRecordTimestamp = intent.getLongExtra("lastRecordTimestamp", 0);
            firstRecordId = intent.getStringExtra("firstId");
            mIsRecreated = false;
        }
        else
        {
            id = savedInstanceState.getString("id");
            objectDeviceId = savedInstanceState.getString("objectDeviceId");
            canRemoveMedium = savedInstanceState.getBoolean("canRemoveMedium", false);
            isDeleted = savedInstanceState.getBoolean("isDeleted", false);
            device = (Device) savedInstanceState.getSerializable("device");
            isGallery = savedInstanceState.getBoolean("isGallery");
            mIsRecreated = savedInstanceState.getBoolean("isRecreated");
            thumbnailWidth = savedInstanceState.getInt("thumbnailWidth");
            firstRecordTimestamp = savedInstanceState.getLong("firstRecordTimestamp", 0);
            lastRecordTimestamp = savedInstanceState.getLong("lastRecordTimestamp", 0);
            firstRecordId = savedInstanceState.getString("firstId");
        }

        // The layout must be in place before any findViewById call below.
        setContentView(R.layout.activity_media_detail);
        setupTopActionBar();

        currentVideoTime = (TextView) findViewById(R.id.media_detail_video_currentTime);
        remainingVideoTime = (TextView) findViewById(R.id.media_detail_video_totalTime);

        // The listener must exist before the adapter builds fragments, because getItem passes
        // mediaPageListener to every page.
        addMediaPagerListener();
        mPager = (LockableViewPager) findViewById(R.id.pager);
        mAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current page alive.
        mPager.setOffscreenPageLimit(3);
        mPager.requestLayout();

        mPresenter = new MediaDetailPresenter(this);

        // Kept in a field because notifyAdapter and the end of onCreate call onPageSelected on it
        // directly.
        pageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageSelected(int position)
            {
                pageSelected(position);
            }
        };
        mPager.addOnPageChangeListener(pageChangeListener);


        mPresenter.initialize();

        // The periphery list is needed by setRemoveMediaPermissions; it is fetched only in gallery
        // mode and only when missing or empty.
        if (isGallery && (GalleryModel.peripheries == null || GalleryModel.peripheries.isEmpty()))
        {
            mPresenter.downloadPeripheriesFromNewAPI(device);
        }

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupNavigationDrawer();

        setupIcons();

        // In gallery mode the index is shifted past the leading loading page. For example, an id
        // at mediaList index 4 opens page 5. An unknown id opens page 1 in gallery mode and page 0
        // in event mode.
        firstPositionID = getMediaPositionById(id);
        mPager.setCurrentItem(firstPositionID);
        // ViewPager reports a selection only when the page changes, so opening at page 0 would
        // dispatch nothing. Calling the listener here sets up the title and icons in every case.
        pageChangeListener.onPageSelected(mPager.getCurrentItem());
        // Matches the toolbar and panel, which start out visible.
        controlsVisible = true;

        // Register to receive media list change broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter(ACTION_MEDIA_CHANGED));
    }

    /**
     * Looks up the periphery whose objectDeviceId matches, uses its createVideoclip permission as
     * the remove permission and stops at the first match. The icons are rebuilt only when the
     * value actually changes.
     */
    @Override
    public void setRemoveMediaPermissions()
    {
        if (GalleryModel.peripheries.size() > 0)
        {
            for (VideoverificationlistresponseDataPeriphery p : GalleryModel.peripheries)
            {
                if (p.getObjectDeviceId().equals(objectDeviceId))
                {
                    boolean newPerm = p.getPermission().getCreateVideoclip();
                    if (canRemoveMedium != newPerm)
                    {
                        canRemoveMedium = newPerm;
                        // setupIcons applies the new value to the remove icon's visibility.
                        setupIcons();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Sends the media stream URI to one explicit activity chosen in the share dialog. The
     * component and package both name that app, so the system shows no chooser.
     */
    @Override
    public void openShareIntent(String packageName, String activityName, String type, Uri uri)
    {
        Intent shareIntent = new Intent();
        shareIntent.setComponent(new ComponentName(packageName, activityName));
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setPackage(packageName);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivityContext().startActivity(shareIntent);
    }

    /**
     * Rebuilds every page when ACTION_MEDIA_CHANGED arrives. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "onReceive: " + ACTION_MEDIA_CHANGED);
            if (mAdapter != null)
            {
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Removal is allowed for videos only, so any other media type clears canRemoveMedium before
     * the icons are redone.
     */
    public void showHideRemoveIcon(MediaDetailStructure media) {
        GalleryModel.MediaType type = GalleryModel.MediaType.fromString(media.getType());
        canRemoveMedium = type.equals(GalleryModel.MediaType.VIDEO);
        setupIcons();
    }

    /**
     * Looks the views up again on every call. It only ever hides the share and remove layouts;
     * making them visible again is left to showShareButton and showRemoveButton, which
     * pageSelected calls.
     */
    private void setupIcons(){
        actionsPanel = (ViewGroup)findViewById(R.id.media_detail_actions_panel);
        layoutHq = (RelativeLayout)findViewById(R.id.media_detail_action_hq_layout);

        actionShareLayout = (FrameLayout)findViewById(R.id.media_detail_action_share_layout);
        actionShare = (ImageView)findViewById(R.id.media_detail_action_share);
        // Share is hidden both for a page deleted while viewing and for a screen opened on a
        // deleted medium.
        if ((currentPage != null && currentPage.isDeleted()) || isDeleted)
        {
            actionShareLayout.setVisibility(View.GONE);
        }
        else
        {
            actionShare.setOnClickListener(this);
        }

        actionRemoveLayout = (FrameLayout)findViewById(R.id.media_detail_action_remove_layout);
        actionRemove = (ImageView)findViewById(R.id.media_detail_action_remove);

        // Remove needs the permission and a medium that is not deleted.
        if (!canRemoveMedium  || (currentPage != null && currentPage.isDeleted()) || isDeleted ) {
            actionRemoveLayout.setVisibility(View.GONE);
        } else {
            actionRemove.setOnClickListener(this);
        }
        if (isDeleted)
        {
            findViewById(R.id.media_detail_action_more_layout).setVisibility(View.GONE);
        }

        actionHqSpinKit = (SpinKitView) findViewById(R.id.media_detail_action_hq_spinKitView);
        actionHq = (ImageView) findViewById(R.id.media_detail_action_hq_button);
        actionHq.setOnClickListener(this);

        // With the HQ photo feature turned off, the HQ control stays hidden whatever pageSelected
        // asks for later, because the show methods also check the flag.
        if (!BuildConfig.FEATURE_HQ_PHOTO)
        {
            hideHqButton();
        }

        actionQuality = (ImageView)findViewById(R.id.media_detail_action_quality);
        actionQuality.setOnClickListener(this);

        actionMore = (ImageView)findViewById(R.id.media_detail_action_more);
        actionMore.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private View mDrawerViewLayout;
    /**
     * Sizes the detail drawer by the display rotation: half the width in landscape (a 1920 px wide
     * screen gives 960 px) and drawerCoefficient of it in portrait.
     */
    private void setupNavigationDrawer(){
        mDrawerViewLayout = findViewById(R.id.navigationDrawerContainer);

        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();

        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            int mDrawerViewLayoutWidth = getResources().getDisplayMetrics().widthPixels / 2;
            DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams)mDrawerViewLayout.getLayoutParams();
            layoutParams.width = mDrawerViewLayoutWidth;
            mDrawerViewLayout.setLayoutParams(layoutParams);
        } else {
            int mDrawerViewLayoutWidth = (int) (getResources().getDisplayMetrics().widthPixels * drawerCoefficient);
            DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) mDrawerViewLayout.getLayoutParams();
            layoutParams.width = mDrawerViewLayoutWidth;
            mDrawerViewLayout.setLayoutParams(layoutParams);
        }
        // Locked closed so a swipe cannot open it; the more icon still opens it from code in
        // onClick.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, mDrawerViewLayout);
        mDrawerLayout.setFocusableInTouchMode(false);
    }

    /**
     * Gathers the details of the current item and shows them in the right-hand drawer. In gallery
     * mode they come from mediaList[position-1] and its event. In event mode the event-level
     * fields of eventsList are used, with the invoker name taken from the current medium.
     */
    public void changeRightDrawerLayout(){
        // url, invokerName, startDate, endDate, eventName

        String url, invokerName, startDate, endDate, eventName, sectionName, eventInvokerName;
        boolean isEvent = false;

        if (isGallery){
            MediaDetailStructure mediaDetailStructure = GalleryModel.mediaList.get(getPagerPosition() -1);
            url = mediaDetailStructure.getId();
            invokerName = mediaDetailStructure.getInvokerName();
            startDate = mediaDetailStructure.getDate();
            // Without an event the drawer gets only the medium's id, invoker and date; the other
            // fields are null.
            if (mediaDetailStructure.getEvent()==null){
                isEvent = false;
                endDate = null;
                eventName = null;
                sectionName = null;
                eventInvokerName = null;
            } else {
                eventName = mediaDetailStructure.getEvent().getEventText();
                endDate = mediaDetailStructure.getEvent().getDate();
                sectionName = mediaDetailStructure.getEvent().getSectionName();
                eventInvokerName = mediaDetailStructure.getEvent().getInvokerName();
                // isEvent is true only when the invoker type equals "USER", ignoring case; a null
                // type counts as false.
                if (mediaDetailStructure.getEvent().getInvokerType() != null && mediaDetailStructure.getEvent().getInvokerType().equalsIgnoreCase("USER"))
                {
                    isEvent = true;
                }
                else
                {
                    isEvent = false;
                }
            }
        } else {
            url = GalleryModel.eventsList.getId();
            invokerName = GalleryModel.eventsList.getMedia().get(getPagerPosition()).getInvokerName();
            startDate = GalleryModel.eventsList.getDate();
            // The event list has a single date, so start and end are the same in event mode.
            endDate = GalleryModel.eventsList.getDate();
            eventName = GalleryModel.eventsList.getEventText();
            sectionName = GalleryModel.eventsList.getSectionName();
            eventInvokerName = GalleryModel.eventsList.getInvokerName();
            if (GalleryModel.eventsList.getInvokerType() != null && GalleryModel.eventsList.getInvokerType().equalsIgnoreCase("USER"))
            {
                isEvent = true;
            }
            else
            {
                isEvent = false;
            }
        }

        // One drawer fragment is created on first use and then refilled for each page, so its
        // state follows the current item.
        if (mediaDetailFragment == null) {
            mediaDetailFragment = MediaDetailFragment.newInstance(url, invokerName, startDate, endDate, eventName, sectionName, eventInvokerName, isEvent);
        } else {
            mediaDetailFragment.setupMediaDetailFragment(url, invokerName, startDate, endDate, eventName, sectionName, eventInvokerName, isEvent);
        }

        Utils.replaceFragment(getSupportFragmentManager(), mediaDetailFragment, R.id.navigationDrawerContainer, "MediaDetailFragment", false);
    }

    /**
     * Builds the single listener shared by every page fragment. Through it the pages report which
     * page is active, switch the overlay controls and video time labels, and drive the HQ, share
     * and remove icons.
     */
    private void addMediaPagerListener()
    {
        mediaPageListener = new MediaPageView.MediaPageListener()
        {
            @Override
            public void onCurrentPageChanged(MediaPageView newActivePage)
            {
                // Every page change passes through here, so the drawer content always follows the
                // fragment that became active.
                currentPage = newActivePage;
                changeRightDrawerLayout();
            }

            @Override
            public void onShowControls(boolean showTimeControls)
            {
                controlsVisible = true;
                actionsPanel.setVisibility(View.VISIBLE);
                mTopToolbar.setVisibility(View.VISIBLE);

                if (showTimeControls)
                {
                    // Time labels appear when the current page is not deleted, or when the whole
                    // screen was opened as deleted.
                    if (((currentPage == null) || !currentPage.isDeleted()) || isDeleted)
                    {
                        currentVideoTime.setVisibility(View.VISIBLE);
                        remainingVideoTime.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    currentVideoTime.setVisibility(View.GONE);
                    remainingVideoTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHideControls()
            {
                controlsVisible = false;
                mTopToolbar.setVisibility(View.GONE);
                actionsPanel.setVisibility(View.GONE);
                currentVideoTime.setVisibility(View.GONE);
                remainingVideoTime.setVisibility(View.GONE);
            }

            @Override
            public void onToggleControlsVisibility(boolean showTimeControls)
            {
                // Uses the controlsVisible flag rather than the views, so both must be kept in
                // step by onShowControls and onHideControls.
                if (controlsVisible) onHideControls();
                else onShowControls(showTimeControls);
            }

            @Override
            public void onVideoCurrentTimeChanged(String current)
            {
                currentVideoTime.setText(current);
            }

            @Override
            public void onVideoRemainingTimeChanged(String remaining)
            {
                remainingVideoTime.setText(remaining);
            }

            @Override
            public void onSetVideoTimeVisibility(boolean isVisible)
            {
                if (isVisible)
                {
                    currentVideoTime.setVisibility(View.VISIBLE);
                    remainingVideoTime.setVisibility(View.VISIBLE);
                }
                else
                {
                    currentVideoTime.setVisibility(View.GONE);
                    remainingVideoTime.setVisibility(View.GONE);
                }

            }

            // Controls are offered only when a video URL is known for the current item. A deleted
            // screen always allows them.
            @Override
            public boolean isControlsAvailable()
            {
                if (isDeleted) return true;

                Uri uri = null;
                String url;
                String id;
                if (isGallery)
                {
                    try
                    {
                        int pagerPosition = getPagerPosition();
                        // The loading pages at each end have no media, so for example page 0 or
                        // the last page gives a null URL and a false result.
                        if (pagerPosition > 0 && pagerPosition < (getPagesCount() - 1))
                        {
                            id = GalleryModel.mediaList.get(pagerPosition - 1).getId();
                            // videoUrls is keyed by media id. A missing entry makes .url throw
                            // NullPointerException, which is caught below and reported as no
                            // controls.
                            url = GalleryModel.videoUrls.get(id).url;
                        }
                        else
                        {
                            url = null;
                        }
                    }
                    catch (NullPointerException e)
                    {
                        return false;
                    }
                    if (url != null) uri = Uri.parse(url);
                }
                else
                {
                    try
                    {
                        id = GalleryModel.eventsList.getMedia().get(getPagerPosition()).getId();
                        url = GalleryModel.videoUrls.get(id).url;
                    }
                    catch (NullPointerException e)
                    {
                        return false;
                    }
                    if (url != null) uri = Uri.parse(url);
                }

                return uri != null;
            }

            @Override
            public void onHideHqButton() {
                hideHqButton();
            }

            @Override
            public void onShowHqRequestButton() {
                showSdButton();
            }

            @Override
            public void onShowHqProgressButton() {
                showHqLoadingButton();
            }

            @Override
            public void onShowHqQualityButton() {
                showHqButton();
            }

            @Override
            public void onShowShareButton() {
                showShareButton();
            }

            @Override
            public void onHideShareButton() {
                hideShareButton();
            }

            @Override
            public void onShowRemoveButton() {
                showRemoveButton();
            }

            @Override
            public void onHideRemoveButton() {
                hideRemoveButton();
            }
        };
    }

    /**
     * Lets pages stop horizontal swiping, for example while a video is being handled; it is
     * ignored before the pager exists.
     */
    public void setSwipeEnabled(boolean allowed)
    {
        if (mPager != null) mPager.swipeAllowed = allowed;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putSerializable("device", device);
        outState.putString("id", id);
        outState.putBoolean("isGallery", isGallery);
        // Written as true so the restored instance knows it was recreated and refreshes all pages
        // in onResume.
        outState.putBoolean("isRecreated", true);
        outState.putInt("thumbnailWidth", thumbnailWidth);
        outState.putString("objectDeviceId", objectDeviceId);
        outState.putBoolean("canRemoveMedium", canRemoveMedium);
        outState.putBoolean("isDeleted", isDeleted);
        outState.putLong("firstRecordTimestamp", firstRecordTimestamp);
        outState.putLong("lastRecordTimestamp", lastRecordTimestamp);
        outState.putString("firstId", firstRecordId);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Starts the 15-second poll; onPause and onStop stop it again.
        onHandlerStart();

        if (mIsRecreated)
        {
            mAdapter.notifyDataSetChanged();
        }
        else
        {
            if (isGallery)
            {
                // A gallery adapter has two more pages than media. For example, 10 media should
                // give 12 pages; any other count means the list changed while the screen was away.
                if (GalleryModel.mediaList.size() + 2 != mAdapter.getCount()) mAdapter.notifyDataSetChanged();
            }
            else
            {
                if (GalleryModel.eventsList.getMedia().size() != mAdapter.getCount()) mAdapter.notifyDataSetChanged();
            }
        }

        // Permission or deletion may have changed while the screen was away; this path can only
        // hide the remove icon, not show it.
        if (!canRemoveMedium  || (currentPage != null && currentPage.isDeleted()) || isDeleted ) {
            actionRemoveLayout.setVisibility(View.GONE);
        } else {
            actionRemove.setOnClickListener(this);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        onHandlerStop();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Both onPause and onStop stop the poll; the second call removes nothing, because the
        // handler is already null.
        onHandlerStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // Up navigation finishes directly, so unlike onBackPressed no deletedMedia result is
            // set.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Handler is used for live updating.
    public void onHandlerStart(){
        // A new Handler and runnable are made on each start. The runnable reposts itself through
        // nextRun every 15 seconds for as long as handler is non-null.
        handler = new Handler();
        handlerRunnable = new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    // The presenter is asked to refresh only while the HQ feature is on and at
                    // least one HQ request is pending.
                    if (BuildConfig.FEATURE_HQ_PHOTO && GalleryModel.hqPhotoTimeouts != null && GalleryModel.hqPhotoTimeouts.size() > 0) {
                        mPresenter.update(isGallery, firstRecordId, firstRecordTimestamp, lastRecordTimestamp);
                    }
                    nextRun(false);
                }
            }
        };
        // The first check runs 15 seconds after start, not at once.
        nextRun(false);
    }

    /**
     * Cancels the pending run and clears the handler, so a run already in progress does not
     * reschedule itself. It also cancels the 30-second request for expected media.
     */
    public void onHandlerStop(){
        if (handler != null && handlerRunnable != null) {
            handler.removeCallbacks(handlerRunnable);
        }
        if (handler != null) {
            handler = null;
        }

        newMediaHandler.removeCallbacks(newMediaRunnable);
    }

    /**
     * 30000 ms, which is 30 seconds between repeated requests for expected media.
     */
    private final int newMediaRequestTime = 30000;
    private final Handler newMediaHandler = new Handler();
    /**
     * Asks for data before the first mediaList entry and reschedules itself every 30 seconds until
     * pageSelected or onHandlerStop removes it. It is started only while an EXPECTED item is
     * shown.
     */
    final Runnable newMediaRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.getPreviousData(GalleryModel.mediaList.get(0).getDate(), GalleryModel.mediaList.get(0).getId());
            newMediaHandler.postDelayed(this, newMediaRequestTime);
        }
    };

    /**
     * Delay is 0 when immediate, otherwise 15000 ms; nothing is posted once the poll has been
     * stopped.
     */
    @Override
    public void nextRun(boolean isImmediate)
    {
        if (handler != null) {
            handler.postDelayed(handlerRunnable, isImmediate ? 0 : 15000);
        }
    }

    /**
     * Only the page currently shown is updated; a result for any other id is dropped here.
     */
    @Override
    public void updatePicture(String id, String url)
    {
        if (currentPage.getMediaId().equals(id)) {
            currentPage.updatePicture(url);
        }
    }

    /**
     * The loading pages at either end have no media, so nothing is marked. Otherwise the model
     * item is set to HD, so later selections of this page show the HQ indicator too.
     */
    @Override
    public void setHqLoaded(String id)
    {
        if (isGallery && (getPagerPosition() == 0 || getPagerPosition() == getPagesCount() - 1)) return;
        if (isGallery)
        {
            MediaDetailStructure mediaDetailStructure = GalleryModel.mediaList.get(getPagerPosition() -1);
            if (mediaDetailStructure.getId().equals(id))
            {
                mediaDetailStructure.setQuality(GetPhotoParams.EventMediaQualityEnum.HD);
                showHqButton();
            }
        }
        else
        {
            EventmediaInner media = GalleryModel.eventsList.getMedia().get(getPagerPosition());
            if (media.getId().equals(id))
            {
                media.setQuality(GetPhotoParams.EventMediaQualityEnum.HD);
                showHqButton();
            }
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onHqTimeout(String id)
    {
        // Same boundary guard as setHqLoaded. A timeout for the shown item puts the request button
        // back and shows the download-error message, formatted with a fixed name.
        if (isGallery && (getPagerPosition() == 0 || getPagerPosition() == getPagesCount() - 1)) return;
        if (isGallery)
        {
            MediaDetailStructure mediaDetailStructure = GalleryModel.mediaList.get(getPagerPosition() -1);
            if (mediaDetailStructure.getId().equals(id))
            {
                showSdButton();
                Utils.showToast(String.format(getString(R.string.devices_detail_pictures_message_error_download_hq), "Example Security Ltd."), Toast.LENGTH_LONG);
            }
        }
        else
        {
            EventmediaInner media = GalleryModel.eventsList.getMedia().get(getPagerPosition());
            if (media.getId().equals(id))
            {
                showSdButton();
                Utils.showToast(String.format(getString(R.string.devices_detail_pictures_message_error_download_hq), "Example Security Ltd."), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Builds a HqPhotoTimeout from the id alone and removes the equal entry from the shared
     * pending list. When the list is empty, the 15-second poll stops calling presenter.update.
     */
    @Override
    public void removeMediaRequest(String id)
    {
        GalleryModel.hqPhotoTimeouts.remove(new HqPhotoTimeout(id));
    }


    /**
     * Runs for every selected page and for direct calls from onCreate and notifyAdapter. Gallery
     * pages first decide whether more data must be requested. Both modes then set the title, the
     * HQ icon state and the share and remove icons for the item shown.
     */
    private void pageSelected(int position)
    {
        boolean isRequested = false;

        if (isGallery)
        {
            boolean isExpectedAvail = false;
            // Page 0 is the leading loading page: it asks for data before the first non-EXPECTED
            // item, unless a load is already running.
            if (position == 0)
            {
                if (!GalleryModel.loadRequest && GalleryModel.mediaList != null)
                {
                    int index = 0;
                    boolean found = false;
                    // Walks from index 0 past EXPECTED entries. For example, two EXPECTED items
                    // followed by a normal one stop at index 2, and a null entry also stops the
                    // walk.
                    while (!found)
                    {
                        if (GalleryModel.mediaList.get(index) != null)
                        {
                            if (!GalleryModel.mediaList.get(index).getStatus().equals(GalleryModel.MediaStatus.EXPECTED.name()))
                            {
                                found = true;
                            }
                            else
                            {
                                index ++;
                            }
                        }
                        else
                        {
                            found = true;
                        }
                    }

                    if (GalleryModel.mediaList.get(index) != null)
                    {
                        mPresenter.getPreviousData(GalleryModel.mediaList.get(index).getDate(), GalleryModel.mediaList.get(index).getId());
                    }
                }

                isExpectedAvail = false;
            }
            else if (position == mAdapter.getCount() - 1)
            {
                if (!GalleryModel.loadRequest
                        && GalleryModel.mediaList != null
                        && GalleryModel.mediaList.get(GalleryModel.mediaList.size() - 1) != null)
                {
                    mPresenter.getNextData(GalleryModel.mediaList.get(GalleryModel.mediaList.size() - 1).getDate(), GalleryModel.mediaList.get(GalleryModel.mediaList.size() - 1).getId());
                }

                isExpectedAvail = false;
            }
            else
            {
                // An inner page whose item is still EXPECTED requests data around it and turns on
                // the 30-second repeat.
                for (int i = 0; i < GalleryModel.mediaList.size(); i ++)
                {
                    if (GalleryModel.mediaList.get(i).getStatus().equals(GalleryModel.MediaStatus.EXPECTED.name()))
                    {
                        if (i == position - 1)
                        {
                            mPresenter.getPreviousData(GalleryModel.mediaList.get(i).getDate(), GalleryModel.mediaList.get(i).getId());
                            isExpectedAvail = true;
                        }
                    }
                }
            }

            // The old callback is removed before posting, so at most one repeat is pending.
            if (isExpectedAvail)
            {
                newMediaHandler.removeCallbacks(newMediaRunnable);
                newMediaHandler.postDelayed(newMediaRunnable, newMediaRequestTime);
            }
            else
            {
                newMediaHandler.removeCallbacks(newMediaRunnable);
            }

            // Loading pages get an empty title and skip the icon updates.
            if (position == 0 || position == mAdapter.getCount() - 1)
            {
                setTopActionBarTitle("");
                return;
            }

            MediaDetailStructure media =  GalleryModel.mediaList.get(position - 1);
            if (media != null)
            {
                if (media.getInvokerName() != null && !media.getInvokerName().isEmpty())
                {
                    // The date is formatted in the device's zone offset, with the invoker name on
                    // a second line when there is one.
                    setTopActionBarTitle(TextHelper.formatDayAndTime(media.getDate(), device.zoneOffset) + "\n" + media.getInvokerName());
                }
                else
                {
                    setTopActionBarTitle(TextHelper.formatDayAndTime(media.getDate(), device.zoneOffset));
                }

                // An item counts as requested when any pending HQ timeout carries its id.
                if (GalleryModel.hqPhotoTimeouts != null)
                {
                    for (HqPhotoTimeout timeout : GalleryModel.hqPhotoTimeouts)
                    {
                        if (media.getId().equals(timeout.getId()))
                        {
                            isRequested = true;
                        }
                    }
                }

                // SD and not requested shows the request button. SD and requested shows progress.
                // HD shows the quality indicator. Any other quality, including null, hides the
                // control.
                if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && !isRequested)
                {
                    mediaPageListener.onShowHqRequestButton();
                }
                else if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && isRequested)
                {
                    mediaPageListener.onShowHqProgressButton();
                }
                else if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.HD)
                {
                    mediaPageListener.onShowHqQualityButton();
                }
                else
                {
                    mediaPageListener.onHideHqButton();
                }
                // Deleted items cannot be shared or removed.
                if (media.getStatus().equals(GalleryModel.MediaStatus.DELETED.name()))
                {
                    mediaPageListener.onHideShareButton();
                    mediaPageListener.onHideRemoveButton();
                }
                else
                {
                    mediaPageListener.onShowShareButton();

                    objectDeviceId = media.getObjectDeviceId();
                    // The media type decides first (videos may be removed, other types may not),
                    // then the device's permission from the periphery list, as when the screen opens.
                    showHideRemoveIcon(media);
                    setRemoveMediaPermissions();

                    // Only the outcome of both steps above decides; the remove button was hidden
                    // earlier through setupIcons when the value became false.
                    if (canRemoveMedium) {
                        mediaPageListener.onShowRemoveButton();
                    }
                }
            }
        }
        else
        {
            // Event mode leaves without changing anything when the event, its media or the
            // selected entry is missing.
            if (GalleryModel.eventsList == null
                    || GalleryModel.eventsList.getMedia() == null
                    || GalleryModel.eventsList.getMedia().get(position) == null) return;

            // Event pages map one to one to media, so no offset is applied.
            EventmediaInner media = GalleryModel.eventsList.getMedia().get(position);
            if (media != null)
            {
                if (media.getInvokerName() != null && !media.getInvokerName().isEmpty())
                {
                    setTopActionBarTitle(TextHelper.formatDayAndTime(media.getDate(), device.zoneOffset) + "\n" + media.getInvokerName());
                }
                else
                {
                    setTopActionBarTitle(TextHelper.formatDayAndTime(media.getDate(), device.zoneOffset));
                }

                if (GalleryModel.hqPhotoTimeouts != null)
                {
                    for (HqPhotoTimeout timeout : GalleryModel.hqPhotoTimeouts)
                    {
                        if (media.getId().equals(timeout.getId()))
                        {
                            isRequested = true;
                        }
                    }
                }

                if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && !isRequested)
                {
                    mediaPageListener.onShowHqRequestButton();
                }
                else if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && isRequested)
                {
                    mediaPageListener.onShowHqProgressButton();
                }
                else if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.HD)
                {
                    mediaPageListener.onShowHqQualityButton();
                }
                else
                {
                    mediaPageListener.onHideHqButton();
                }

                if (media.getStatus().equals(GalleryModel.MediaStatus.DELETED.name()))
                {
                    mediaPageListener.onHideShareButton();
                    mediaPageListener.onHideRemoveButton();
                }
                else
                {
                    mediaPageListener.onShowShareButton();

                    // In event mode removal is offered for every non-deleted medium that is not a
                    // picture, when canRemoveMedium allows it.
                    if (canRemoveMedium && GalleryModel.MediaType.fromString(media.getType()) != GalleryModel.MediaType.PICTURE) {
                        mediaPageListener.onShowRemoveButton();
                    }
                }
            }
        }
    }

    /**
     * The title is hidden in favour of a custom text view that setTopActionBarTitle fills; the up
     * arrow is handled in onOptionsItemSelected.
     */
    private void setupTopActionBar()
    {
        mTopToolbar = (Toolbar) findViewById(R.id.top_toolbar);
        setSupportActionBar(mTopToolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_media_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(R.layout.actionbar_gallery_detail_text_title);
    }

    /**
     * Must run after setupTopActionBar has installed the custom view. The text may hold two lines:
     * the date and the invoker.
     */
    private void setTopActionBarTitle(String newTitle)
    {
        ((TextView) getSupportActionBar().getCustomView().findViewById(R.id.actionbar_text_title)).setText(newTitle);
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public void setDevice(Device mDevice) {
        this.device = mDevice;
    }

    /**
     * Marks the shown page, records the id for the result and sets DELETED in the model, so later
     * selections of this page hide share and remove. It uses the current pager position, so it
     * assumes the deleted item is the one on screen.
     */
    @Override
    public void setAsDeleted(String id)
    {
        Log.d(TAG, "setAsDeleted: " + id);
        currentPage.setAsDeleted();
        deletedMedia.add(id);

        if (isGallery)
        {
            GalleryModel.mediaList.get(getPagerPosition() -1).setStatus(GalleryModel.MediaStatus.DELETED.name());
        }
        else
        {
            GalleryModel.eventsList.getMedia().get(getPagerPosition()).setStatus(GalleryModel.MediaStatus.DELETED.name());
        }
        // Hides share, remove and more at once, without waiting for the next page selection.
        setupIcons();
    }

    /**
     * Shifts the adapter's item ids, so every page is rebuilt as a new fragment rather than reused
     * by its old id. For example, with 12 pages and baseId 0, baseId becomes 13 and page 3 gets id
     * 16. The selection logic then runs again for the current page.
     */
    @Override
    public void notifyAdapter()
    {
        if (mAdapter == null) mAdapter = new PagerAdapter(getSupportFragmentManager());
        mAdapter.notifyChangeInPosition(1);
        mAdapter.notifyDataSetChanged();
        pageChangeListener.onPageSelected(mPager.getCurrentItem());

        // Tells other local receivers that the list contents changed; this screen listens only for
        // ACTION_MEDIA_CHANGED.
        Intent intent = new Intent("mediaList-changed-content");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps a media id to its pager page. The id must not be null, because it is the receiver of
     * equals. Null entries are skipped.
     */
    @Override
    public int getMediaPositionById(String id)
    {
        if (isGallery)
        {
            if (GalleryModel.mediaList!= null)
            {
                for (int j = 0; j < GalleryModel.mediaList.size(); j++)
                {
                    if (GalleryModel.mediaList.get(j) != null)
                    {
                        if ((id).equals(GalleryModel.mediaList.get(j).getId()))
                        {
                            // Plus one for the leading loading page.
                            return j + 1;
                        }
                    }
                }
            }

            // Falls back to the first real medium, not the loading page.
            return 1;
        }
        else
        {
            if (GalleryModel.eventsList != null)
            {
                for (int i = 0; i < GalleryModel.eventsList.getMedia().size(); i++)
                {
                    if (GalleryModel.eventsList.getMedia().get(i) != null)
                    {
                        if ((id).equals(GalleryModel.eventsList.getMedia().get(i).getId()))
                        {
                            return i;
                        }
                    }
                }
            }
            return 0;
        }
    }

    @Override
    public boolean isCurrentPage(Fragment fragment)
    {
        // Compares by equality with the MediaPageView that last reported itself as active.
        return currentPage != null && currentPage.equals(fragment);
    }

    @Override
    public boolean isControlsVisible()
    {
        return controlsVisible;
    }

    @Override
    public void showToast(int string)
    {
        Utils.showToast(getString(string), Toast.LENGTH_LONG);
    }

    @Override
    public void showToast(String string)
    {
        Utils.showToast(string, Toast.LENGTH_LONG);
    }

    @Override
    public int getPagerPosition()
    {
        return mPager.getCurrentItem();
    }

    @Override
    public void setPagerPosition(int position)
    {
        mPager.setCurrentItem(position);
    }

    @Override
    public int getPagesCount()
    {
        return mAdapter.getCount();
    }

    /**
     * Returns firstPositionID as it is now, which becomes -1 once any video page has been built.
     */
    @Override
    public int isFirstPage() {
        return firstPositionID;
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onClick(View v)
    {
        // Each case reads the item of the current page from the model, so the page and the model
        // list must stay in step.
        switch (v.getId()) {
            case R.id.media_detail_action_hq_button:
                if (isGallery)
                {
                    MediaDetailStructure mediaDetailStructure = GalleryModel.mediaList.get(getPagerPosition() -1);

                    boolean isRequested = false;
                    if (GalleryModel.hqPhotoTimeouts != null)
                    {
                        for (HqPhotoTimeout timeout : GalleryModel.hqPhotoTimeouts)
                        {
                            if (mediaDetailStructure.getId().equals(timeout.getId()))
                            {
                                isRequested = true;
                            }
                        }
                    }
                    // A pending request only shows the in-progress message, so the same photo is
                    // never requested twice at once.
                    if (mediaDetailStructure.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && isRequested)
                    {
                        Utils.showToast(String.format(getString(R.string.devices_detail_pictures_message_error_download_hq_inprogress), "Example Security Ltd."), Toast.LENGTH_LONG);
                    }
                    else if (mediaDetailStructure.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && !isRequested)
                    {
                        // The progress icon is shown and the request is recorded with the current
                        // time, which also switches the 15-second poll on.
                        showHqLoadingButton();
                        mPresenter.photoVariantGet(mediaDetailStructure.getId());
                        setHqLoadingProgress(mediaDetailStructure.getId());
                    }
                    else if (mediaDetailStructure.getQuality() == GetPhotoParams.EventMediaQualityEnum.HD)
                    {
                        Utils.showToast(getString(R.string.devices_detail_pictures_message_error_already_hq_version), Toast.LENGTH_LONG);
                    }
                }
                else
                {
                    EventmediaInner media = GalleryModel.eventsList.getMedia().get(getPagerPosition());


                    boolean isRequested = false;
                    if (GalleryModel.hqPhotoTimeouts != null)
                    {
                        for (HqPhotoTimeout timeout : GalleryModel.hqPhotoTimeouts)
                        {
                            if (media.getId().equals(timeout.getId()))
                            {
                                isRequested = true;
                            }
                        }
                    }

                    if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && isRequested)
                    {
                        Utils.showToast(String.format(getString(R.string.devices_detail_pictures_message_error_download_hq_inprogress), "Example Security Ltd."), Toast.LENGTH_LONG);
                    }
                    else if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.SD && !isRequested)
                    {
                        showHqLoadingButton();
                        mPresenter.photoVariantGet(media.getId());
                        setHqLoadingProgress(media.getId());
                    }
                    else if (media.getQuality() == GetPhotoParams.EventMediaQualityEnum.HD)
                    {
                        Utils.showToast(getString(R.string.devices_detail_pictures_message_error_already_hq_version), Toast.LENGTH_LONG);
                    }
                }
                break;

            case R.id.media_detail_action_more:
                // mediaDetailFragment exists once the first page has reported itself through
                // onCurrentPageChanged.
                mediaDetailFragment.setupHistory();

                // Hides the controls and pauses playback before the drawer covers the page.
                currentPage.setControlsVisibility(false, true);
                currentPage.pause();
                mDrawerLayout.openDrawer(Gravity.END);
                break;

            case R.id.media_detail_action_remove:
                // The id is read when OK is pressed, so it is taken from the page shown at
                // confirmation time. The device type is passed in upper case.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.gallery_detail_remove_confirm_text)
                        .setPositiveButton(R.string.gallery_detail_remove_confirm_btn_ok, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                String id = currentPage.getMediaId();
                                currentPage.setControlsVisibility(false, true);
                                mPresenter.onMediaRemove(device.type.toString().toUpperCase(), id);
                            }
                        })
                        .setNegativeButton(R.string.gallery_detail_remove_confirm_btn_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).create().show();
                break;

            case R.id.media_detail_action_share:
                if (isGallery)
                {
                    // Share uses the model item's type to pick the MIME type in
                    // showShareMediaDialog.
                    showShareMediaDialog(GalleryModel.MediaType.fromString(GalleryModel.mediaList.get(getPagerPosition() - 1).getType()));
                }
                else
                {
                    showShareMediaDialog(GalleryModel.MediaType.fromString(GalleryModel.eventsList.getMedia().get(getPagerPosition()).getType()));
                }
                break;
        }
    }

    /**
     * Creates the shared list lazily. The entry carries the start time of the request, and
     * removeMediaRequest takes it out again by id.
     */
    private void setHqLoadingProgress(String id)
    {
        if (GalleryModel.hqPhotoTimeouts == null) GalleryModel.hqPhotoTimeouts = new ArrayList<>();
        GalleryModel.hqPhotoTimeouts.add(new HqPhotoTimeout(id, System.currentTimeMillis()));
    }

    /**
     * Hides the spinner, the icon and their container together, so no empty slot is left in the
     * action panel.
     */
    private void hideHqButton() {
        actionHqSpinKit.setVisibility(View.GONE);
        actionHq.setVisibility(View.GONE);
        layoutHq.setVisibility(View.GONE);
    }

    @Override
    public void showSdButton() {
        if(BuildConfig.FEATURE_HQ_PHOTO)
        {
            actionHq.setImageResource(R.drawable.ic_media_quality_hq_request);
            actionHq.setContentDescription(getString(R.string.gallery_pictures_btn_hq_get));
            actionHqSpinKit.setVisibility(View.GONE);
            actionHq.setVisibility(View.VISIBLE);
            layoutHq.setVisibility(View.VISIBLE);
        }
        else
        {
            hideHqButton();
        }
    }

    /**
     * In-progress state: the spinner is shown over the in-progress icon.
     */
    private void showHqLoadingButton() {
        if (BuildConfig.FEATURE_HQ_PHOTO)
        {
            actionHq.setImageResource(R.drawable.ic_media_quality_hq_request_in_progress);
            actionHq.setContentDescription(getString(R.string.gallery_pictures_btn_hq_inprogress));
            actionHqSpinKit.setVisibility(View.VISIBLE);
            actionHq.setVisibility(View.VISIBLE);
            layoutHq.setVisibility(View.VISIBLE);
        }
        else
        {
            hideHqButton();
        }
    }

    /**
     * Photo already in high quality: plain quality icon, no spinner.
     */
    private void showHqButton() {
        if (BuildConfig.FEATURE_HQ_PHOTO)
        {
            actionHq.setImageResource(R.drawable.ic_media_quality_hq);
            actionHq.setContentDescription(getString(R.string.gallery_pictures_btn_hq));
            actionHqSpinKit.setVisibility(View.GONE);
            actionHq.setVisibility(View.VISIBLE);
            layoutHq.setVisibility(View.VISIBLE);
        }
        else
        {
            hideHqButton();
        }
    }

    private void showShareButton()
    {
        actionShareLayout.setVisibility(View.VISIBLE);
    }

    private void hideShareButton()
    {
        actionShareLayout.setVisibility(View.GONE);
    }

    private void showRemoveButton()
    {
        actionRemoveLayout.setVisibility(View.VISIBLE);
    }

    private void hideRemoveButton()
    {
        actionRemoveLayout.setVisibility(View.GONE);
    }

    /**
     * Looks up the video URL of the current item in videoUrls. A missing item or URL shows a short
     * error toast and returns null instead of throwing.
     */
    public Uri getCurrentVideoUri()
    {
        if (isGallery)
        {
            try
            {
                // The gallery index is shifted by one for the leading loading page.
                return Uri.parse(GalleryModel.videoUrls.get(GalleryModel.mediaList.get(getPagerPosition() - 1).getId()).url);
            }
            catch (NullPointerException e)
            {
                Toast.makeText(this, R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
        else
        {
            try
            {
                return Uri.parse(GalleryModel.videoUrls.get(GalleryModel.eventsList.getMedia().get(getPagerPosition()).getId()).url);
            }
            catch (NullPointerException e)
            {
                Toast.makeText(this, R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * A null package and activity mean the save-to-gallery entry was chosen in
     * showShareMediaDialog. Pictures use the page's own URL and videos the URL from videoUrls; a
     * video without a URL is not downloaded.
     */
    public void saveMedia(String packageName, String activityName, GalleryModel.MediaType mediaType)
    {
        String fileName = createFileName(currentPage.getMediaId(), currentPage.getMediaDate());

        switch (mediaType)
        {
            case PICTURE:
                new MediaDownloader(this, currentPage.getMediaUrl(), fileName, packageName, activityName, mediaType).execute();
                break;

            case VIDEO:
                // getCurrentVideoUri is called a second time when the first call returns non-null,
                // so a lookup that fails shows its toast only once.
                String videoUri = getCurrentVideoUri() == null ? null :  getCurrentVideoUri().toString();
                if (videoUri != null) new MediaDownloader(this, videoUri, fileName, packageName, activityName, mediaType).execute();
                break;
        }
    }

    /**
     * Builds the name from serverId, id and a yyyyMMdd_HHmmss timestamp, each followed by an
     * underscore except the timestamp. Missing parts are left out: with no device, id "42" and a
     * null date the result is "42_".
     */
    private String createFileName(String id, String date)
    {
        String result = "";
        if (device != null) result += device.serverId + "_";
        if (id != null) result += id + "_";

        if (date != null)
        {
            Date parsedDate = null;
            try
            {
                // The date must match Constants.formatIn. On failure a debug toast and a log entry
                // are produced and the timestamp part is left out.
                parsedDate = Constants.formatIn.parse(date);
            }
            catch (ParseException e)
            {
                ToastLocalDebug.showLong("Date parsing error");
                Log.e(TAG, "createFileName: ", e);
            }
            if (parsedDate != null)
            {
                result += DateFormat.format("yyyyMMdd_HHmmss", parsedDate);
            }
        }

        return result;
    }

    @Override
    public void onBackPressed()
    {
        // back closes the drawer first when it is open
        if (mDrawerLayout != null && mDrawerLayout.isDrawerOpen(DRAWER_POSITION))
        {
            mDrawerLayout.closeDrawer(DRAWER_POSITION);
        }
        else if (backEnabled)
        {
            // A result is set only when something was deleted; the extra key is prefixed with the
            // package name.
            if (deletedMedia.size() > 0)
            {
                Intent intent = new Intent();
                intent.putExtra(getPackageName() + ".deletedMedia", deletedMedia);
                setResult(RESULT_OK, intent);
            }
            super.onBackPressed();
            // After super.onBackPressed, finishActivity calls finish again.
            finishActivity();
        }
    }

    @Override
    public void setBackEnabled(boolean backEnabled)
    {
        this.backEnabled = backEnabled;
    }

    @Override
    public void showFullScreenLoader()
    {
        findViewById(R.id.media_detail_full_screen_loader_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideFullScreenLoader()
    {
        findViewById(R.id.media_detail_full_screen_loader_container).setVisibility(View.GONE);
    }

    //implementation WaitFragmentInterface
    @Override
    public void showWaitFragment() {

        // The dialog is kept in a field so dismissWaitFragment can remove it.
        // commitAllowingStateLoss lets this run even after the state has been saved.
        dialog = WaitDialog.newInstance(false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(dialog, "waitDialogMedia");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void dismissWaitFragment() {

        // Does nothing if no dialog was shown. An IllegalArgumentException from the transaction is
        // caught and printed.
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (dialog != null) {
                transaction.remove(dialog);
                transaction.commitAllowingStateLoss();
            }
        } catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Lists a save entry followed by one entry per app that accepts ACTION_SEND for the item's
     * MIME type, and passes the choice to saveMedia. A type that is neither picture nor video
     * shows an error toast instead.
     */
    public void showShareMediaDialog(final GalleryModel.MediaType mediaType)
    {
        String mimeType = null;
        switch (mediaType)
        {
            case PICTURE:
                mimeType ="image/jpg";
                break;
            case VIDEO:
                mimeType = "video/mp4";
                break;
        }

        if (mimeType == null)
        {
            Toast.makeText(this, R.string.app_message_caption_error, Toast.LENGTH_SHORT).show();
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType(mimeType);


        // index 0 is the "save to gallery" entry, the rest are share targets without duplicate packages
        final List<ResolveInfo> resInfos = new ArrayList<>();
        // The null placeholder and the empty package string keep index 0 free for the save entry,
        // so resInfos and packages use the same indexes.
        resInfos.add(null);
        resInfos.addAll(getPackageManager().queryIntentActivities(shareIntent, 0));

        final List<String> packages = new ArrayList<>();
        packages.add("");

        // Keeps the first activity of each package and drops the later ones. For example, [null,
        // A/x, B/y, A/z] becomes [null, A/x, B/y] with packages ["", "A", "B"].
        for (int i = 1; i < resInfos.size(); i++)
        {
            ResolveInfo resolveInfo = resInfos.get(i);

            packages.add(resolveInfo.activityInfo.packageName);
            for (int j = i + 1; j < resInfos.size(); j++)
            {
                if (resolveInfo.activityInfo.packageName.equals(resInfos.get(j).activityInfo.packageName))
                {
                    resInfos.remove(j);
                    // Stepping back after a removal rechecks the entry that moved into slot j.
                    j--;
                }
            }
        }

        ShareMediaChooserArrayAdapter adapter = new ShareMediaChooserArrayAdapter(this, android.R.layout.select_dialog_item, android.R.id.text1, packages);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
            .setTitle(R.string.gallery_detail_share_hint)
            .setAdapter(adapter, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    if (which == 0)
                    {
                        saveMedia(null, null, mediaType);
                    }
                    else
                    {
                        // which indexes both lists the same way, so the activity picked matches
                        // the package whose row was tapped.
                        saveMedia(resInfos.get(which).activityInfo.packageName, resInfos.get(which).activityInfo.name, mediaType);
                    }
                }
            });

        builder.show();
    }

    /**
     * Shows each package as its app label and icon instead of the raw package name; row 0 is the
     * save-to-gallery entry.
     */
    public class ShareMediaChooserArrayAdapter extends ArrayAdapter<String>
    {
        List<String> mPackages;
        PackageManager mPm;
        int mTextViewResourceId;
        public ShareMediaChooserArrayAdapter(Context context, int resource, int textViewResourceId, List<String> items)
        {
            super(context, resource, textViewResourceId, items);
            mPm = context.getPackageManager();
            mTextViewResourceId = textViewResourceId;
            mPackages = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            //setting the label and icon for every item in the list
            View row = super.getView(position, convertView, parent);
            try
            {
                CharSequence appName;
                Drawable d;
                if (position == 0)
                {
                    appName = getString(R.string.gallery_detail_save_to_gallery);
                    try
                    {
                        // The vector icon is tried first; if it cannot be loaded, the raster copy
                        // is used instead.
                        d = ContextCompat.getDrawable(getContext(), R.drawable.ic_file_download);
                    }
                    catch (Resources.NotFoundException e)
                    {
                        d = ContextCompat.getDrawable(getContext(), R.drawable.ic_file_download_raster);

                    }

                }
                else
                {
                    String packageName = mPackages.get(position);
                    // An uninstalled package throws NameNotFoundException, which is logged, and
                    // the row keeps the default text, which is the package name.
                    ApplicationInfo applicationInfo = mPm.getApplicationInfo(packageName, 0);
                    appName = mPm.getApplicationLabel(applicationInfo);
                    d = mPm.getApplicationIcon(packageName);
                }

                TextView textView = (TextView) row.findViewById(mTextViewResourceId);
                textView.setText(appName);
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
                // 12 dp between icon and label, converted to pixels for the current display.
                textView.setCompoundDrawablePadding((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));
            }
            catch (PackageManager.NameNotFoundException e)
            {
                Log.e(TAG, "getView: ", e);
            }

            return row;
        }
    }

    /**
     * Lets a photo fragment that did not get the listener from getItem attach to the shared one;
     * the listener is created if it does not exist yet.
     */
    public void addListener(PhotoDetailFragment photoDetailFragment)
    {
        if (mediaPageListener == null) addMediaPagerListener();
        photoDetailFragment.setPageListener(mediaPageListener);
    }

    /**
     * Assigned in onCreate before any call to pageSelected through it.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Builds pages from GalleryModel on demand. Ids are offset by baseId and every page reports
     * POSITION_NONE, so a data change rebuilds all pages.
     */
    private class PagerAdapter extends FragmentPagerAdapter
    {
        /**
         * Added to each position to form item ids; notifyChangeInPosition moves it past every id
         * used so far.
         */
        private long baseId = 0;

        PagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public int getCount()
        {
            int count;
            if (isGallery)
            {
                if (GalleryModel.mediaList != null)
                {
                    // Two extra pages for the loading pages at the start and end, so 5 media give
                    // 7 pages; a missing list gives 0.
                    count = GalleryModel.mediaList.size() + 2;
                }
                else
                {
                    count = 0;
                }
            }
            else
            {
                if (GalleryModel.eventsList != null)
                {
                    count = GalleryModel.eventsList.getMedia().size();
                }
                else
                {
                    count = 0;
                }
            }

            Log.d(TAG, "return count: " + count);
            return count;
        }

        @Override
        public Fragment getItem(int position)
        {
            Log.d(TAG, "getItem position: " + position);
            if (isGallery)
            {
                // End pages show a loading dialog while more data may be fetched.
                if (position == 0 || position == (getCount() - 1))
                {
                    return WaitDialog.newInstance(WaitDialogType.MEDIA, true);
                }
                else
                {
                    // An item still EXPECTED also shows the loading dialog until its data arrives.
                    if (position < 1 || !GalleryModel.mediaList.get(position - 1).getStatus().equals(GalleryModel.MediaStatus.EXPECTED.name()))
                    {
                        MediaDetailStructure media = GalleryModel.mediaList.get(position - 1);

                        if (media != null)
                        {
                            // Pictures get a photo fragment, videos a video fragment, and any
                            // other type throws. A null entry gives a null fragment.
                            GalleryModel.MediaType type = GalleryModel.MediaType.fromString(media.getType());
                            if (type.equals(GalleryModel.MediaType.PICTURE))
                            {
                                PhotoDetailFragment photoDetailFragment = PhotoDetailFragment.newInstance(media.getId(), media.getThumbnailUrl(), thumbnailWidth, media.getDate(), media.getStatus());
                                photoDetailFragment.setPageListener(mediaPageListener);
                                return photoDetailFragment;
                            }
                            else if (type.equals(GalleryModel.MediaType.VIDEO))
                            {
                                // only the initially opened video is marked as first
                                boolean isFirst = false;
                                if (position == firstPositionID){
                                    isFirst = true;
                                }
                                // Reset after every video page, so a video at this position built
                                // later is not marked as first again.
                                firstPositionID = -1;

                                VideoDetailFragment videoDetailFragment = VideoDetailFragment.newInstance(media.getId(), media.getThumbnailUrl(), isFirst, media.getThumbnailUrl(), media.getDate(), media.getStatus());
                                videoDetailFragment.setPageListener(mediaPageListener);
                                return videoDetailFragment;
                            }
                            else
                            {
                                throw new RuntimeException("illegal media type");
                            }
                        }
                        else
                        {
                            return null;
                        }
                    }
                    else
                    {
                        return WaitDialog.newInstance(WaitDialogType.MEDIA, true);
                    }
                }
            }
            else
            {
                // Event mode has no loading pages, so the position indexes media directly.
                EventmediaInner media = GalleryModel.eventsList.getMedia().get(position);

                GalleryModel.MediaType type = GalleryModel.MediaType.fromString(media.getType());
                if (type.equals(GalleryModel.MediaType.PICTURE))
                {
                    PhotoDetailFragment photoDetailFragment = PhotoDetailFragment.newInstance(media.getId(), media.getThumbnailUrl(), thumbnailWidth, media.getDate(), media.getStatus());
                    photoDetailFragment.setPageListener(mediaPageListener);
                    return photoDetailFragment;
                }
                else if (type.equals(GalleryModel.MediaType.VIDEO))
                {
                    // only the initially opened video is marked as first
                    boolean isFirst = false;
                    if (position == firstPositionID){
                        isFirst = true;
                    }
                    // Same one-time reset as in gallery mode.
                    firstPositionID = -1;

                    VideoDetailFragment videoDetailFragment = VideoDetailFragment.newInstance(media.getId(), media.getThumbnailUrl(), isFirst, media.getThumbnailUrl(), media.getDate(), media.getStatus());
                    videoDetailFragment.setPageListener(mediaPageListener);
                    return videoDetailFragment;
                }
                else
                {
                    throw new RuntimeException("illegal media type");
                }
            }
        }

        @Override
        public long getItemId(int position)
        {
            // give an ID different from position when position has been changed
            return baseId + position;
        }

        /**
         * Notify that the position of a fragment has been changed.
         * Create a new ID for each position to force recreation of the fragment
         * @param n number of items which have been changed
         */
        public void notifyChangeInPosition(int n)
        {
            // shift the ID returned by getItemId outside the range of all previous fragments
            baseId += (getCount() + n);
        }

        /**
         * A NullPointerException from the base class is logged instead of crashing while fragments
         * are being swapped.
         */
        @Override
        public void finishUpdate(ViewGroup container)
        {
            try
            {
                super.finishUpdate(container);
            }
            catch (NullPointerException nullPointerException)
            {
                Log.e("error", "NullPointerException in MediaDetailActivity - FragmentPagerAdapter.finishUpdate");
            }
        }

        /**
         * Every page is treated as gone on each notifyDataSetChanged, so all pages are recreated
         * from the current model.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    /**
     * Used by openShareIntent to start the chosen app.
     */
    @Override
    public Context getActivityContext() {
        return MediaDetailActivity.this;
    }
}
