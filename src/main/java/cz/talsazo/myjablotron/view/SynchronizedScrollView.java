package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that keeps a view lying over it (the synchronized view, a sibling) on top of an
 * anchor inside its content. Once the anchor scrolls out at the top, the synchronized view stays
 * pinned to the top edge.
 */
public class SynchronizedScrollView extends ScrollView {

    private View mAnchorView;
    private View mSyncView;

    public SynchronizedScrollView(Context context) {
        super(context);
    }

    public SynchronizedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
        syncViews();
    }

    public void setSynchronizedView(View syncView) {
        mSyncView = syncView;
        syncViews();
    }

    /**
     * Scrolls so the anchor, and with it the synchronized view, reaches the top.
     */
    public void scrollToAnchor() {
        if (mAnchorView != null) {
            smoothScrollTo(0, getAnchorTop());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        syncViews();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        syncViews();
    }

    /** Top of the anchor within the scrolled content. */
    private int getAnchorTop() {
        int top = 0;
        for (View v = mAnchorView; v != this && v != null; v = (View) v.getParent()) {
            top += v.getTop();
        }
        return top;
    }

    private void syncViews() {
        if (mAnchorView == null || mSyncView == null || getChildCount() == 0) {
            return;
        }
        int top = getTop() + Math.max(getAnchorTop() - getScrollY(), 0);
        mSyncView.setTranslationY(top - mSyncView.getTop());
    }
}
