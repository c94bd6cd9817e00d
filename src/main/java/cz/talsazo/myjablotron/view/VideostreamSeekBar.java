/*
 * A SeekBar that paints its own track, thumb and step labels, since onDraw does not call the
 * superclass. onMeasure records the measured width and height. onDraw combines them with the
 * padding to place a thin track, a white circular thumb at the progress point, and one label per
 * step above the track. setStringValues selects text labels with a bitmap at step 8, and
 * setIntValues selects per-step icons with highlighted variants. The label at the current progress
 * is drawn in its selected form.
 */
package cz.talsazo.myjablotron.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cz.talsazo.myjablotron.common.Utils;

import net.jablonet.mobile.R;

public class VideostreamSeekBar extends SeekBar {
    /**
     * Left edge in pixels of the thumb as last drawn.
     */
    public int thumbX;
    Bitmap bitmapMiddle;
    Bitmap bitmapMiddleSelected;
    private String seekBarId;
    /**
     * Pixel offsets that move step icons left and up from their label point; they are set in init
     * and are not scaled for density.
     */
    private int correctX;
    private int correctY;
    private Rect barBounds;
    private Drawable thumbDrawable;
    private Drawable progressDrawable;
    private Drawable progressNormalDrawable;
    private Paint textPaint;
    private Paint selectedPaint;
    private int viewWidth;
    private int barHeight;
    /**
     * Current progress, refreshed by setProgress and at the start of each draw; it picks which
     * label is highlighted.
     */
    private int mValue;
    private int top;
    private int bottom;
    private int height;
    private float textPosX;
    private float progressPosX;
    private String[] stringsArray;
    private Integer[] intsArray;
    private Bitmap[] bitmapsArray;
    private Bitmap[] bitmapsSelectedArray;
    /**
     * True after setStringValues and false after setIntValues; onDraw reads it to pick the label
     * mode.
     */
    private boolean isStringsArray;

    public VideostreamSeekBar(Context context) {
        super(context);
        init();
    }

    public VideostreamSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideostreamSeekBar(Context context, AttributeSet attrs,
                    int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Strings are indexed by step up to step 7, and by step minus one above step 8, because step 8
     * shows a bitmap. With a max of 16, the array therefore needs 16 entries for 17 steps.
     */
    public void setStringValues(String[] valuesArray) {
        isStringsArray = true;
        stringsArray = valuesArray;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmapMiddle = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_playback_ctrl_popup_cancel, options);
        bitmapMiddleSelected = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_playback_ctrl_popup_cancel_active, options);
    }

    /**
     * Both arrays hold drawable resource ids, decoded here into ARGB_8888 bitmaps. onDraw indexes
     * both arrays by the same step, so the selected array needs at least as many entries as the
     * normal one. Labels span the full track when there are getMax()+1 of them.
     */
    public void setIntValues(Integer[] valuesArray, Integer[] valuesSelectedArray) {
        isStringsArray = false;
        intsArray = valuesArray;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmapsArray = new Bitmap[valuesArray.length];
        for (int i = 0; i < valuesArray.length; i++) {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), valuesArray[i], options);
            bitmapsArray[i] = icon;
        }

        bitmapsSelectedArray = new Bitmap[valuesSelectedArray.length];
        for (int i = 0; i < valuesSelectedArray.length; i++) {
            Bitmap icon = BitmapFactory.decodeResource(this.getResources(), valuesSelectedArray[i], options);
            bitmapsSelectedArray[i] = icon;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        barBounds = new Rect();
        // The thumb is a generated white circle; labels use 10 dp text, white normally and a
        // highlight colour when selected.
        thumbDrawable = new BitmapDrawable(getResources(), makeWhiteCircle());

        progressNormalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_videostream_progress_bar);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Utils.convertDpToPx(getContext(), 10));

        selectedPaint = new Paint();
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(Color.parseColor("#fabb00"));
        selectedPaint.setTextSize(Utils.convertDpToPx(getContext(), 10));

        correctY = 20;
        correctX = 10;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = getMeasuredWidth();
        // The whole measured height becomes the thumb size and sets the track position in onDraw.
        barHeight = getMeasuredHeight();

        setMeasuredDimension(viewWidth, barHeight);
    }

    @Override
    public synchronized void setProgress(int progress) {
        // Keeps mValue in step and forces a redraw, so the highlight moves at once.
        super.setProgress(progress);
        mValue = progress;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas c) {
        mValue = getProgress();
        barBounds.left = getPaddingLeft();
        // Labels use barBounds.top as their baseline, 16 dp above the top padding, so the top
        // padding must leave room for them.
        barBounds.top = getPaddingTop() - (int)Utils.convertDpToPx(getContext(), 16);
        // Works out to the view width minus the right padding.
        barBounds.right = barBounds.left + viewWidth - getPaddingRight() - getPaddingLeft();
        barBounds.bottom = getPaddingTop() + barHeight;

        // For example, left padding 20, width 420 and right padding 20 give a track from 20 to
        // 400. Progress 5 of max 10 then puts the thumb centre at 20 + 0.5 × 380 = 210.
        progressPosX = (float)barBounds.left + (float)getProgress() / (float)getMax() * (float)barBounds.width();

        height = barBounds.bottom - getPaddingTop();
        // height equals barHeight, so the track is a strip from 1 dp above the vertical middle
        // down to the middle. With top padding 10, height 40 and 1 dp = 2 px, it spans 28 to 30.
        top = getPaddingTop() + (height / 2 - (int)Utils.convertDpToPx(getContext(), 1));
        bottom = barBounds.bottom - height / 2;

        progressDrawable = progressNormalDrawable;
        progressDrawable.setBounds(barBounds.left, top, barBounds.right, bottom);
        progressDrawable.draw(c);

        // The thumb is a barHeight-sized square centred on the progress point. The circle fills
        // 120 dp of the bitmap's 160 dp, so it covers three quarters of that square's width.
        thumbX = (int)progressPosX - barHeight / 2;
        thumbDrawable.setBounds(thumbX, getPaddingTop(), thumbX + barHeight, getPaddingTop() + barHeight);
        thumbDrawable.draw(c);

        if (isStringsArray) {
            // Steps run from 0 to getMax() inclusive, each placed at its fraction of the track
            // width.
            for (int i = 0; i < this.getMax()+1; i++) {
                textPosX = (float)barBounds.left + (float)i / (float)getMax() * (float)barBounds.width();

                if (i < 8) {
                    if (mValue == i) {
                        c.drawText(stringsArray[i], textPosX, barBounds.top, selectedPaint);
                    } else {
                        c.drawText(stringsArray[i], textPosX, barBounds.top, textPaint);
                    }
                //stred
                }else if (i == 8) {
                    if (mValue == i) {
                        c.drawBitmap(bitmapMiddleSelected, textPosX - correctX, barBounds.top - correctY, null);
                    } else {
                        c.drawBitmap(bitmapMiddle, textPosX - correctX, barBounds.top - correctY, null);
                    }
                //ostatni
                } else if (i > 8) {
                    if (mValue == i) {
                        c.drawText(stringsArray[i-1], textPosX, barBounds.top, selectedPaint);
                    } else {
                        c.drawText(stringsArray[i-1], textPosX, barBounds.top, textPaint);
                    }
                }
            }
        } else if (intsArray != null){

            // Loops over the icons rather than up to getMax(), so the icon count sets how many
            // steps get a label.
            for (int i = 0; i < intsArray.length; i++) {
                textPosX = (float)barBounds.left + (float)i / (float)getMax() * (float)barBounds.width();

                if (mValue == i) {
                    c.drawBitmap(bitmapsSelectedArray[i], textPosX - correctX, barBounds.top - correctY, null);
                } else {
                   c.drawBitmap(bitmapsArray[i], textPosX - correctX, barBounds.top - correctY, null);
                }
            }
        }
    }

    public void setText(String label) {
        // Rebuilds the thumb from a fresh white circle and redraws.
        thumbDrawable = new BitmapDrawable(getResources(), makeWhiteCircle());
        invalidate();
    }

    public String getSeekBarId() {
        return seekBarId;
    }

    /**
     * Identifier stored for callers; the bar itself does not read it.
     */
    public void setSeekBarId(String seekBarId) {
        this.seekBarId = seekBarId;
    }

    /**
     * Draws a white circle of radius 60 dp centred in a transparent 160 dp square bitmap, which
     * the thumb drawable scales to its bounds.
     */
    private Bitmap makeWhiteCircle() {
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setColor(Color.WHITE);

        Bitmap bitmapTmp = Bitmap.createBitmap((int)Utils.convertDpToPx(getContext(), 160), (int)Utils.convertDpToPx(getContext(), 160), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapTmp);
        canvas.drawCircle((int)Utils.convertDpToPx(getContext(), 80), (int)Utils.convertDpToPx(getContext(), 80), (int)Utils.convertDpToPx(getContext(), 60), paint);

        return bitmapTmp;
    }
}
