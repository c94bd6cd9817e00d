/*
 * A view holding a notification count capped at 999, together with a white bold 12sp paint, a
 * decoded icon and offsets of 7 and 8 dp prepared for drawing. Each count change calls invalidate
 * so the view is redrawn.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cz.talsazo.myjablotron.common.Application;

import net.jablonet.mobile.R;

public class NotificationView extends View
{
    private int mNotifications = 0;
    private Rect newRect = new Rect();
    private Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dashboard_notification);
    private final int offsetX = Application.getDpInt(7);
    private final int offsetY = Application.getDpInt(8);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NotificationView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Only the upper end is capped: 1500 is stored as 999, while a negative number is kept as
     * given.
     */
    public void setNotifications(int number)
    {
        mNotifications = number;

        if (mNotifications > 999)
            mNotifications = 999;

        invalidate();
    }

    @Override public void onDraw(Canvas canvas)
    {
    }
}
