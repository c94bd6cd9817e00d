/*
 * Lets ImageView measure as usual, then replaces the measured height with the measured width.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that is always as tall as it is wide.
 */
public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 320 by 200 result becomes 320 by 320. The height spec is ignored even when EXACTLY, so
        // the view can exceed its parent.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
