/*
 * Shows the stream as a sequence of photos: each received URL is passed to a photo fragment that
 * downloads it, and the base class repeats the set request 20 s later. The client id identifies
 * this viewer to the StreamThread. It is the time in seconds at the first resume and is kept
 * across recreation together with the last URL. The wait dialog appears once the segment loads and
 * stays until the first photo is downloaded; a failed download ends the screen.
 */
package cz.talsazo.myjablotron.activity.eye02;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.fragments.eye02.Eye02PhotoStreamFragment;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import net.jablonet.mobile.R;

public class ActivityEye02PhotoStream extends ActivityEye02Stream implements Eye02PhotoStreamFragment.OnPhotoStreamEventListener {
    /**
     * 20 s in milliseconds, the pause between a received URL and the next set request.
     */
    private static final long REFRESH_DELAY = 20 * 1000;
    /**
     * 0 means not yet assigned; onResume fills it with seconds since the epoch.
     */
    private long mClientId;

    /**
     * URL last handed to the fragment; while null no photo has been requested, and that is what
     * decides whether the wait dialog is shown.
     */
    private String lastUrl;

    @Override
    protected long getClientId() {
        return mClientId;
    }

    @Override
    protected long getWaitTime() {
        return REFRESH_DELAY;
    }

    @Override
    protected Runnable getStreamHandler(final String stream) {
        return new Runnable() {
            @Override
            public void run() {
                // The runnable is queued from the stream thread and may run after the activity
                // started finishing, so it does nothing then.
                if (Utils.activityIsNotFinishingAndDestroyed(ActivityEye02PhotoStream.this)) {
                    lastUrl = stream;
                    // The fragment is looked up by its container id each time and may be null if
                    // not attached yet.
                    Eye02PhotoStreamFragment photoStreamFragment = (Eye02PhotoStreamFragment) getSupportFragmentManager().findFragmentById(R.id.eye02_photo_fragment);
                    if (photoStreamFragment != null) {
                        photoStreamFragment.downloadBitmap(stream);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the id makes the recreated activity reuse the same client id instead of
            // generating a new one.
            mClientId = savedInstanceState.getLong("CLIENT_ID");
            lastUrl = savedInstanceState.getString("lastUrl");

        }
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        setContentView(R.layout.activity_eye_02_photo_stream);
        Eye02PhotoStreamFragment f = (Eye02PhotoStreamFragment) getSupportFragmentManager().findFragmentById(R.id.eye02_photo_fragment);
        // After recreation the fragment manager restores the fragment itself, so a new one is
        // added only when none exists.
        if (f == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            f = new Eye02PhotoStreamFragment();
            transaction.replace(R.id.eye02_photo_fragment, f);
            transaction.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("CLIENT_ID", mClientId);
        outState.putString("lastUrl", lastUrl);
    }

    @Override
    protected void onStart() {
        Application.updateLanguage();
        super.onStart();
    }

    @Override
    public void onResume() {
        // Must run before super.onResume, which creates the StreamThread with getClientId().
        // Example: a first resume at 1 000 500 ms gives id 1000; later resumes keep it.
        if (mClientId == 0) {
            mClientId = System.currentTimeMillis() / 1000;
        }
        super.onResume();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Selects this device's segment of type pir; the base class uses the first row.
        return new CursorLoader(this,
                SegmentMeta.CONTENT_URI,
                null,
                "segmentType=? AND deviceId=?",
                new String[]{Segment.SegmentType.pir.getStringValue(), String.valueOf(serviceId)},
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        // The dialog is shown only before any URL has been received; dismissing first avoids
        // stacking a second dialog when the loader delivers again.
        if (lastUrl == null) {
            dismissDialog();
            showDialog();
        }
    }

    @Override
    public void onPhotoDownloaded() {
        dismissDialog();
    }

    @Override
    public void onPhotoError() {
        // A failed download is handled like a failed stream: toast, then finish.
        invalidateStream();
    }

    @Override
    public void onTogleActionbar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar.isShowing()) {
            actionBar.hide();
        } else {
            actionBar.show();
        }
    }
}
