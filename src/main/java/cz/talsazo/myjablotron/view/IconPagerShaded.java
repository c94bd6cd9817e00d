package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import cz.talsazo.myjablotron.common.Application;

/**
 * IconPager that can lay a dark translucent pill behind its dots, to keep them readable over
 * content that scrolls beneath.
 */
public class IconPagerShaded extends IconPager {

    private final GradientDrawable mShade = new GradientDrawable();

    public IconPagerShaded(Context context) {
        super(context);
        init();
    }

    public IconPagerShaded(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mShade.setColor(0x66000000);
        mShade.setCornerRadius(Application.getDp(8));
        int padding = Application.getDpInt(4);
        setPadding(padding, padding, padding, padding);
    }

    public void setBackgroundVisible(boolean visible) {
        setBackground(visible ? mShade : null);
    }
}
