// Stand-in for daimajia's SwipeLayout (not available here): the last child (surface) slides from the drag edge to show the first child (bottom view).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {
    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Right }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> listeners = new ArrayList<>();
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge dragEdge = DragEdge.Right;
    private boolean swipeEnabled = true;
    private boolean open;
    private int offset;
    private int startOffset;
    private float downX, downY;
    private boolean dragging;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
        requestLayout();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void open(boolean smooth) {
        moveTo(bottomWidth());
        open = true;
    }

    public void close(boolean smooth) {
        moveTo(0);
        open = false;
    }

    private int bottomWidth() {
        return getChildCount() < 2 ? 0 : getChildAt(0).getWidth();
    }

    private int sign() {
        return dragEdge == DragEdge.Right ? -1 : 1;
    }

    /** Slides the surface to show target pixels of the bottom view, telling the listeners. */
    private void moveTo(int target) {
        int full = bottomWidth();
        target = Math.max(0, Math.min(full, target));
        if (target == offset || full == 0) {
            return;
        }
        for (SwipeListener l : new ArrayList<>(listeners)) {
            if (offset == 0) {
                l.onStartOpen(this);
            } else if (offset == full) {
                l.onStartClose(this);
            }
        }
        offset = target;
        open = offset == full;
        apply();
        View surface = getChildAt(getChildCount() - 1);
        for (SwipeListener l : new ArrayList<>(listeners)) {
            l.onUpdate(this, surface.getLeft() + (int) surface.getTranslationX(), surface.getTop());
            if (offset == full) {
                l.onOpen(this);
            } else if (offset == 0) {
                l.onClose(this);
            }
        }
    }

    private void apply() {
        View bottom = getChildAt(0);
        getChildAt(getChildCount() - 1).setTranslationX(sign() * offset);
        bottom.setTranslationX(showMode == ShowMode.PullOut ? sign() * (offset - bottom.getWidth()) : 0);
    }

    /** The bottom view sits against the drag edge; an open layout stays open across layouts. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() < 2) {
            return;
        }
        View view = getChildAt(0);
        int x = dragEdge == DragEdge.Right ? getWidth() - getPaddingRight() - view.getMeasuredWidth() : getPaddingLeft();
        view.layout(x, view.getTop(), x + view.getMeasuredWidth(), view.getBottom());
        offset = open ? view.getMeasuredWidth() : 0;
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = dragging;
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging) {
            clickRow();
        }
        return true;
    }

    /** A sideways drag past the touch slop slides the surface; on release it opens past half way. */
    private boolean track(MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = offset;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && swipeEnabled && isEnabled() && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    moveTo(startOffset + (int) (sign() * dx));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    for (SwipeListener l : new ArrayList<>(listeners)) {
                        l.onHandRelease(this, 0, 0);
                    }
                    moveTo(offset * 2 > bottomWidth() ? bottomWidth() : 0);
                }
                dragging = false;
                break;
        }
        return dragging;
    }

    private void clickRow() {
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int position = list.getPositionForView(this);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getAdapter().getItemId(position));
                }
                return;
            }
        }
    }
}
