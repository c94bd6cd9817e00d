/*
 * Row of page-indicator icons. setPagesCount clears the row and adds one padded ImageView per
 * page, with the active page shown as on. setActivePage then moves the on image from the
 * remembered page to the new one. Pages are numbered from 1, so page n is the child at index n-1.
 */
package cz.talsazo.myjablotron.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.jablonet.mobile.R;

public class IconPager extends LinearLayout{
    private int mCurrentPage;
    private int mPagesCount;

    public IconPager(Context context) {
        super(context);
    }

    public IconPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagesCount(int count, int active){
        removeAllViews();
        mCurrentPage = active;
        mPagesCount = count;
        // Counting from 1 matches the 1-based active index, so icon i is on exactly when i equals
        // active.
        for(int i = 1; i<=mPagesCount; i++){
            ImageView img = new ImageView(getContext());
            img.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            img.setImageResource(i == active ? R.drawable.page_indicator_on : R.drawable.page_indicator_off);
            int dpLeftRight = (int) Application.getDp(4);
            img.setPadding(dpLeftRight, 0, dpLeftRight, 0);
            addView(img);
        }

    }

    public void setActivePage(int page){
        // Uses the stored 1-based page to find the icon to turn off; getChildAt returns null for
        // an index out of range, such as -1 when no page was set yet, and that case is skipped.
        ImageView previous = (ImageView)getChildAt(mCurrentPage -1);
        if (previous != null) {
            previous.setImageResource(R.drawable.page_indicator_off);
        }
        ((ImageView)getChildAt(page -1)).setImageResource(R.drawable.page_indicator_on);
        mCurrentPage = page;
    }
}
