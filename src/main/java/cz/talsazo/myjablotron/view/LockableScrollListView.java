package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that stops scrolling while scrollingEnabled is false, so a row being swiped sideways
 * keeps receiving the touch.
 */
public class LockableScrollListView extends ListView {

    public boolean scrollingEnabled = true;

    public LockableScrollListView(Context context) {
        super(context);
    }

    public LockableScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list still tracks every gesture, so scrolling can resume within it once enabled again.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = super.onInterceptTouchEvent(ev);
        return scrollingEnabled && intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollingEnabled && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
