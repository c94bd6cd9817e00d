/*
 * Draws one bitmap per seek bar position, showing a "selected" variant at the current progress, as
 * the seek bar for switching video connection speed. `setIntValues` decodes two arrays of drawable
 * resource ids once into bitmaps. `onDraw` then lays out one bitmap from those arrays for each
 * normal-image position. Unlike the label bar, this view redraws only when `setProgress` or the
 * framework invalidates it.
 */
package cz.talsazo.myjablotron.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import cz.talsazo.myjablotron.common.Utils;

/**
 * Progress bar pro prepinani rychlosti spojeni videa
 */
public class VideostreamSeekBarSpeed extends AppCompatSeekBar {
    private Rect barBounds;
    private Bitmap[] bitmapsArray;
    private Bitmap[] bitmapsSelectedArray;
    private Integer[] intsArray;
    private int mValue;

    /**
     * Decodes every resource up front as ARGB_8888 so `onDraw` only blits; the selected array must
     * be at least as long as `intsArray`, because `onDraw` indexes both arrays with the same `i`.
     */
    public void setIntValues(Integer[] intsArray, Integer[] intsArraySelected) {
        this.intsArray = intsArray;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;

        bitmapsArray = new Bitmap[intsArray.length];
        for (int i = 0; i < intsArray.length; i++) {
            Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), intsArray[i], opt);
            bitmapsArray[i] = myBitmap;
        }

        bitmapsSelectedArray = new Bitmap[intsArraySelected.length];
        for (int i = 0; i < intsArraySelected.length; i++) {
            Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), intsArraySelected[i], opt);
            bitmapsSelectedArray[i] = myBitmap;
        }

    }


    private int viewWidth;
    private int barHeight;

    public VideostreamSeekBarSpeed(Context context) {
        super(context);
        init();
    }

    public VideostreamSeekBarSpeed(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideostreamSeekBarSpeed(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(16)
    private void init() {
        barBounds = new Rect();
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = this.getMeasuredWidth();
        barHeight = this.getMeasuredHeight();

        setMeasuredDimension(viewWidth, barHeight);

    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        mValue = progress;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (intsArray != null) {

            barBounds.left = getPaddingLeft();

            barBounds.top = getPaddingTop() + (int) Utils.convertDpToPx(getContext(), 16);
            // This works out to `viewWidth - paddingRight - 2 × paddingLeft`; for example width
            // 500 with all paddings 10 gives right 470 and `barBounds.width()` 460.
            barBounds.right = -barBounds.left + viewWidth - getPaddingRight() - getPaddingLeft();
            barBounds.bottom = getPaddingTop() + barHeight;


            for (int i = 0; i < intsArray.length; i++) {
                Bitmap bmp;

                float x_position;

                // Spreads positions 0..max over the width, with the bitmap's left edge at each
                // step; for example with max 2, left 10 and width 460, position 1 lands at x = 10
                // + 0.5 × 460 = 240.
                x_position = barBounds.left + ((float) i / this.getMax()) * barBounds.width();


                // The selected image follows `mValue`, which `setProgress` updates and then
                // triggers a redraw.
                if (mValue == i) {

                    bmp = bitmapsSelectedArray[i];

                    // Drawn with its top-left corner at the computed point and with no paint, so
                    // the bitmap keeps its own pixels.
                    canvas.drawBitmap(bmp, x_position, barBounds.top, null);
                } else {
                    bmp = bitmapsArray[i];
                    canvas.drawBitmap(bmp, x_position, barBounds.top, null);
                }
            }
        }
    }
}
