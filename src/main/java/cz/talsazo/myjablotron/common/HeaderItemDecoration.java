/*
 * Pins the header of the section at the top of a RecyclerView. onDrawOver runs after each frame's
 * rows are drawn. It finds the adapter position of the first visible child, asks the
 * StickyHeaderInterface for that section's header, and binds and measures a reused header view. It
 * then draws that view over the rows, shifted up when the next header row overlaps it. The height
 * it records is shared with the touch listener set up in the constructor, which intercepts touches
 * falling on the pinned header.
 */
package cz.talsazo.myjablotron.common;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Draws the section header of the topmost row pinned to the top of the RecyclerView. The next
 * header pushes it up as it arrives. Touches on the pinned header do not reach the rows below it.
 */
public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplied by the adapter. It maps rows to their section's header position, layout and data,
     * and marks which rows are headers.
     */
    public interface StickyHeaderInterface {
        /** Position of the header of the section holding itemPosition. */
        int getHeaderPositionForItem(int itemPosition);

        int getHeaderLayout(int headerPosition);

        void bindHeaderData(View header, int headerPosition);

        boolean isHeader(int itemPosition);
    }

    private final StickyHeaderInterface mListener;
    /**
     * A single header view reused on every draw. It is re-inflated only when the layout id asked
     * for differs from the last one.
     */
    private View mHeader;
    private int mHeaderLayout;
    /**
     * Height of the header last drawn. onDrawOver writes it and the touch listener reads it, and
     * it is 0 when no row is shown.
     */
    private int mStickyHeaderHeight;

    public HeaderItemDecoration(RecyclerView recyclerView, StickyHeaderInterface listener) {
        mListener = listener;
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Touches at or above the header's bottom edge are intercepted, so the rows
                // beneath it do not receive them. With height 0, only touches at y <= 0 are.
                return e.getY() <= mStickyHeaderHeight;
            }
        });
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        View topChild = parent.getChildAt(0);
        int topChildPosition = topChild == null ? RecyclerView.NO_POSITION : parent.getChildAdapterPosition(topChild);
        // With an empty list or a top child that has no adapter position, nothing is drawn and the
        // interception height drops to 0.
        if (topChildPosition == RecyclerView.NO_POSITION) {
            mStickyHeaderHeight = 0;
            return;
        }
        int headerPosition = mListener.getHeaderPositionForItem(topChildPosition);
        View header = getHeaderView(headerPosition, parent);
        mStickyHeaderHeight = header.getHeight();

        // A header row under the pinned one pushes it up.
        float offset = 0;
        // Only a header row whose top lies strictly between 0 and the pinned height pushes. For
        // example, with a header 48 px tall and the next header row at top 30, the offset is 30 -
        // 48 = -18. The pinned header is then drawn 18 px higher and its bottom meets the incoming
        // header.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position != headerPosition && position != RecyclerView.NO_POSITION && child.getTop() > 0
                    && child.getTop() < mStickyHeaderHeight && mListener.isHeader(position)) {
                offset = child.getTop() - mStickyHeaderHeight;
                break;
            }
        }
        // save and restore keep the translation from affecting later drawing on the same canvas.
        c.save();
        c.translate(0, offset);
        header.draw(c);
        c.restore();
    }

    private View getHeaderView(int headerPosition, RecyclerView parent) {
        int layout = mListener.getHeaderLayout(headerPosition);
        if (mHeader == null || layout != mHeaderLayout) {
            mHeader = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            mHeaderLayout = layout;
        }
        // Data is bound on every draw, because the same view serves whichever section is on top.
        mListener.bindHeaderData(mHeader, headerPosition);

        // Width is forced to the RecyclerView's width and height is left unbounded. The header's
        // own layout params are then applied after subtracting padding. Laying the view out at 0,0
        // gives it a size without adding it to the parent.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        mHeader.measure(ViewGroup.getChildMeasureSpec(widthSpec, parent.getPaddingLeft() + parent.getPaddingRight(), params.width),
                ViewGroup.getChildMeasureSpec(heightSpec, parent.getPaddingTop() + parent.getPaddingBottom(), params.height));
        mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
        return mHeader;
    }
}
