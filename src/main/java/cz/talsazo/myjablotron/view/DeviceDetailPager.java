/*
 * A ViewPager whose paging by touch can be switched off through the public swipeAllowed flag.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DeviceDetailPager extends ViewPager {
    public boolean swipeAllowed = true;
    public DeviceDetailPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Above API 10, interception is always left to ViewPager, whatever the flag says. On older
        // versions, page 1 never intercepts, and the other pages intercept only while swiping is
        // allowed.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            return super.onInterceptTouchEvent(event);
        } else {
            if(getCurrentItem()==1){
                return false;
            } else {
                if(this.swipeAllowed){
                    return super.onInterceptTouchEvent(event);
                } else {
                    return false;
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while swiping is disallowed leaves the gesture unhandled, so the pager
        // does not scroll.
        if(this.swipeAllowed){
            return super.onTouchEvent(ev);
        } else {
            return false;
        }

    }

}
