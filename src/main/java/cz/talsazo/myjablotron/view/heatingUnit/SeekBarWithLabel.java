/*
 * Draws a seek bar whose steps stand for durations, with a bubble label above the thumb that shows
 * the selected duration as text. setAttributes must run before the custom look appears. It builds
 * the progress-to-duration and duration-to-text maps, optionally adds a turn-off step at the start
 * and an indefinite step at the end, then sets the max and the starting progress. It also sets
 * labelBackground, which onMeasure and onDraw test to choose between plain SeekBar behaviour and
 * the custom drawing. setDefaultValue, setLabelText and getTimeValue all apply the same shift by
 * one when the turn-off step exists.
 */
package cz.talsazo.myjablotron.view.heatingUnit;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.SeekBar;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.common.ProgressDurationConverter;
import cz.talsazo.myjablotron.common.Utils;
import cz.talsazo.myjablotron.model.heatingUnits.hrv.HeatingUnitHRVDataControlsID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.jablonet.mobile.R;

public class SeekBarWithLabel extends SeekBar {

    /**
     * Keys are map positions and values are durations. When the turn-off step is on, its entry
     * sits under key -1, so progress p reads key p-1.
     */
    private HashMap<Integer, Integer> mapFromProgressToDuration;
    /**
     * Turns a duration from the map above into the text shown in the bubble.
     */
    private HashMap<Integer, String> mapFromDurationToTimestring;
    private String labelProgramOffOption = "";
    /**
     * Read once when the view is created. It is measured and drawn under the bar's right end when
     * the indefinite step is on.
     */
    private String labelRunIndefiniteText = Application.getStringData(R.string.devices_detail_hrv_control_dialog_time_option_indefinite);

    /**
     * Bubble bitmap as last drawn. onDraw replaces it with a copy of labelBackgroundSource scaled
     * to the text width, so the source stays unscaled for each later rescale.
     */
    private Bitmap labelBackground;
    private Bitmap labelBackgroundSource;
    private Paint labelTextPaint;
    private Paint labelRunIndefinitePaint;
    private Paint labelProgramOffPaint;
    private String labelText;

    private Paint labelBackgroundPaint;
    private Point labelPos;
    private int labelOffset;

    private Rect barBounds;
    private Rect labelTextRect;
    private Rect labelRunIndefiniteRect;

    private int viewWidth;
    private int barHeight;
    /**
     * These sizes are raw pixels, not dp. The bubble may extend paddingBar pixels past either end
     * of the bar.
     */
    private int triangleHeight = 10;
    private int triangleWidth = 30;
    private int paddingBar = 20;
    private float progressPosX;

    private Drawable progressDrawable;
    private Drawable progressNormalDrawable;
    private Drawable programOffDrawable;
    private Drawable runIndefiniteDrawable;
    private Drawable thumbDrawable;

    private boolean programOffOption = true;
    private boolean runIndefinite;

    private int thumbX;

    public SeekBarWithLabel(Context context) {
        super(context);
        init();
    }

    public SeekBarWithLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarWithLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        barBounds = new Rect();
        labelTextRect = new Rect();
        labelRunIndefiniteRect = new Rect();
        labelPos = new Point();
        labelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelProgramOffPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelRunIndefinitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The thumb is replaced here and kept in thumbDrawable, because onDraw positions and draws
        // it by hand instead of leaving that to SeekBar.
        setThumb(ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_dark_small));

        thumbDrawable = getThumb();
        progressNormalDrawable = getResources().getDrawable(R.drawable.bg_progress_bar_normal);

    }

    public void setAttributes(Drawable labelBackgroundFinal, boolean programOffOption, boolean runIndefinite, int defaultValue,
                              HeatingUnitHRVDataControlsID controlType) {

        labelBackgroundSource = drawableToBitmap(labelBackgroundFinal);
        labelBackground = labelBackgroundSource;
        Drawable triangle = getResources().getDrawable(R.drawable.triangle);

        // This is only an initial value; onDraw recomputes it after scaling the bubble to the
        // text.
        labelOffset = labelBackground.getWidth() / 2;

        this.programOffOption = programOffOption;
        this.runIndefinite = runIndefinite;

        mapFromProgressToDuration = ProgressDurationConverter.getProgressToDuration(controlType);
        mapFromDurationToTimestring = ProgressDurationConverter.getDurationToTimestring(controlType);

        if (programOffOption) {
            setDrawableProgramOff();
            // The turn-off entry sits just before the first position and maps to duration 0, whose
            // text is the turn-off string.
            mapFromProgressToDuration.put(-1, 0);
            mapFromDurationToTimestring.put(0, getResources().getString(R.string.devices_detail_hrv_control_dialog_time_option_turnoff));
        } else {
            // Removing these entries undoes a turn-off step added by an earlier call, if the
            // converter hands back the same map objects.
            mapFromProgressToDuration.remove(-1);
            mapFromDurationToTimestring.remove(0);
        }

        if (runIndefinite) {
            setDrawableRunIndefinite();

            if (programOffOption) {
                // The key is one past the count of non-negative keys. With the turn-off entry
                // counted in size() that count is size()-1, and without it, size().
                mapFromProgressToDuration.put(mapFromProgressToDuration.size() - 1, 999999);
            } else {
                mapFromProgressToDuration.put(mapFromProgressToDuration.size(), 999999);
            }

            mapFromDurationToTimestring.put(999999, getResources().getString(R.string.devices_detail_hrv_control_dialog_time_option_indefinite));
        }

        // One step per map entry. For example, keys -1..5 (7 entries) give max 6, progress 0..6,
        // and keys -1..5 after the shift.
        setMax(mapFromProgressToDuration.size() - 1);

        setDefaultValue(defaultValue);

    }

    /**
     * Finds the first map entry whose duration equals defaultValue and sets its key as progress,
     * plus one when the turn-off step exists. If no entry matches, progress is left as it was.
     */
    private void setDefaultValue(int defaultValue) {
        Iterator it = mapFromProgressToDuration.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry pair = (Map.Entry) it.next();
            if ((Integer) pair.getValue() == defaultValue) {

                int defaultProgress = (Integer) pair.getKey();
                if (programOffOption) {
                    defaultProgress++;
                }
                setProgress(defaultProgress);
                break;
            }
        }

    }

    private void setDrawableProgramOff() {
        programOffDrawable = getResources().getDrawable(R.drawable.bg_progress_bar_program_off);
    }

    private void setDrawableRunIndefinite() {
        runIndefiniteDrawable = getResources().getDrawable(R.drawable.bg_progress_bar_run_indefinite);
    }

    /**
     * Reverses the turn-off shift so that progress indexes the map, then turns the key into a
     * duration and the duration into its text. labelText becomes null if either lookup misses.
     */
    private void setLabelText(int progress) {

        if (programOffOption) {
            progress--;
        }

        labelText = mapFromDurationToTimestring.get(mapFromProgressToDuration.get(progress));

    }

    /**
     * Before setAttributes, SeekBar's own size stands. After it, the height grows by the bubble
     * height, 10dp and the pointer height, which makes room for the label above the bar.
     */
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (labelBackground != null) {

            viewWidth = getMeasuredWidth();
            barHeight = getMeasuredHeight();

            setMeasuredDimension(viewWidth, barHeight + labelBackground.getHeight() + (int) Utils.convertDpToPx(getContext(), 10) + triangleHeight);

        }
    }

    /**
     * A BitmapDrawable gives back its own bitmap. Any other drawable is rendered once into a new
     * ARGB bitmap of its intrinsic size.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable instanceof BitmapDrawable) {

            return ((BitmapDrawable) drawable).getBitmap();

        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Override
    synchronized protected void onDraw(Canvas canvas) {

        if (labelBackground != null) {

            barBounds.left = getPaddingLeft();
            // The bar starts below the bubble and the pointer, with 3 extra pixels.
            barBounds.top = labelBackground.getHeight() + getPaddingTop() + triangleHeight + 3;
            barBounds.right = barBounds.left + viewWidth - getPaddingRight() - getPaddingLeft();
            barBounds.bottom = barBounds.top + barHeight - getPaddingBottom() - getPaddingTop() + 3;

            labelRunIndefinitePaint.setTextSize(20);
            labelRunIndefinitePaint.getTextBounds(labelRunIndefiniteText, 0, labelRunIndefiniteText.length(), labelRunIndefiniteRect);
            labelRunIndefinitePaint.setColor(Color.parseColor("#888888"));

            // Thumb centre along the bar. For example, left 10, width 600, progress 3 of max 6
            // gives 10 + 0.5 * 600 = 310.
            progressPosX = barBounds.left + (float) getProgress() / getMax() * barBounds.width();

            // Width of each coloured end segment. For example, a bar 600 wide with max 6 gives 600
            // / 5 = 120.
            int coloredPartPadding = (barBounds.right - barBounds.left) / (getMax() - 1);
            // Shrinks the drawn strip vertically to about 4dp around the bar's centre line.
            int backgroundPadding = (barBounds.bottom - barBounds.top) / 2 - (int) Utils.convertDpToPx(getContext(), 2);

            int normalStartX = barBounds.left;
            int normalStartY = barBounds.top + backgroundPadding;
            int normalEndX = barBounds.right;
            int normalEndY = barBounds.bottom - backgroundPadding;

            if (programOffDrawable != null) {

                // The normal strip starts 2 pixels after the turn-off segment, leaving a visible
                // gap.
                normalStartX += coloredPartPadding + 2;

                programOffDrawable.setBounds(barBounds.left, normalStartY,
                        barBounds.left + coloredPartPadding, normalEndY);
                programOffDrawable.draw(canvas);
            }


            if (runIndefiniteDrawable != null) {

                // The normal strip likewise stops 2 pixels before the indefinite segment.
                normalEndX -= coloredPartPadding + 2;

                runIndefiniteDrawable.setBounds(barBounds.right - coloredPartPadding, normalStartY,
                        barBounds.right, normalEndY);

                runIndefiniteDrawable.draw(canvas);
            }


            progressDrawable = progressNormalDrawable;
            progressDrawable.setBounds(normalStartX, normalStartY, normalEndX, normalEndY);

            progressDrawable.draw(canvas);

            setLabelText(getProgress());

            labelTextPaint.setTextSize(30);

            // Falls back to the mode-off text when setLabelText found no text for the current
            // step.
            if (labelText == null) {
                labelText = Application.getStringData(R.string.devices_detail_hrv_control_mode_off);
            }

            labelTextPaint.getTextBounds(labelText, 0, labelText.length(), labelTextRect);
            labelTextPaint.setColor(Color.parseColor("#ffffff"));

            Log.e("labelText", labelText);

            // The original bubble is rescaled, when needed, to the text width plus 50px, keeping its
            // height. labelOffset is then half of that width.
            if (labelBackground.getWidth() != labelTextRect.width() + 50) {
                labelBackground = Bitmap.createScaledBitmap(labelBackgroundSource, labelTextRect.width() + 50, labelBackgroundSource.getHeight(), false);
            }
            labelOffset = labelBackground.getWidth() / 2;

            // Centres the bubble on the thumb. The two checks below then keep it within paddingBar
            // pixels of each end of the bar.
            labelPos.x = (int) progressPosX - labelOffset;

            if (labelPos.x < barBounds.left - paddingBar) {
                labelPos.x = barBounds.left - paddingBar;
            }

            if (labelPos.x + (labelOffset * 2) > barBounds.right + paddingBar) {
                // Right-aligns the bubble so that its right edge sits paddingBar pixels past the
                // bar's right end.
                labelPos.x = barBounds.right - (labelOffset * 2) + paddingBar;
            }

            labelPos.y = getPaddingTop();

            canvas.drawBitmap(labelBackground, labelPos.x, labelPos.y, labelBackgroundPaint);
            // Centres the text horizontally in the bubble. The baseline goes half the text height
            // below the bubble's middle, which centres the text vertically.
            canvas.drawText(labelText, labelPos.x + (labelBackground.getWidth() / 2) - (labelTextRect.width() / 2), labelPos.y + (labelBackground.getHeight() / 2) + (labelTextRect.height() / 2), labelTextPaint);


            if (programOffOption) {
                canvas.drawText(labelProgramOffOption, barBounds.left, barBounds.bottom + Utils.convertDpToPx(getContext(), 10), labelProgramOffPaint);
            }

            if (runIndefinite) {

                canvas.drawText(labelRunIndefiniteText, barBounds.right - labelRunIndefiniteRect.width(), barBounds.bottom + Utils.convertDpToPx(getContext(), 10), labelRunIndefinitePaint);
            }

            // The thumb's left edge is the progress position minus the thumb offset. Its top is
            // aligned with the bar's top.
            thumbX = ((int) progressPosX - getThumbOffset());

            thumbDrawable.setBounds(thumbX, barBounds.top, thumbX + (thumbDrawable.getIntrinsicWidth()), barBounds.top + thumbDrawable.getIntrinsicHeight());
            thumbDrawable.draw(canvas);

            // The pointer starts right under the bubble and centres on the progress position.
            drawTriangle(canvas, ((int) progressPosX) - triangleWidth / 2, labelBackground.getHeight(), triangleWidth, triangleHeight, labelBackgroundPaint);

        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Points a, b, c and g all lie on line y and add no area. The filled shape is d-e-f: a base of
     * height pixels centred at x+width/2, with its apex height pixels below y. The paint's colour
     * is changed as a side effect.
     */
    private void drawTriangle(Canvas canvas, int x, int y, int width, int height, Paint paint) {

        Point a = new Point(x, y);
        Point b = new Point(x + width, y);
        Point c = new Point(x + width, y);
        Point d = new Point((width / 2) + x + (height / 2), y);
        Point e = new Point((width / 2) + x, height + y);
        Point f = new Point((width / 2) + x - (height / 2), y);
        Point g = new Point(x, y);

        Path tipPath = new Path();

        tipPath.moveTo(a.x, a.y);
        tipPath.lineTo(b.x, b.y);
        tipPath.lineTo(c.x, c.y);
        tipPath.lineTo(d.x, d.y);
        tipPath.lineTo(e.x, e.y);
        tipPath.lineTo(f.x, f.y);
        tipPath.lineTo(g.x, g.y);

        int tipColor = Color.parseColor("#E20032");

        paint.setColor(tipColor);
        canvas.drawPath(tipPath, paint);

    }

    /**
     * Applies the same shift as setLabelText and returns the duration stored for the current step.
     */
    public int getTimeValue() {
        int progress;

        if (programOffOption) {
            progress = getProgress() - 1;
        } else {
            progress = getProgress();
        }

        return mapFromProgressToDuration.get(progress);
    }

    public String getMode() {
        return "period";
    }


}
