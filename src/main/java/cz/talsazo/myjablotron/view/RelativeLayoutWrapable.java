/*
 * A LinearLayout that measures itself and then asks its parent to measure again with the same
 * specs. The parent must be a ViewPagerWrapable, or the cast throws ClassCastException.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RelativeLayoutWrapable extends LinearLayout {

    public RelativeLayoutWrapable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeLayoutWrapable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RelativeLayoutWrapable(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ((ViewPagerWrapable) getParent()).measure(widthMeasureSpec, heightMeasureSpec);
    }
}
