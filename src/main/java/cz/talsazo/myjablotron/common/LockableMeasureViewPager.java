package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Viewpager that makes some ui actions during measure, so do not use it if you can
 */
public class LockableMeasureViewPager extends ViewPager {

    /**
     * Holds the view most recently passed to measureCurrentView.
     */
    private View mCurrentView;
    /**
     * Set to false to lock swiping. Child pages still receive touches, because the pager stops
     * intercepting them.
     */
    public boolean swipeAllowed = true;

    public LockableMeasureViewPager(Context context) {
        super(context);
    }

    public LockableMeasureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeAllowed && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeAllowed && super.onInterceptTouchEvent(event);
    }

    private int [] heights;

    /**
     * Measures every child at its natural height, then gives the pager exactly the height of the
     * current item's child, the view last passed to measureCurrentView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on each pass so its length always matches the current child count.
        heights = new int[getChildCount()];
        for(int i = 0; i< getChildCount(); i++){
            View v = getChildAt(i);
            heights[i]=0;
            if(v != null){
                v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = v.getMeasuredHeight();
                heights[i]= h;
            }
        }

        // Children are kept in the order they were added, not by item, so the current item's child
        // is found by its view. Without it among the children, the size measured by super is kept.
        int current = indexOfChild(mCurrentView);
        if(current >= 0){
            int measureSpec = MeasureSpec.makeMeasureSpec(heights[current], MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, measureSpec);
        }

    }

    /**
     * Stores the given view and requests a new layout of the pager
     *
     * @param currentView current page view
     */
    public void measureCurrentView(View currentView){
        mCurrentView = currentView;
        requestLayout();
    }
}
