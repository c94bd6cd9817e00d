/*
 * A FrameLayout that times each touch from the first finger down to the last finger up. When a
 * touch lasts more than SCROLL_TIME milliseconds, it calls an UpdateMapAfterUserInterection
 * callback, taken from the setter or else from the constructor's context. Every event is then
 * passed on unchanged to normal dispatch, so child views behave as if unwrapped.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchableWrapper extends FrameLayout {

    private static final long SCROLL_TIME = 20L; // Touches held longer than this (ms) count as user interaction.

    private long              lastTouched = 0L;
    private Context           mActivity;
    private UpdateMapAfterUserInterection updateMapAfterUserInterection;

    public TouchableWrapper(Context context) {
        super(context);
        this.mActivity = context;
    }

    public TouchableWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mActivity = context;
    }

    public TouchableWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mActivity = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction keeps the pointer index bits, so extra fingers (ACTION_POINTER_DOWN and
        // ACTION_POINTER_UP) match neither case.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Uptime does not follow wall-clock changes. For example, down at 1000 ms and up
                // at 1015 gives 15 and no callback, while up at 1030 gives 30 and fires it. An up
                // with no earlier down measures from 0.
                lastTouched = SystemClock.uptimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                // Ignore touches shorter than the threshold (those aren't user scroll events).
                if (SystemClock.uptimeMillis() - lastTouched > SCROLL_TIME) {
                    // Without a listener set through the setter, the context given to the
                    // constructor is used if it implements UpdateMapAfterUserInterection.
                    if (updateMapAfterUserInterection == null
                            && mActivity instanceof UpdateMapAfterUserInterection) {
                        // Cached, so the context is only consulted until a callback has been
                        // found.
                        updateMapAfterUserInterection = (UpdateMapAfterUserInterection)mActivity;
                    }
                    if (updateMapAfterUserInterection != null) {
                        updateMapAfterUserInterection.onUpdateMapAfterUserInterection();
                    }
                }
                break;
        }

        // The wrapper never consumes events itself; children still receive every touch, and the
        // parent's result is returned.
        return super.dispatchTouchEvent(ev);
    }

    public void setUpdateMapAfterUserInterection (UpdateMapAfterUserInterection userInterection) {
        this.updateMapAfterUserInterection = userInterection;
    }

    public interface UpdateMapAfterUserInterection {
        public void onUpdateMapAfterUserInterection();
    }

}
