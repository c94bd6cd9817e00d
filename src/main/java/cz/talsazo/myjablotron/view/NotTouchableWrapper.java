/*
 * A FrameLayout that never passes touch events to its children: dispatchTouchEvent returns false
 * without calling super, so neither it nor anything inside gets the gesture, and its parent may
 * hand the event elsewhere.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class NotTouchableWrapper extends FrameLayout
{
    private Context mActivity;

    public NotTouchableWrapper(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        mActivity = context;
    }

    public NotTouchableWrapper(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mActivity = context;
    }

    public NotTouchableWrapper(Context context)
    {
        super(context);
        mActivity = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // swallow all touch events so the wrapped content can't be touched
        return false;
    }
}
