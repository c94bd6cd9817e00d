/*
 * ViewPager that makes its height match the page currently shown, and whose swiping can be turned
 * off through swipeAllowed. Pages are supplied with setViews. On every measure each page is
 * measured at its natural height using the pager's width spec, and the pager then takes the
 * current item's height. Until setViews is called both arrays are empty, and the pager keeps the
 * size ViewPager measured.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class Ja100ThermoPager extends ViewPager {

    private View [] views;
    private int [] heights;

    public boolean swipeAllowed = true;


    public Ja100ThermoPager(Context context) {
        super(context);
        init();
    }

    public Ja100ThermoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When swipeAllowed is false both touch overrides return false, so the pager neither
        // intercepts nor handles drags, and its children still receive their touches.
        return swipeAllowed && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeAllowed && super.onInterceptTouchEvent(event);
    }

    private void init() {
        this.views = new View[0];
        this.heights = new int[0];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        for(int i = 0; i< views.length; i++){
            View v = views[i];
            if (v == null) {
                // A null entry falls back to the pager's child at the same index; if that is null
                // too, the height for this page stays 0.
                v = getChildAt(i);
            }

            heights[i]=0;
            if(v != null){
                // A height spec of UNSPECIFIED with size 0 lets each page report its full natural
                // height instead of being limited by the pager.
                v.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = v.getMeasuredHeight();
                heights[i]= h;
            }
        }

        // pager takes the height of the current page
        if(heights.length>getCurrentItem()){
            // EXACTLY fixes the pager's height to the current page's measured height; the check
            // above skips this when the current item has no entry.
            int measureSpec = MeasureSpec.makeMeasureSpec(heights[getCurrentItem()], MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, measureSpec);
        }
    }

    public void setViews(View [] views) {
        this.views = views;
        // The heights array is replaced with one entry per supplied view, so onMeasure's index
        // into it matches the pages.
        heights = new int[views.length];
    }

}
