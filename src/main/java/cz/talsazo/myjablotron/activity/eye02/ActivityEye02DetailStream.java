/*
 * Plays one stream URL in a VideoView with media controls and closes the screen when playback
 * completes. On first creation the URL comes from the launching intent's "stream" extra. After
 * recreation it comes from saved state instead, together with a paused flag that is reapplied
 * shortly after playback restarts.
 */
package cz.talsazo.myjablotron.activity.eye02;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.MediaController;
import android.widget.VideoView;

import cz.talsazo.myjablotron.activity.JAActivity;
import cz.talsazo.myjablotron.common.Application;

import net.jablonet.mobile.R;

public class ActivityEye02DetailStream extends JAActivity {

    private String mStream;


    private VideoView mVideoView;

    private MediaController mMediaControls;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_eye02_video_stream);

        mVideoView = (VideoView)findViewById(R.id.eye02_video);

        // On recreation only the saved state is read; the intent extra is not consulted again.
        if(savedInstanceState != null){
            mStream = savedInstanceState.getString("stream");
            if(savedInstanceState.getBoolean("paused")){
                // Posted runnables run after onCreate returns, so this pause follows the start()
                // call at the end of the method and leaves the restored video paused.
                mVideoView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.pause();
                    }
                }, 200);
            }
        }else{
            mStream = getIntent().getStringExtra("stream");
        }
        

        if (mMediaControls == null) {
            mMediaControls = new MediaController(ActivityEye02DetailStream.this);
        }

        mVideoView.setMediaController(mMediaControls);
        mMediaControls.show();


        // Reaching the end of the stream finishes the activity instead of leaving the last frame
        // on screen.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                ActivityEye02DetailStream.this.finish();
            }
        });

        // With no URL from either source, the view stays empty and nothing is started.
        if (mStream != null) {
            mVideoView.setVideoURI(Uri.parse(mStream));
            mVideoView.start();
        }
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
        // The flag is derived from isPlaying(), so a stream that is still preparing is also saved
        // as paused.
        savedInstanceState.putBoolean("paused", !mVideoView.isPlaying());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Up navigation in the action bar simply closes this screen.
            case android.R.id.home:
                this.finish();
                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
