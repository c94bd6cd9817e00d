/*
 * Plays the stream as video. A received URL is loaded into the VideoView only when it differs from
 * the current one, and the base class repeats the set request two minutes after each URL. The
 * device id serves as the StreamThread client id. The current URL and a paused flag are saved and
 * reapplied on recreation. The wait dialog shows once the segment loads and stays until a URL is
 * available.
 */
package cz.talsazo.myjablotron.activity.eye02;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.MediaController;
import android.widget.VideoView;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.Segment;
import cz.talsazo.myjablotron.provider.SegmentMeta;

import net.jablonet.mobile.R;

public class ActivityEye02VideoStream extends ActivityEye02Stream implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * 120 s in milliseconds between a received URL and the next set request.
     */
    private static final long REFRESH_DELAY = 120 * 1000;

    private String mStream;


    private VideoView mVideoView;

    private MediaController mMediaControls;

    @Override
    protected long getClientId() {
        // Unlike the photo screen, the device id itself identifies this viewer to the
        // StreamThread.
        return serviceId;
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
                if (Utils.activityIsNotFinishingAndDestroyed(ActivityEye02VideoStream.this)) {
                    // Any received URL, new or repeated, ends the wait dialog.
                    dismissDialog();
                    boolean needSetNewFile = true;
                    // Receiving the same URL again leaves playback running instead of restarting
                    // it. A different URL replaces the source and starts it.
                    if (mStream != null && mStream.equals(stream)) {
                        needSetNewFile = false;
                    }
                    mStream = stream;
                    if (needSetNewFile) {
                        mVideoView.setVideoURI(Uri.parse(mStream));
                        mVideoView.start();
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eye02_video_stream);

        mVideoView = (VideoView)findViewById(R.id.eye02_video);

        if(savedInstanceState != null){
            mStream = savedInstanceState.getString("stream");
            // A restored URL resumes playback straight away, before the stream thread reports a
            // new URL.
            if(mStream != null) {
                mVideoView.setVideoURI(Uri.parse(savedInstanceState.getString("stream")));
                mVideoView.start();
            }
            if(savedInstanceState.getBoolean("paused")){
                // Runs after onCreate returns, so the pause follows the start() above and the
                // restored video stays paused.
                mVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.pause();
                    }
                }, 200);
            }
        }
        

        if (mMediaControls == null) {
            mMediaControls = new MediaController(ActivityEye02VideoStream.this);
        }

        mVideoView.setMediaController(mMediaControls);
    }

    @Override
    protected void onStart() {
        Application.updateLanguage();
        super.onStart();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("stream", mStream);
        savedInstanceState.putBoolean("paused", !mVideoView.isPlaying());
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Selects this device's segment of type pgm; the base class uses the first row.
        return new CursorLoader(this,
                SegmentMeta.CONTENT_URI,
                null,
                "segmentType=? AND deviceId=?",
                new String[]{Segment.SegmentType.pgm.getStringValue(), String.valueOf(serviceId)},
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        super.onLoadFinished(loader, cursor);
        // The dialog appears only while no URL is known, so a URL restored from saved state keeps
        // it hidden.
        if (mStream == null) {
            dismissDialog();
            showDialog();
        }
    }
}
