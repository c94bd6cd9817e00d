package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPager that cannot be swiped while swipeAllowed is false (see T207LockableViewPager).
 */
public class LockableViewPager extends T207LockableViewPager {

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
