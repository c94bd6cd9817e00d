package cz.talsazo.myjablotron.fragments.graph;

import android.graphics.Paint;

/**
 * Font fitting for the graph headings.
 */
class FontFitTextView {

    /**
     * The largest text size in sp, at most maxSizeSp, at which text fits into widthPx pixels.
     */
    static float getMaxFontToFit(String text, int maxSizeSp, float density, int widthPx) {
        Paint paint = new Paint();
        float size = maxSizeSp;
        while (size > 1) {
            paint.setTextSize(size * density);
            if (paint.measureText(text) <= widthPx) break;
            size -= 0.5f;
        }
        return size;
    }
}
