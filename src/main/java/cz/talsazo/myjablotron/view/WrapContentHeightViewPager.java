package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that takes the height of the page chosen by reMeasureCurrentPage when its height is
 * wrap_content. Pages are looked up by child index, which matches the position while all pages
 * are kept (offscreen limit of at least the page count) and the pager started at page 0.
 */
public class WrapContentHeightViewPager extends ViewPager {

    private int mCurrentPagePosition;

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass lets ViewPager add the pages, the second one sets the height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(mCurrentPagePosition);
        if (child != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public void reMeasureCurrentPage(int position) {
        mCurrentPagePosition = position;
        requestLayout();
    }
}
