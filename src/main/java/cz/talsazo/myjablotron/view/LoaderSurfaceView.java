package cz.talsazo.myjablotron.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.SurfaceView;

import cz.talsazo.myjablotron.common.Application;

import net.jablonet.mobile.R;

/**
 * Surface over the thermostat dial that draws a ring filling up around the dial's thumb while it
 * is held. The ring's box is width square with its top left corner at lastX, lastY.
 */
public class LoaderSurfaceView extends SurfaceView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private int mWidth;
    private double mLastX;
    private double mLastY;

    public LoaderSurfaceView(Context context) {
        super(context);
        init();
    }

    public LoaderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(Application.getDp(4));
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setLastX(double lastX) {
        mLastX = lastX;
    }

    public void setLastY(double lastY) {
        mLastY = lastY;
    }

    /**
     * Runs the ring for duration ms in the accent colour, emptying as the time runs out.
     */
    public void startThumbCounter(long duration, Animator.AnimatorListener listener) {
        startThumbCounter(duration, listener, R.color.App_Accent2, true);
    }

    /**
     * Runs the ring for duration ms in colorRes; countDown true empties a full ring, false fills an
     * empty one. The listener sees the animated value as an Integer from 0 to 360: 360 when the
     * time ran out, less when cancel came first.
     */
    public void startThumbCounter(long duration, Animator.AnimatorListener listener, int colorRes, final boolean countDown) {
        mPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        mAnimator = ValueAnimator.ofInt(0, 360);
        mAnimator.setDuration(duration);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                draw(countDown ? 360 - value : value);
            }
        });
        mAnimator.addListener(listener);
        mAnimator.start();
    }

    /**
     * Stops a running ring, whose listener then ends with the value reached, and clears the
     * surface.
     */
    public void cancel() {
        ValueAnimator animator = mAnimator;
        // Cleared first, as the listener may call cancel again.
        mAnimator = null;
        if (animator != null) {
            animator.cancel();
        }
        draw(0);
    }

    private void draw(int sweepAngle) {
        Canvas canvas = getHolder().lockCanvas();
        // No canvas before the surface is created; nothing is drawn then.
        if (canvas == null) {
            return;
        }
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (sweepAngle > 0) {
            float inset = mPaint.getStrokeWidth() / 2;
            RectF box = new RectF((float) mLastX + inset, (float) mLastY + inset,
                    (float) mLastX + mWidth - inset, (float) mLastY + mWidth - inset);
            canvas.drawArc(box, -90, sweepAngle, false, mPaint);
        }
        getHolder().unlockCanvasAndPost(canvas);
    }
}
