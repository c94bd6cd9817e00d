/*
 * Hosts the periphery list for a gallery photo request. It resolves the target device from a
 * serialized "device" extra or, failing that, by looking up the "deviceId" extra in the device
 * content provider. It then shows a GalleryPeripheryListFragment and passes the record-range
 * extras to a GalleryPeripheryPresenter. The fragment reports taps back through onRequestNewPhoto,
 * which forwards them to the presenter, and the presenter drives the fragment through the view
 * methods here: loader, item updates and closing. The device is held in a static field read
 * through getDevice, so it must be set before the fragment is built.
 */
package cz.talsazo.myjablotron.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.BaseColumns;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.DeviceInterface;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.gallery.GalleryPeripheryListFragment;
import cz.talsazo.myjablotron.model.Device;
import cz.talsazo.myjablotron.mvp.model.GalleryModel;
import cz.talsazo.myjablotron.mvp.presenter.gallery.GalleryPeripheryPresenter;
import cz.talsazo.myjablotron.mvp.view.gallery.GalleryPeripheryView;
import cz.talsazo.myjablotron.provider.DeviceMeta;

import io.swagger.client.model.MediaGetResponse;
import io.swagger.client.model.VideoverificationlistresponseDataPeriphery;

import net.jablonet.mobile.R;

public class GalleryPeripheryListWrapperActivity extends JAActivity
        implements GalleryPeripheryView,
        BasicFragmentActivityCommunication,
        GalleryPeripheryListFragment.OnRequestNewPhotoListener,
        DeviceInterface,
        GalleryPeripheryListFragment.OnChangeTitleListener {

    private Handler mHandler;
    private Runnable mRunnable;
    private IntentFilter mFilterIntent;
    private LocalBroadcastManager mLocalBraodcastReceiver;
    private GalleryPeripheryListFragment mGalleryListFragment;
    private GalleryPeripheryPresenter mPresenter;
    /**
     * Static, so the value is shared by every instance of this activity and outlives any one of
     * them; onCreate overwrites it on each launch that resolves a device.
     */
    public static Device mDevice;

    /**
     * The bounds and first item id of the record range are copied from the launching intent and
     * handed unchanged to the presenter.
     */
    public long firstRecordTimestamp = 0;
    public long lastRecordTimestamp = 0;
    public String firstId = null;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // The provider lookup runs when the "device" extra is absent or is not a Device; a missing
        // row finishes the activity before any layout is set.
        if (getIntent() == null
                || getIntent().getSerializableExtra("device") == null
                || !(getIntent().getSerializableExtra("device") instanceof Device)) {

            if (getIntent() == null) {
                finish();
                return;
            }

            String deviceId = getIntent().getStringExtra("deviceId");
            // Queries the device table for the row whose _ID equals the "deviceId" extra and
            // builds a Device from the first row; the cursor is closed in finally on both
            // outcomes.
            Cursor cursor = Application.getApplication().getContentResolver().query(DeviceMeta.CONTENT_URI,
                    null, BaseColumns._ID + "=" + deviceId, null, null);

            if (cursor != null) {
                try {
                    boolean exists = cursor.moveToFirst();

                    if(exists) {
                        mDevice = DeviceMeta.make(cursor);
                    }
                    else
                    {
                        finish();
                        return;
                    }

                } finally {
                    cursor.close();
                }
            }

        } else{
            mDevice = (Device) getIntent().getSerializableExtra("device");
        }

        setContentView(R.layout.activity_gallery_periphery_list_wrapper);


        mLocalBraodcastReceiver = LocalBroadcastManager.getInstance(this);

        ActionBar topBar = getSupportActionBar();

        if (topBar != null) {
            topBar.setDisplayHomeAsUpEnabled(true);
            topBar.setDisplayShowTitleEnabled(true);
            topBar.setTitle(getResources().getString(R.string.gallery_request_media_sources_title));
        }

        // The launching intent must carry both timestamp extras as Long values, because they are
        // unboxed into primitive long fields.
        firstRecordTimestamp = (Long) intent.getSerializableExtra("firstRecordTimestamp");
        lastRecordTimestamp = (Long) intent.getSerializableExtra("lastRecordTimestamp");
        firstId =   (String) intent.getSerializableExtra("firstId");

        // The fragment needs the allowed peripheries and the device's media-request permission,
        // which is why mDevice has to be resolved above.
        mGalleryListFragment = GalleryPeripheryListFragment.newInstance(GalleryModel.getAllowedPeripheries(), getDevice().permissionRequestMedia);
        Utils.replaceFragment(getSupportFragmentManager(), mGalleryListFragment, R.id.container, false);

        // The presenter is created and initialized only after mGalleryListFragment is assigned, so
        // view callbacks it triggers have a fragment to forward to.
        mPresenter = new GalleryPeripheryPresenter(this, firstRecordTimestamp, lastRecordTimestamp, firstId);

        mPresenter.initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels any pending mRunnable on mHandler and then drops the handler; it also works when
     * neither was set, because both are null-checked.
     */
    public void onHandlerStop() {
        if (mHandler != null && mRunnable != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        mHandler = null;
    }

    /********
     *
     * BASIC LIFE CYCLE
     *
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Unregisters the local receiver whenever the activity leaves the foreground; registration
        // happens only through registerLocalBroadcastReceiver.
        if (mLocalBraodcastReceiver != null)
            mLocalBraodcastReceiver.unregisterReceiver(mLocalBroadcastReceiver);

        onHandlerStop();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /********
     *
     * COMMUNICATION
     *
     */

    @Override
    public void registerLocalBroadcastReceiver(String... actions) {
        // The filter is created once and accumulates actions across calls, so each registration
        // listens for every action added so far.
        if (mFilterIntent == null)
            mFilterIntent = new IntentFilter();

        for (String action : actions)
            mFilterIntent.addAction(action);

        mLocalBraodcastReceiver.registerReceiver(mLocalBroadcastReceiver, mFilterIntent);
    }

    @Override
    public void unregisterBroadcastReceiver(String... actions) {
        // Removes the receiver as a whole; the actions argument is not consulted, and the filter
        // keeps its actions.
        mLocalBraodcastReceiver.unregisterReceiver(mLocalBroadcastReceiver);
    }


    @Override
    public void sendLocalBroadcast(String intentAction) {
        // Sends an action-only intent with no extras through LocalBroadcastManager, so only
        // receivers in this process can see it.
        Intent intent = new Intent(intentAction);
        mLocalBraodcastReceiver.sendBroadcast(intent);
    }

    protected BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    @Override
    public void onRequestNewPhoto(VideoverificationlistresponseDataPeriphery item) {
        // A tap on a periphery in the list fragment reaches the presenter through this method.
        mPresenter.requestNewPhoto(item);
    }

    /********
     *
     * VIEW INTERFACE
     *
     */
    @Override
    public void closeActivity() {
        // Reports RESULT_OK with an empty data intent to the caller before finishing.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void updateFragment(MediaGetResponse item, int state) {
        // The view methods here null-check the fragment, so presenter callbacks that arrive while
        // it is unset are dropped.
        if (mGalleryListFragment != null)
            mGalleryListFragment.updateFragment(item, state);
    }

    @Override
    public void showLoader() {
        if (mGalleryListFragment != null)
            mGalleryListFragment.showLineProgress();
    }

    @Override
    public void hideLoader() {
        if (mGalleryListFragment != null)
            mGalleryListFragment.hideLineProgress();
    }

    @Override
    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void setDevice(Device device) {

    }

    @Override
    public void onChangeTitle(String title) {
        // Lets the fragment replace the media-sources title that onCreate sets initially.
        ActionBar topBar = getSupportActionBar();

        if (topBar != null) {
            topBar.setDisplayHomeAsUpEnabled(true);
            topBar.setDisplayShowTitleEnabled(true);
            topBar.setTitle(title);
        }
    }
}
