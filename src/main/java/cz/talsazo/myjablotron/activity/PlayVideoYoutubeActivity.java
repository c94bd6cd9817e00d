/*
 * Plays the video whose id comes in the "video_id" extra in YouTube's embedded player, inside a
 * full-screen WebView. The WebView's state is saved and restored across recreation, and it is
 * paused, resumed and destroyed along with the activity.
 */
package cz.talsazo.myjablotron.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Plays one YouTube video, given by the "video_id" extra, full screen in YouTube's embedded web
 * player.
 */
public class PlayVideoYoutubeActivity extends AppCompatActivity {

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.BLACK);
        // The embedded player needs JavaScript.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Lets autoplay start without a tap.
        mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        setContentView(mWebView);

        if (savedInstanceState == null) {
            // autoplay=1 asks the player to start at once; restored state takes over on
            // recreation, so the page is not loaded twice.
            mWebView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("video_id") + "?autoplay=1");
        } else {
            mWebView.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    protected void onPause() {
        // Pausing the WebView stops playback while the activity is hidden.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView's resources.
        mWebView.destroy();
        super.onDestroy();
    }
}
