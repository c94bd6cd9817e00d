/*
 * Draws a row of text labels over a seek bar and animates the label at the current progress: it
 * grows in yellow outline while the others shrink back to plain white text. `setStringValues`
 * supplies the labels, and nothing is drawn until it has been called. `setProgress` stores the
 * selected index in `mValue`, and `onMeasure` caches the view size that `onDraw` uses to space the
 * labels. `onDraw` steps every label's size a little each frame and then invalidates itself, so
 * the view keeps redrawing for as long as labels are set.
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
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cz.talsazo.myjablotron.common.Utils;

public class VideostreamSeekBarMove extends AppCompatSeekBar {
    private Rect barBounds;
    private Paint textPaint;
    private Paint selectedPaint;

    private String[] stringsArray;
    private int mValue;

    /**
     * Current text size in pixels for each label slot, indexed like `stringsArray`, starting at
     * 16dp and changed a little on each frame by `onDraw`.
     */
    private float[] sizes = {Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16), Utils.getPixelsFromDips(16)};

    private int viewWidth;
    private int barHeight;

    public void setStringValues(String[] stringsArray) {
        this.stringsArray = stringsArray;

        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    public VideostreamSeekBarMove(Context context) {
        super(context);
        init();
    }

    public VideostreamSeekBarMove(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideostreamSeekBarMove(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(16)
    private void init() {
        barBounds = new Rect();

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(Utils.convertDpToPx(getContext(), 16));
        textPaint.setAntiAlias(true);


        selectedPaint = new Paint();
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setColor(Color.parseColor("#fabb00"));
        selectedPaint.setTextSize(Utils.convertDpToPx(getContext(), 26));
        selectedPaint.setAntiAlias(true);

        // Returning false leaves every touch to the seek bar's own handling, so dragging still
        // changes progress.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached here so that `onDraw` can lay out labels across the full measured width and
        // height.
        viewWidth = this.getMeasuredWidth();
        barHeight = this.getMeasuredHeight();

        setMeasuredDimension(viewWidth, barHeight);

    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);

        // Mirrors the progress so `onDraw` can choose which label index to highlight.
        mValue = progress;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (stringsArray != null) {


            barBounds.left = getPaddingLeft();
            // Used only as the text baseline y for every label; the left and right bounds set the
            // horizontal spread.
            barBounds.top = getPaddingBottom() + (int) Utils.convertDpToPx(getContext(), 14);

            barBounds.right = viewWidth - getPaddingRight();
            barBounds.bottom = getPaddingTop() + barHeight;


            // Walks all `getMax() + 1` progress positions; positions without a matching string are
            // skipped by the length check below.
            for (int i = 0; i < this.getMax() + 1; i++) {

                float x_position;

                // Splits the width into `max + 1` equal steps and centres each label at the start
                // of its step, because the paints use `CENTER` alignment; for example with max 3,
                // left 0 and width 400, label 2 sits at x = 2/4 × 400 = 200.
                x_position = barBounds.left + ((float) i / (this.getMax() + 1)) * barBounds.width();

                if (i < stringsArray.length) {

                    if (mValue == i) {
                        // grow the selected label towards 26dp
                        if (sizes[i] < Utils.getPixelsFromDips(26)) {
                            // Grows by 3 px per frame until it reaches 26dp, so the final size can
                            // overshoot the limit by up to 3 px.
                            sizes[i] += 3;
                        }

                        selectedPaint.setTextSize(sizes[i]);
                        canvas.drawText(stringsArray[i], x_position, barBounds.top, selectedPaint);
                    } else {

                        // shrink the unselected labels back towards 16dp
                        for (int j = 0; j < sizes.length; j++) {

                            // This loop runs once per unselected label drawn, so with 4 labels and
                            // one selected, each other label shrinks by 3 × 0.2 = 0.6 px per
                            // frame.
                            if (j != mValue && sizes[j] > Utils.getPixelsFromDips(16)) {
                                sizes[j] -= 0.2F;
                            }

                        }

                        textPaint.setTextSize(sizes[i]);

                        canvas.drawText(stringsArray[i], x_position, barBounds.top, textPaint);
                    }
                }
            }

            // Asks for another frame straight away, which drives the grow and shrink animation
            // without a separate timer.
            invalidate();

        }
    }
}
