/*
 * Both flags are on by default and only gate later calls: turning playback off does not stop a
 * video already playing, it only makes later start() calls do nothing.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.VideoView;

/**
 * Subclass of videoView that can block playback and touch handling
 */
public class JAVideoView extends VideoView {
    private boolean playEnabled = true;
    private boolean handleTouch = true;

    public JAVideoView(Context context) {
        super(context);
    }

    public JAVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JAVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With touch handling off the event is returned as not consumed, so VideoView's own touch
        // handling is skipped and the parent gets the chance to handle it.
        if(handleTouch){
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public void start() {
        if(playEnabled)
            super.start();
    }

    public void setPlayEnabled(boolean linePlayEnabled) {
        playEnabled = linePlayEnabled;
    }

    public void setHandleTouch(boolean handle) {
        handleTouch = handle;
    }
}
