/*
 * A seek bar that draws its own gradient track and a round thumb bitmap showing a text label.
 * Dragging is guarded by a press-and-hold unlock. While temporaryLocked is set, pressing near the
 * thumb runs a one-second counter that fills an arc around the thumb; when the counter reaches 360
 * the bar unlocks and the listener hears onStartTrackingTouch. Moving the finger beyond the
 * tolerance or lifting it cancels the counter. Once unlocked, a press on the thumb drags through
 * the base SeekBar. A tap away from the thumb moves the progress one step toward the tap when the
 * finger lifts.
 */
package cz.talsazo.myjablotron.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import cz.talsazo.myjablotron.common.Utils;

import kswr.libs.views.R;

public class PgThermometerSeekBar extends AppCompatSeekBar {

    /**
     * The arc sweep in degrees, from 0 to 360, that onDraw paints around the thumb.
     */
    private int mDegrees;
    /**
     * The counter's full-scale value; because it equals 360, setValues maps counter values to
     * degrees one to one.
     */
    private int mRange = 360;
    /**
     * Starts locked; touches then only drive the unlock counter until it completes.
     */
    public boolean temporaryLocked = true;

    /**
     * Stays 0 until the first onDraw, so the touch hit zone around the thumb is empty before the
     * first draw.
     */
    public float mThumbWidth;

    private Paint mPaint;
    private Paint mPaintActivation;

    private Rect barBounds;
    private int barHeight;

    private int viewWidth;
    public int thumbX;
    /**
     * The x of the current progress within the bar, recomputed on every draw; the touch code uses
     * it as the centre of the hit zone.
     */
    public float progressPosX;

    private Drawable progressDrawable;
    private Drawable thumbDrawable;

    private int thumbLabelTextSize;
    private String textTemperature = "0";

    /**
     * Callbacks reach the host through this interface; onStartUnlocking and onCancel bracket the
     * unlock counter.
     */
    public interface ThermometerSeekBarListener {
        void onStartTrackingTouch(SeekBar seekBar);

        void onProgressChangedByStep(PgThermometerSeekBar seekBar, int pos);

        void onStopTrackingTouch(PgThermometerSeekBar seekBar);

        void onTouchDownAction(PgThermometerSeekBar seekBar, MotionEvent event);

        void onStartUnlocking();

        void onCancel();
    }


    private ThermometerSeekBarListener thermometerSeekBarListener;
    private ValueAnimator valueAnimator;
    private String seekBarId;

    public PgThermometerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PgThermometerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PgThermometerSeekBar(Context context) {
        super(context);
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mPaint = new Paint();
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.App_Element_Fe_Highlight));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);

        mPaintActivation = new Paint();
        mPaintActivation.setColor(ContextCompat.getColor(getContext(), R.color.App_Status_Warning));
        mPaintActivation.setAntiAlias(true);
        mPaintActivation.setStyle(Paint.Style.STROKE);

        // Text size in pixels, drawn into the 160-pixel thumb bitmap; it also sets the baseline
        // offset in makeGradButtonBg.
        thumbLabelTextSize = 30;

        barBounds = new Rect();
        // init text thumb background
        BitmapDrawable textThumb = new BitmapDrawable(getResources(), makeGradButtonBg(textTemperature));

        thumbDrawable = textThumb;

        progressDrawable = ContextCompat.getDrawable(getContext(), net.jablonet.mobile.R.drawable.seekbar_gradient);

        // Disabled by default, so onTouchEvent swallows every touch until a caller enables the
        // view.
        setEnabled(false);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // The reported height is 8 px shorter than the base SeekBar measured, and the thumb square
        // uses this reduced height.
        barHeight = getMeasuredHeight() - 8;
        setMeasuredDimension(viewWidth, barHeight);
    }

    /**
     * Scales a counter value to degrees and clamps values above mRange to a full circle; for
     * example, 180 gives 180° and 400 gives 360°.
     */
    public void setValues(int values) {
        if (values <= mRange)
            mDegrees = Math.round((values * 360.0f) / mRange);
        else
            mDegrees = 360;
        invalidate();
    }

    /**
     * Relocks the bar, clears the arc and reports onCancel. valueAnimator and the listener are
     * dereferenced directly, so a counter must have been started and a listener set.
     */
    public void reset() {
        valueAnimator.cancel();
        temporaryLocked = true;
        setValues(0);
        thermometerSeekBarListener.onCancel();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        barBounds.left = getPaddingLeft();
        barBounds.top = getPaddingTop();
        // The bar's right edge sits at the view width minus the right padding, so its width is
        // viewWidth minus both paddings.
        barBounds.right = (barBounds.left + viewWidth) - getPaddingRight() - getPaddingLeft();
        barBounds.bottom = barBounds.top + barHeight;
        // Example: progress 50 of max 100, left 10 and width 200 give 10 + 0.5 × 200 = 110.
        progressPosX = (float) barBounds.left + ((float) getProgress() / getMax() * (float) barBounds.width());

        final int thumbOffsetY = (barBounds.bottom - barBounds.top) / 2;
        // Makes a thin band around the vertical centre; with barHeight 100 the half is 50, so the
        // band runs from top + 46 to bottom − 47, which is 7 px tall.
        progressDrawable.setBounds(barBounds.left, barBounds.top + (thumbOffsetY - 4), barBounds.right, barBounds.bottom - (thumbOffsetY - 3));
        progressDrawable.draw(canvas);
        // The thumb is a square with sides of barHeight, centred horizontally on the progress
        // position.
        thumbX = (int) progressPosX - barHeight / 2;
        thumbDrawable.setBounds(thumbX, barBounds.top, thumbX + barHeight, barBounds.top + barHeight);
        thumbDrawable.draw(canvas);

        mThumbWidth = thumbDrawable.getIntrinsicWidth();

        // The arc is inset 12 px inside the thumb square, and its 18 px stroke is centred on that
        // inset.
        RectF oval = new RectF(thumbX + 12, barBounds.top + 12,
                thumbX + barHeight - 12, barBounds.top + barHeight - 12);

        // While locked, only the warning-coloured counter arc shows. When unlocked, a full warning
        // ring is drawn first, then the highlight arc over it.
        if(temporaryLocked){
            mPaintActivation.setStrokeWidth(18.0f);
            canvas.drawArc(oval, -90, mDegrees, false, mPaintActivation);
        }else{
            mPaintActivation.setStrokeWidth(18.0f);
            canvas.drawArc(oval, -90, 360, false, mPaintActivation);
            mPaint.setStrokeWidth(18.0f);
            canvas.drawArc(oval, -90, mDegrees, false, mPaint);
        }
    }

    /**
     * Animates the counter from 0 to mRange over duration ms and redraws the arc on each frame.
     * The animator replaces any earlier one in the field.
     */
    public void startThumbCounter(int duration, Animator.AnimatorListener listener) {
        valueAnimator = ValueAnimator.ofInt(0, mRange);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                setValues((int) valueAnimator.getAnimatedValue());
            }
        });
        // The caller's listener is added first, so its onAnimationEnd reads the final animated
        // value before the reset listener below sets the arc back to 0.
        valueAnimator.addListener(listener);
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

    /**
     * end() jumps the animator to its final value, so an unlock counter stopped here reports 360
     * and unlocks the bar.
     */
    public void stopThumbCounter() {
        if (valueAnimator != null) {
            valueAnimator.end();
        }
    }


    /**
     * Rebuilds the thumb bitmap with the new label and redraws.
     */
    public void setText(String text) {
        textTemperature = text;
        // init text thumb background
        BitmapDrawable textThumb = new BitmapDrawable(getResources(), makeGradButtonBg(textTemperature));
        thumbDrawable = textThumb;
        invalidate();
    }

    public void setSeekBarId(String seekBarId) {
        this.seekBarId = seekBarId;
    }

    public String getSeekBarId() {
        return seekBarId;
    }

    /**
     * Draws a 160 × 160 bitmap: a shadow-coloured disc of radius 80 with a radius-63 disc on top,
     * which leaves a 17-pixel rim, and the label centred inside.
     */
    private Bitmap makeGradButtonBg(String text) {
        int startGrad = ContextCompat.getColor(getContext(),R.color.App_Element_Shadow);
        int cloudsColor = ContextCompat.getColor(getContext(),R.color.App_Element_Be);
        Paint bgMainPaint = new Paint();
        bgMainPaint.setDither(true);
        bgMainPaint.setColor(startGrad);
        Paint bgCloudsPaint = new Paint();
        bgCloudsPaint.setDither(true);
        bgCloudsPaint.setColor(cloudsColor);

        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        canvas.drawCircle(80, 80, 80, bgMainPaint);
        canvas.drawCircle(80, 80, 63, bgCloudsPaint);

        // text
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(ContextCompat.getColor(getContext(),net.jablonet.mobile.R.color.App_Element_Fe));
        textPaint.setTextSize(thumbLabelTextSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // Dropping the baseline by a third of the text size roughly centres the glyphs vertically;
        // with size 30 the baseline is at y = 90.
        canvas.drawText(text, bitmap.getWidth() / 2.0f, bitmap.getHeight() / 2.0f + thumbLabelTextSize / 3.0f, textPaint);

        return bitmap;
    }

    private boolean makingStep = false;
    /**
     * Field initialisers run after the superclass constructor, so getContext is already valid
     * here. This is the 10 dp movement that cancels an unlock hold.
     */
    final float tolerance = Utils.convertDpToPx(getContext(), 10);
    private Point point;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Keeps a parent such as a scroll container from taking over the gesture once the
                // finger is down on the bar.
                getParent().requestDisallowInterceptTouchEvent(true);
                point = new Point((int) event.getX(), (int) event.getY());

                if (temporaryLocked) {
                    // The hit zone spans twice the thumb's intrinsic width on each side of the
                    // progress position.
                    if (event.getX() > progressPosX - (mThumbWidth * 2) && event.getX() < progressPosX + (mThumbWidth * 2)) {
                        if (valueAnimator != null) {
                            valueAnimator.cancel();
                        }
                        // start unlocking thermostat
                        thermometerSeekBarListener.onStartUnlocking();
                        // A fresh one-second counter starts; an earlier one was cancelled just
                        // above, so its end callback sees a value below 360 and stays locked.
                        startThumbCounter(1000, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // ValueAnimator.cancel also triggers onAnimationEnd, so this value
                                // decides the outcome: only a counter that ran its full course
                                // reads 360 and unlocks.
                                int val = Integer.valueOf(((ValueAnimator) (animation)).getAnimatedValue().toString());
                                temporaryLocked = val != 360;
                                if(!temporaryLocked) {
                                    callOnStartTrackingTouch();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // cancel unlock thermostat
                                thermometerSeekBarListener.onCancel();
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                    }
                } else {
                    // A touch while unlocked clears the arc before the host is told about the
                    // touch-down.
                    valueAnimator.cancel();
                    setValues(0);
                    callOnTouchDownAction(event);

                    // A press outside the hit zone marks the gesture as a step tap rather than a
                    // drag.
                    if (!(event.getX() > progressPosX - (mThumbWidth * 2) && event.getX() < progressPosX + (mThumbWidth * 2))) {
                        makingStep = true;
                    } else {
                        makingStep = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger during an unlock cancels the counter, which leads to onCancel
                // and a reset arc; the event is consumed.
                if (temporaryLocked) {
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    return true;
                }
                // A drag started on the thumb, or a release near the thumb, ends as a normal drag.
                if (!makingStep || (event.getX() > progressPosX - (mThumbWidth * 2) && event.getX() < progressPosX + (mThumbWidth * 2))) {
                    return super.onTouchEvent(event);
                } else if (event.getX() < getThumb().getBounds().left) {
                    // The step is rounded before use, so the default 0.5 moves one unit, and a
                    // step of 1.4 would also move one unit.
                    setProgress(getProgress() - Math.round(step));
                } else if (event.getX() > getThumb().getBounds().right) {
                    setProgress(getProgress() + Math.round(step));
                }
                // Step taps report through onProgressChangedByStep and onStopTrackingTouch, not
                // through the base SeekBar's own callbacks.
                callOnProgressChanged();
                callonStopTrackingTouch();
                // falls through to the move handling
            case MotionEvent.ACTION_MOVE:
                if (temporaryLocked) {
                    if (point != null) {
                        // The hold is broken only when the finger moves more than tolerance along
                        // either axis from the down point.
                        if ((Math.abs(point.x - event.getX()) > tolerance || Math.abs(point.y - event.getY()) > tolerance)) {
                            if (valueAnimator != null && valueAnimator.isStarted()) {
                                valueAnimator.cancel();
                                setValues(0);
                            }
                        }
                    }
                } else {
                    // During a step tap, move events are consumed so that the base SeekBar does
                    // not start dragging.
                    if (!makingStep) {
                        return super.onTouchEvent(event);
                    }
                }
                break;
        }
        return true;
    }

    private void callOnProgressChanged() {
        if (thermometerSeekBarListener != null) {
            thermometerSeekBarListener.onProgressChangedByStep(this, getProgress());
        }
    }

    private void callOnStartTrackingTouch() {
        if (thermometerSeekBarListener != null) {
            thermometerSeekBarListener.onStartTrackingTouch(this);
        }
    }

    private void callOnTouchDownAction(MotionEvent event) {
        if (thermometerSeekBarListener != null) {
            thermometerSeekBarListener.onTouchDownAction(this, event);
        }
    }

    private void callonStopTrackingTouch() {
        if (thermometerSeekBarListener != null) {
            thermometerSeekBarListener.onStopTrackingTouch(this);
        }
    }

    /**
     * The amount one tap away from the thumb moves the progress; setStep changes it.
     */
    private float step = 0.5f;

    public void setStep(float step) {
        this.step = step;
    }

    public void setThermometerSeekBarListener(ThermometerSeekBarListener listener) {
        thermometerSeekBarListener = listener;
    }
}
