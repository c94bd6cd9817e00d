package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager as tall as its tallest page when its height is not fixed. A page may ask for a new
 * measure while the pager is measuring its pages (see RelativeLayoutWrapable); that nested request
 * keeps the size being worked out.
 */
public class ViewPagerWrapable extends ViewPager {

    private boolean mMeasuring;

    public ViewPagerWrapable(Context context) {
        super(context);
    }

    public ViewPagerWrapable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMeasuring) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            return;
        }
        mMeasuring = true;
        // The first pass lets ViewPager add the pages, the second one sets the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        mMeasuring = false;
    }
}
