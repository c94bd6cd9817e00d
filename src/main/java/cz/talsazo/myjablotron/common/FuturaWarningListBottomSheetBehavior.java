package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import net.jablonet.mobile.R;

/**
 * Modified BottomSheetBehavior in order to prevent from dragging sheet down (collapsing)
 */
public class FuturaWarningListBottomSheetBehavior extends BottomSheetBehavior {

    private AbsListView listView;

    public FuturaWarningListBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With an empty or unset list, the sheet ignores drags and hides when a touch is released.
     */
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent event) {
        if (!hasItems()) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                setState(STATE_HIDDEN);
            }
            return false;
        }
        // A collapsed sheet keeps the default behaviour so it can still be expanded.
        if (getState() == STATE_COLLAPSED) {
            return super.onInterceptTouchEvent(parent, child, event);
        } else if (listView != null && listView.getFirstVisiblePosition() == 0) {
            // List view is at its top, so the sheet may be dragged
            return super.onInterceptTouchEvent(parent, child, event);
        } else {
            // Here's where we prevent from collapsing sheet
            // since we can drag down in not first position of list
            View listHeader = child.findViewById(R.id.header_warning_list);

            if (event.getY() - child.getTop() <= listHeader.getBottom()) {
                // We touched in header area, so let's be able to drag the sheet down
                return super.onInterceptTouchEvent(parent, child, event);
            } else {
                return false;
            }
        }
    }

    /**
     * Until a list with items is set, any tap hides the sheet.
     */
    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    private boolean hasItems() {
        return this.listView != null && listView.getAdapter() != null && listView.getAdapter().getCount() > 0;
    }
}
