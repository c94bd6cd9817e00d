// Stand-in for apptik's MultiSlider (not available here): a track with draggable thumbs over a min..max scale, snapping to the step when dragged.
package io.apptik.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MultiSlider extends View {
    public interface OnThumbValueChangeListener {
        void onValueChanged(MultiSlider multiSlider, Thumb thumb, int thumbIndex, int value);
    }

    public class Thumb {
        private final ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
        private int value;

        public int getValue() {
            return value;
        }

        public Thumb setValue(int value) {
            setThumbValue(this, value);
            return this;
        }

        public Drawable getThumb() {
            return thumb;
        }
    }

    private final List<Thumb> thumbs = new ArrayList<>();
    private final Paint trackPaint = new Paint();
    private final int thumbSize;
    private int min = 0, max = 100, step = 1;
    private OnThumbValueChangeListener listener;
    private Thumb dragged;

    public MultiSlider(Context context) {
        this(context, null);
    }

    public MultiSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbSize = (int) (20 * getResources().getDisplayMetrics().density);
        trackPaint.setColor(Color.GRAY);
        trackPaint.setStrokeWidth(thumbSize / 6f);
    }

    public void setOnThumbValueChangeListener(OnThumbValueChangeListener listener) {
        this.listener = listener;
    }

    public void setMin(int min) {
        this.min = min;
        for (Thumb thumb : thumbs) {
            setThumbValue(thumb, thumb.value);
        }
    }

    public void setMax(int max) {
        this.max = max;
        for (Thumb thumb : thumbs) {
            setThumbValue(thumb, thumb.value);
        }
    }

    public void setStep(int step) {
        this.step = Math.max(1, step);
    }

    /** Thumbs are made as they are first asked for: the first starts at min, later ones at max. */
    public Thumb getThumb(int index) {
        while (thumbs.size() <= index) {
            Thumb thumb = new Thumb();
            thumb.value = thumbs.isEmpty() ? min : max;
            thumbs.add(thumb);
            placeThumb(thumb);
        }
        return thumbs.get(index);
    }

    private void setThumbValue(Thumb thumb, int value) {
        value = Math.max(min, Math.min(max, value));
        if (value != thumb.value) {
            thumb.value = value;
            if (listener != null) {
                listener.onValueChanged(this, thumb, thumbs.indexOf(thumb), value);
            }
        }
        placeThumb(thumb);
        invalidate();
    }

    private int trackWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - thumbSize);
    }

    private void placeThumb(Thumb thumb) {
        int left = getPaddingLeft() + (max > min ? (int) ((long) (thumb.value - min) * trackWidth() / (max - min)) : 0);
        int top = (getHeight() - thumbSize) / 2;
        thumb.thumb.setBounds(left, top, left + thumbSize, top + thumbSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (Thumb thumb : thumbs) {
            placeThumb(thumb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(thumbSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a plain gray line and the oval thumbs are drawn here; apptik's slider draws its
        // track drawable and the range drawables between thumbs.
        float y = getHeight() / 2f;
        canvas.drawLine(getPaddingLeft() + thumbSize / 2f, y, getPaddingLeft() + thumbSize / 2f + trackWidth(), y, trackPaint);
        for (Thumb thumb : thumbs) {
            thumb.thumb.draw(canvas);
        }
    }

    /** Down picks the nearest thumb; moving it keeps it between its neighbours. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || thumbs.isEmpty()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = null;
                for (Thumb thumb : thumbs) {
                    if (dragged == null || Math.abs(thumb.thumb.getBounds().centerX() - x) < Math.abs(dragged.thumb.getBounds().centerX() - x)
                            || thumb.value == dragged.value && x > thumb.thumb.getBounds().centerX()) {
                        dragged = thumb;
                    }
                }
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    int i = thumbs.indexOf(dragged);
                    float position = trackWidth() == 0 ? 0 : (x - getPaddingLeft() - thumbSize / 2f) * (max - min) / trackWidth();
                    int value = min + Math.round(position / step) * step;
                    value = i > 0 ? Math.max(thumbs.get(i - 1).value, value) : value;
                    value = i < thumbs.size() - 1 ? Math.min(thumbs.get(i + 1).value, value) : value;
                    setThumbValue(dragged, value);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = null;
                break;
        }
        return true;
    }
}
