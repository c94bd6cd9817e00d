/*
 * Shrinks the text size one pixel at a time, from the remembered maximum, until the text fits the
 * space inside the compound padding. Text, view size and setTextSize changes only raise a flag.
 * onLayout acts on that flag, or on a changed layout, and sizes the text before the base layout
 * runs, so the new size is used in the same pass. Each candidate size is measured with a separate
 * TextPaint and a StaticLayout, so the view's own paint is not touched while searching.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to MIN_TEXT_SIZE_SP, until it fits the view's height. The
 * size set from XML or setTextSize is the largest one used.
 */
public class AutoResizeTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 8;

    /**
     * Upper bound in pixels. It is captured after construction and after each public setTextSize,
     * and never by resizeText, so shrinking never lowers it.
     */
    private float mMaxTextSize;
    /**
     * Cleared only when resizeText finishes. Its early return leaves the flag set, so the next
     * layout tries again.
     */
    private boolean mNeedsResize;

    public AutoResizeTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // getTextSize returns pixels, so the bound is kept in pixels whatever unit the caller
        // used.
        mMaxTextSize = getTextSize();
        mNeedsResize = true;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        mNeedsResize = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mNeedsResize = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed || mNeedsResize) {
            // Passes the width and height left after compound padding, which includes any compound
            // drawables.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void resizeText(int width, int height) {
        CharSequence text = getText();
        if (text == null || text.length() == 0 || width <= 0 || height <= 0 || mMaxTextSize == 0) {
            return;
        }
        // The floor in pixels. For example, with a density of 2 and font scale 1 it is 16px.
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // With a 40px maximum, each pass builds one layout and drops 1px until the height fits.
        // Text that still overflows at the floor stays at the floor.
        while (size > minSize && getTextHeight(text, paint, width) > height) {
            // The max keeps the last step from going below the floor, for example 16.5 becomes 16
            // rather than 15.5.
            size = Math.max(size - 1, minSize);
            paint.setTextSize(size);
        }
        // Calls super rather than the override, which would store the shrunk size as the new
        // maximum and flag another resize.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        mNeedsResize = false;
    }

    @SuppressWarnings("deprecation")
    private int getTextHeight(CharSequence text, TextPaint paint, int width) {
        // Wraps at the given width with the view's own line spacing and with font padding
        // included, so the height matches what the TextView will draw.
        return new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true).getHeight();
    }
}
