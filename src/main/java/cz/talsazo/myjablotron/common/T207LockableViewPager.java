/*
 * Extends ViewPager with a public swipeAllowed flag. When the flag is false, the pager neither
 * intercepts nor handles touch events, so the user cannot swipe between pages while child views
 * still get their touches. When it is true, both calls go to ViewPager.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class T207LockableViewPager extends ViewPager {

    public boolean swipeAllowed = true;

    public T207LockableViewPager(Context context) {
        super(context);
    }

    public T207LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (swipeAllowed) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (swipeAllowed) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

}
