/*
 * Base for the stream screens. It loads the device's segment through a cursor loader defined by
 * the subclass, then asks a segment controller to put that segment into the set state, while a
 * StreamThread reports stream URLs. Each received URL goes to the subclass's handler and
 * reschedules the set request getWaitTime() later. A stream failure shows a toast and finishes the
 * activity. Every reschedule clears the Handler queue first, so at most one refresh is pending.
 * The thread runs only between onResume and onPause.
 */
package cz.talsazo.myjablotron.activity.eye02;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MenuItem;
import android.widget.Toast;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.auth.segmentControl.JASegmentController;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlView;
import cz.talsazo.myjablotron.auth.segmentControl.SegmentControlViewListener;
import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.fragments.dialogs.WaitDialog;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.network.service.StreamThread;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import net.jablonet.mobile.R;

public abstract class ActivityEye02Stream extends JAActivity implements LoaderManager.LoaderCallbacks<Cursor>, StreamThread.OnStreamReceivedListener, SegmentControlView {
    /**
     * Read once per resume when the StreamThread is created, so subclasses must have it ready
     * before super.onResume runs.
     */
    protected abstract long getClientId();

    /**
     * Delay in milliseconds between a received URL and the next set request.
     */
    protected abstract long getWaitTime();

    /**
     * Builds the UI-thread work for one received URL; it runs before the refresh is rescheduled.
     */
    protected abstract Runnable getStreamHandler(String stream);

    /**
     * Device id from the "id" intent extra, 0 when absent; subclasses put it in their loader
     * selection.
     */
    protected int serviceId;

    private String serviceType;
    private Handler mHandler;

    private Segment mSegment;
    private StreamThread streamThread;
    private WaitDialog waitDialog;

    private SegmentControlViewListener segmentControlViewListener;
    /**
     * This activity acts as the controller's view, receiving its messages and listener. Only
     * posted after onLoadFinished has set mSegment.
     */
    private Runnable refreshStreamRunnable = new Runnable() {
        @Override
        public void run() {
            JASegmentController.startControl(
                    ActivityEye02Stream.this.mSegment,
                    Segment.SegmentState.set,
                    ActivityEye02Stream.this
            );
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        serviceId = getIntent().getIntExtra("id", 0);
        serviceType = getIntent().getStringExtra("type");
        // Loader id 0; the query comes from the subclass's onCreateLoader, since the base version
        // returns null.
        getSupportLoaderManager().initLoader(0, null, this);
    }

    @Override
    protected void onStart() {
        Application.updateLanguage();
        super.onStart();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                this.finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh thread each resume, because the previous one was stopped in onPause.
        streamThread = new StreamThread(getClientId());
        streamThread.setOnStreamReceivedListener(this);
        streamThread.startThread();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (streamThread != null) {
            streamThread.stopThread();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tells the controller that its view has ended; the listener is whatever the controller
        // registered through setSegmentControlViewListener.
        if (segmentControlViewListener != null) {
            segmentControlViewListener.onViewEnd();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending refresh so no set request fires after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Stops further deliveries, so later provider changes do not restart the refresh cycle.
        loader.stopLoading();
        // Only the first matching row is used; an empty cursor leaves mSegment unset and schedules
        // nothing.
        if (cursor.moveToFirst()) {
            mSegment = SegmentMeta.make(cursor);
            // Clears any queued refresh, then sends the first set request at once.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(refreshStreamRunnable);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public void onStreamReceived(String url) {
        // Called on the stream thread; both steps go to the UI thread in this order, so the
        // subclass shows the URL before the next refresh is scheduled.
        runOnUiThread(getStreamHandler(url));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshStream();
            }
        });
    }

    @Override
    public void onStreamFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                invalidateStream();
            }
        });
    }

    protected void showDialog(){
        // Committing with state loss allowed lets the dialog be added from loader callbacks even
        // after state has been saved.
        waitDialog = WaitDialog.newInstance(true, true);
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.add(waitDialog, "waitDialog");
        tr.commitAllowingStateLoss();
    }

    protected void dismissDialog(){
        // Repeated calls are harmless because the reference is cleared after dismissal.
        if(waitDialog != null){
            waitDialog.dismissAllowingStateLoss();
            waitDialog = null;
        }
    }


    protected void invalidateStream(){
        dismissDialog();
        // Cancels the pending refresh so no set request follows the failure.
        mHandler.removeCallbacksAndMessages(null);
        // The application context is used so the toast does not depend on the activity being
        // finished here.
        Toast.makeText(Application.getApplication(), R.string.devices_detail_eye02_stream_failed, Toast.LENGTH_SHORT).show();
        finish();
    }

    protected void refreshStream(){
        // Example: with a 20 000 ms wait, URLs arriving at 0 s and 5 s leave a single set request
        // due at 25 s.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(refreshStreamRunnable, getWaitTime());
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public FragmentManager getFragManager() {
        return getSupportFragmentManager();
    }

    @Override
    public void setSegmentControlViewListener(SegmentControlViewListener listener) {
        this.segmentControlViewListener = listener;

    }

    @Override
    public void showMessage(String text) {
        showToast(text);
    }
}
