/*
 * Customises BottomSheetBehavior for a sheet holding a warning list under a header view. With no
 * listView or an empty adapter, any finger-up hides the sheet and touches are never intercepted.
 * With items, a tap without movement toggles between collapsed and expanded; when expanded, it
 * must land on the header. Drags move the sheet from the collapsed state, and from the expanded
 * state only when the list is at its top and the finger moves down; otherwise the base behavior
 * decides. setListView must be called before any item-based handling applies.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import net.jablonet.mobile.R;

public class TcuWarningListBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    /**
     * Set through setListView; while it is null, the sheet is treated as having no items.
     */
    private AbsListView listView;
    /**
     * True once any ACTION_MOVE follows the last ACTION_DOWN; even one small move turns a tap into
     * a drag.
     */
    private boolean moved;
    /**
     * Y of the last ACTION_DOWN received while expanded with the list at its first item; it is
     * compared with later moves to detect a downward drag.
     */
    private int firstY;

    public TcuWarningListBottomSheetBehavior() {
        super();
    }

    public TcuWarningListBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // A hidden sheet never takes touches.
        if (getState() == BottomSheetBehavior.STATE_HIDDEN) {
            return false;
        }

        if (!hasItems()) {

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    // Hides the sheet on every finger-up, whether or not the finger moved.
                    setState(BottomSheetBehavior.STATE_HIDDEN);
                    break;
            }
            return false;
        } else {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    moved = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    moved = true;
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // Cancels go straight to the base onTouchEvent, and its result is returned,
                    // skipping the state handling below.
                    return super.onTouchEvent(parent, child, event);

                case MotionEvent.ACTION_UP:
                    if (!moved) { // a tap without dragging toggles the sheet
                        switch (getState()) {
                            case STATE_SETTLING:
                                break;
                            case STATE_EXPANDED:
                                View view = child.findViewById(R.id.header_warning_list);
                                // Converts the parent-relative y to a sheet-relative value and
                                // compares it with the header's bottom. Example: with the sheet
                                // top at 400 and the header bottom at 120, a tap at 480 gives 80,
                                // inside the header, so the sheet collapses. A tap at 600 gives
                                // 200 and is not intercepted.
                                if (event.getY() - child.getTop() <= view.getBottom()) {
                                    setState(BottomSheetBehavior.STATE_COLLAPSED);
                                } else {
                                    return false;
                                }
                                break;


                            case STATE_COLLAPSED:
                                setState(BottomSheetBehavior.STATE_EXPANDED);
                                break;
                            case STATE_HIDDEN:
                                break;
                            case STATE_HALF_EXPANDED:
                                break;
                            case STATE_DRAGGING:
                                break;
                        }

                        // The tap is consumed in the other states too, so the finger-up never
                        // reaches the base behavior.
                        return true;
                    }
                    break;

                default:
                    break;
            }

            // When collapsed, the down is left to the children, and later events drive the base
            // drag handling.
            if (getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    return false;
                } else {
                    return super.onTouchEvent(parent, child, event);
                }
            } else if (getState() == BottomSheetBehavior.STATE_EXPANDED) {
                View view = child.findViewById(R.id.header_warning_list);

                // Covers touches below the header and every down; non-down events inside the
                // header take the else branch.
                if (event.getY() - child.getTop() > view.getBottom() || event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // Only when the list shows its first item can a downward drag move the sheet
                    // instead of scrolling the list.
                    if (listView != null && listView.getFirstVisiblePosition() == 0) {
                        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            firstY = (int) event.getY();
                            return false;
                        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                            // A larger y means the finger moved down the screen, so the base
                            // behavior receives the drag.
                            if (firstY < event.getY()) {
                                return super.onTouchEvent(parent, child, event);
                            }
                        }
                    }
                } else {
                    // onTouchEvent is not overridden here, so header drags go to the base
                    // handling.
                    return onTouchEvent(parent, child, event);
                }
            }

            return super.onInterceptTouchEvent(parent, child, event);
        }
    }

    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    private boolean hasItems() {
        return listView != null &&
                listView.getAdapter() != null &&
                listView.getAdapter().getCount() > 0;
    }
}
