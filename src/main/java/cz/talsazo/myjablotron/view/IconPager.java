/*
 * Adds one to every index passed to the parent. It keeps the 0-based active index itself, so
 * getCurrentIndex needs no conversion back.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page indicator dots numbered from 0, as ViewPager positions are. It wraps the 1-based
 * common.IconPager.
 */
public class IconPager extends cz.talsazo.myjablotron.common.IconPager {

    private int mCurrentIndex;

    public IconPager(Context context) {
        super(context);
    }

    public IconPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagesCount(int count) {
        // Makes the first page active.
        setPagesCount(count, 0);
    }

    @Override
    public void setPagesCount(int count, int active) {
        mCurrentIndex = active;
        // For example, active 2 reaches the parent as page 3.
        super.setPagesCount(count, active + 1);
    }

    @Override
    public void setActivePage(int page) {
        super.setActivePage(page + 1);
        mCurrentIndex = page;
    }

    public int getPageCount() {
        // Counts the parent's child views rather than a stored number.
        return getChildCount();
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
}
