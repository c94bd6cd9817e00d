/*
 * A seek bar that draws a gradient track, a dark thumb and a countdown arc around the thumb.
 * startThumbCounter animates the arc from 0 to a full circle over a given time, then clears it.
 * Layout values are worked out again on each onDraw from the measured size and padding, so
 * setValues only has to update the sweep and invalidate.
 */
package cz.talsazo.myjablotron.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cz.talsazo.myjablotron.common.Utils;

import net.jablonet.mobile.R;

public class SeekBarCounter extends SeekBar {

    private Drawable progressDrawable;
    private Drawable progressNormalDrawable;

    private Drawable thumbDrawable;

    private Paint mPaint;

    private int mDegrees;
    private int mValue = 0;
    /**
     * The counter's full scale; because it is 360, counter values map to degrees one to one.
     */
    private int mRange = 360;
    private float mCounterStrokeWidth;
    private RectF mBounds;
    private int mColor;

    private int viewWidth;
    private int barHeight;
    private float progressPosX;
    private int thumbX;
    private Rect barBounds;

    public SeekBarCounter(Context context) {
        super(context);
        init();
    }

    public SeekBarCounter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SeekBarCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(getContext().getResources().getColor(R.color.counter_indicator));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        barBounds = new Rect();
        mBounds = new RectF();
        thumbDrawable = ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_dark);
        progressNormalDrawable  = ContextCompat.getDrawable(getContext(), R.drawable.seekbar_gradient);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Unlike the thermometer bar, the measured height is kept unchanged and becomes the side
        // of the thumb square.
        barHeight = getMeasuredHeight();
        setMeasuredDimension(viewWidth, barHeight);
    }

    /**
     * Converts a counter value to degrees and clamps anything above mRange to 360; for example, 90
     * gives a quarter circle.
     */
    public void setValues(int values) {
        if (values <= mRange)
            mDegrees = Math.round((values * 360.0f) / mRange);
        else
            mDegrees = 360;

        mValue = values;

        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // The bar is inset 10 px on the left, and its right edge is pulled in 18 px beyond the
        // padding; the track then spans the remaining width.
        barBounds.left = getPaddingLeft() + 10;
        barBounds.top = getPaddingTop();
        barBounds.right = (barBounds.left + viewWidth) - getPaddingRight() - getPaddingLeft() - 18;
        barBounds.bottom = barBounds.top + barHeight;

        progressPosX = (float) barBounds.left + ((float) getProgress() / getMax() * (float) barBounds.width());

        final int thumbOffsetY = (barBounds.bottom - barBounds.top) / 2;

        progressDrawable = progressNormalDrawable;

        // Draws the track as a band about 6 dp tall, centred vertically, from 3 dp above to 3 dp
        // below the bar's middle.
        progressDrawable.setBounds(barBounds.left, barBounds.top + (thumbOffsetY - (int) Utils.convertDpToPx(getContext(),3)), barBounds.right, barBounds.bottom - (thumbOffsetY - (int) Utils.convertDpToPx(getContext(),3)));
        progressDrawable.draw(canvas);

        // The thumb is a square with sides of barHeight, centred on the progress position.
        thumbX = (int) progressPosX - barHeight / 2;
        thumbDrawable.setBounds(thumbX, barBounds.top, thumbX + barHeight, barBounds.top + barHeight);
        thumbDrawable.draw(canvas);

        // The stroke is 11.5% of the thumb drawable's intrinsic width, so it scales with that
        // asset rather than with the view height.
        mCounterStrokeWidth = thumbDrawable.getIntrinsicWidth() * 0.115f;
        mPaint.setStrokeWidth(mCounterStrokeWidth);

        // The arc rectangle sits 4 dp inside the thumb square on every side.
        int offset = (int) Utils.convertDpToPx(getContext(),4);
        mBounds.set(thumbX + offset, barBounds.top + offset,
                thumbX + barHeight - offset, barBounds.top + barHeight - offset);

        // The sweep starts at −90°, the top of the thumb, and runs clockwise by mDegrees.
        canvas.drawArc(mBounds, -90, mDegrees, false, mPaint);
    }

    /**
     * Each call builds its own local animator. Nothing keeps a reference to it, so a running
     * counter cannot be cancelled through this view.
     */
    public void startThumbCounter(int duration, Animator.AnimatorListener listener) {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mRange);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setValues((int) valueAnimator.getAnimatedValue());
            }
        });
        valueAnimator.addListener(listener);
        // This listener is added after the caller's, so the arc is reset to 0 only after the
        // caller's onAnimationEnd has run.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setValues(0);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }
}
