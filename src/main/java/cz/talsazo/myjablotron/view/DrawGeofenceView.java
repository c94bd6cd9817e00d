/*
 * Draws a dashed outline of the selected geofence shape, either a circle, a square or a rectangle,
 * with a gapped cross at its centre. The value none, and any other, draws nothing. The circle,
 * square and crosses are centred on the view and then lifted by marginBottom. The rectangle is
 * taken from the two points passed to setPoints. Setters do not redraw, so changes show on the
 * next onDraw.
 */
package cz.talsazo.myjablotron.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cz.talsazo.myjablotron.common.Application;
import cz.talsazo.myjablotron.model.Geofencing;

public class DrawGeofenceView extends View {

    private static final String COLOR = "#0094D3";
    public Point mLeftBottom;
    public Point mRightTop;
    /**
     * Stays none until set, so the view draws nothing until then.
     */
    private Geofencing.AreaType geofenceType = Geofencing.AreaType.none;
    /**
     * Pixels subtracted from the vertical centre; the rectangle and its cross move up by half of
     * it instead.
     */
    private int marginBottom;

    public DrawGeofenceView(Context context) {
        super(context);
    }

    public DrawGeofenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Geofencing.AreaType getGeofenceType() {
        return geofenceType;
    }

    public void setGeofenceType(Geofencing.AreaType geofenceType) {
        this.geofenceType = geofenceType;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The state is saved and restored around the shape drawing.
        canvas.save();

        switch (geofenceType) {
            case circle:
                drawCircle(canvas);
                break;

            case square:
                drawSquare(canvas);
                break;

            case rectangle:
                drawRectangle(canvas);
                break;

            default:
                break;
        }

        canvas.restore();

    }

    public void setPoints(Point leftDown, Point rightHigh) {
        mLeftBottom = leftDown;
        mRightTop = rightHigh;
        // Both points must be non-null, because this log reads their coordinates.
        Log.e("MapGeofenceActivity", "setPoints - LD - x: " + mLeftBottom.x + ", y: " + mLeftBottom.y + ", PH - x: " + mRightTop.x + ", y: " + mRightTop.y);
    }

    public void setMarginBottom(int sumMargin) {
        marginBottom = sumMargin;
    }

    private void drawCircle(Canvas canvas) {

        Paint circlePaint = getPaintCircleStroke();

        int offsetX = 0;
        int offsetY = 0;

        int x = (getWidth() / 2) + offsetX;
        // The radius is a third of the shorter side. For a 1080 by 1920 view this gives a radius
        // of 360, centred at 540 and 960 minus marginBottom.
        int y = (getHeight() / 2) + offsetY - marginBottom;

        int side = getWidth() > getHeight() ? getHeight() : getWidth();
        canvas.drawCircle(x, y, (int) (side / 3.0), circlePaint);

        paintCenterCross(canvas, x, y);

    }

    @NonNull
    private Paint getPaintCircleStroke() {
        Paint circlePaint = new Paint();
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(Color.parseColor(COLOR));
        circlePaint.setStrokeWidth(Application.getDp(3));
        circlePaint.setPathEffect(new DashPathEffect(new float[]{25, 10}, 0));
        circlePaint.setAntiAlias(true);
        return circlePaint;
    }

    private void drawRectangle(Canvas canvas) {

        Paint rectanglePaint = getPaintCircleStroke();

        int offsetX = 0;
        int offsetY = 0;

        int screenX = getWidth();
        int x = (getWidth() / 2) + offsetX;
        int y = (getHeight() / 2) + offsetY - marginBottom;

        // Without both points, no outline is drawn, but the cross still is.
        if (mLeftBottom != null && mRightTop != null) {

            Log.e("MapGeofenceActivity", "drawRectangle - LD - x: " + mLeftBottom.x + ", y: " + mLeftBottom.y + ", PH - x: " + mRightTop.x + ", y: " + mRightTop.y);

            // The top edge is mRightTop.y and the bottom edge is mLeftBottom.y, both moved up by
            // marginBottom / 2.
            canvas.drawRect(mLeftBottom.x, mRightTop.y - marginBottom / 2, mRightTop.x, mLeftBottom.y - marginBottom / 2, rectanglePaint);
        }

        // The cross lands at height / 2 minus marginBottom / 2. For a height of 1000 and a margin
        // of 100, y is 400 and the cross is drawn at 450.
        paintCenterCross(canvas, x, y + marginBottom / 2);

    }

    private void drawSquare(Canvas canvas) {

        Paint squarePaint = getPaintCircleStroke();

        int offsetX = 0;
        int offsetY = 0;

        // The side depends only on the width: 3/5 of 1080 is 648, so the square extends 324 each
        // way from the centre.
        int side = (int) ((getWidth() / 5.0) * 3.0);
        int x = (getWidth() / 2) + offsetX;
        int y = (getHeight() / 2) + offsetY - marginBottom;

        canvas.drawRect(x - side / 2, y - side / 2, x + side / 2, y + side / 2, squarePaint);

        paintCenterCross(canvas, x, y);

    }

    private void paintCenterCross(Canvas canvas, int x, int y) {
        //cross
        Paint crossPaint = new Paint();
        crossPaint.setColor(Color.parseColor(COLOR));
        crossPaint.setStrokeWidth(Application.getDp(3));
        crossPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        float crossWidth = Application.getDp(20);
        float gap = Application.getDp(8);

        // Each of the four arms is 20 dp long and starts 8 dp from the centre, so a 16 dp gap is
        // left around the middle point.
        canvas.drawLine(x - gap - crossWidth, y, x - gap, y, crossPaint);
        canvas.drawLine(x + gap, y, x + gap + crossWidth, y, crossPaint);
        canvas.drawLine(x, y - gap - crossWidth, x, y - gap, crossPaint);
        canvas.drawLine(x, y + gap, x, y + gap + crossWidth, crossPaint);
    }

}
