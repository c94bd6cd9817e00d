/*
 * A SeekBar drawn and used upright. The base class measures and lays itself out as a horizontal
 * bar with width and height swapped, and the canvas is rotated a quarter turn before it draws.
 * Touches are handled here instead, with a vertical mapping from the finger to progress. The
 * listener is kept in a field as well as handed to the base class, because the touch code calls
 * its start and stop tracking callbacks itself. Every progress change re-runs the swapped size
 * handler so the thumb follows the new value.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar turned upright: the minimum is at the bottom, the maximum at the top.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Null until a listener is set; only onTouchEvent reads it, to report start and stop of
     * tracking.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
        super.setOnSeekBarChangeListener(listener);
    }

    // The bar is laid out and drawn with width and height swapped, then rotated.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base measured a horizontal bar from the swapped specs, so its result is swapped
        // back; for example, a base result of 300 by 40 makes this view 40 wide and 300 high.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // With translate applied first and then the rotation, a point (x, y) of the horizontal
        // drawing lands at (y, height - x), so progress 0 at x = 0 ends up at the bottom and the
        // far end at the top.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // The thumb position is worked out in onSizeChanged, so it is redone for the new value.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the event is not consumed here.
        if (!isEnabled()) {
            return false;
        }
        // Down, move and up all set progress from the finger position, while cancel only ends
        // tracking and leaves the thumb where it was.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                // falls through
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        // All other actions on an enabled bar are consumed too, so the whole gesture stays with
        // this view.
        return true;
    }

    private void setProgressFromTouch(MotionEvent event) {
        // The track height leaves out the padding, and fromBottom is the finger's distance above
        // the bottom padding edge. The ratio is clamped to 0..1, so touches past either end pin to
        // 0 or max. Example: height 300, padding 10 at each end, max 100, touch y 150 gives
        // available 280, fromBottom 140, ratio 0.5 and progress 50.
        int available = getHeight() - getPaddingTop() - getPaddingBottom();
        float fromBottom = getHeight() - getPaddingBottom() - event.getY();
        int progress = Math.round(getMax() * Math.max(0f, Math.min(1f, fromBottom / available)));
        // This calls the override above, so the thumb is repositioned as well.
        setProgress(progress);
    }
}
