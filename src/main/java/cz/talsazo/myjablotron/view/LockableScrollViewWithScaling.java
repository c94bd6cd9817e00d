/*
 * A ScrollView whose scrolling can be switched off and which also feeds every touch event to a
 * pinch detector, passing begin, scale and end callbacks on to an optional OnScaleListener. The
 * two flags work apart: turning scrolling off leaves pinch detection running, and turning scaling
 * off leaves scrolling alone. Each constructor builds the detector, so it exists before any event
 * arrives.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

public class LockableScrollViewWithScaling extends ScrollView {
    private boolean mScrollable = true;
    private boolean mScalable = true;

    private ScaleGestureDetector scaleGestureDetector;
    private OnScaleListener onScaleListener;

    public LockableScrollViewWithScaling(Context context) {
        super(context);
        initScaleGestureDetector();
    }

    public LockableScrollViewWithScaling(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScaleGestureDetector();
    }

    public void setScrollingEnabled(boolean enabled) {
        mScrollable = enabled;
    }

    public boolean isScrollable() {
        return mScrollable;
    }

    public boolean isScalable() {
        return mScalable;
    }

    public void setScalable(boolean enabled) {
        mScalable = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When scrolling is off, ACTION_DOWN returns false so the view does not take the gesture
        // as a drag; later actions of the same gesture still go to super.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // if we can scroll pass the event to the superclass
                return mScrollable ? super.onTouchEvent(ev) : mScrollable;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * Returning false while locked leaves move events with the children instead of letting the
     * scroll view take them over to scroll.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Don't do anything with intercepted touch events if we are not scrollable
        return !mScrollable ? false : super.onInterceptTouchEvent(ev);
    }



    /**
     * super runs first so children and the scroll logic still see the event; its result is
     * dropped, and the method returns the detector's result when scaling is on, or true otherwise.
     */
    @Override public boolean dispatchTouchEvent(MotionEvent ev)
    {
        super.dispatchTouchEvent(ev);

        if (mScalable)
            return scaleGestureDetector.onTouchEvent(ev);
        else
            return true;
    }


    private void initScaleGestureDetector() {
        scaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.OnScaleGestureListener()
        {
            @Override public boolean onScale(ScaleGestureDetector detector)
            {
                if (onScaleListener != null)
                    onScaleListener.onScale(detector);

                return true;
            }

            // Returning true tells the detector to go on with this pinch; the listener is checked
            // at each call, so it can be set or cleared at any time.
            @Override public boolean onScaleBegin(ScaleGestureDetector detector)
            {
                if (onScaleListener != null)
                    onScaleListener.onScaleBegin(detector);

                return true;
            }

            @Override public void onScaleEnd(ScaleGestureDetector detector)
            {
                if (onScaleListener != null)
                    onScaleListener.onScaleEnd(detector);
            }
        });
    }

    public void setOnScaleListener(OnScaleListener onScaleListener) {
        this.onScaleListener = onScaleListener;
    }

    public interface OnScaleListener {
        void onScale(ScaleGestureDetector scaleGestureDetector);
        void onScaleBegin(ScaleGestureDetector scaleGestureDetector);
        void onScaleEnd(ScaleGestureDetector scaleGestureDetector);
    }
}
