// Stand-in for the chart library (a modified hellocharts build, not served): draws a chart's bottom and left axes and tells the room they take.
package lecho.lib.hellocharts.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.view.AbstractChartView;

public class AxesRenderer {
    private final AbstractChartView chart;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final float padding;

    public AxesRenderer(AbstractChartView chart) {
        this.chart = chart;
        padding = 4 * chart.getResources().getDisplayMetrics().density;
    }

    /** Pixel height below the chart area taken by the bottom axis labels. */
    public int getBottomAxisMargin() {
        Axis axis = chart.getChartData().getAxisXBottom();
        return axis == null ? 0 : (int) (textSize(axis) + 2 * padding);
    }

    /** Pixel width left of the chart area taken by left axis labels drawn outside it. */
    public int getLeftAxisMargin() {
        Axis axis = chart.getChartData().getAxisYLeft();
        if (axis == null || axis.isInside()) {
            return 0;
        }
        setup(axis);
        float width = 0;
        for (AxisValue v : axis.getValues()) {
            width = Math.max(width, textPaint.measureText(label(v)));
        }
        return (int) (width + 2 * padding);
    }

    /**
     * Only the bottom and left axes are drawn here, and axis names are never drawn, whereas
     * hellocharts also draws top and right axes and each axis's name.
     */
    public void draw(Canvas canvas, Rect content) {
        Axis axis = chart.getChartData().getAxisXBottom();
        if (axis != null) {
            setup(axis);
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (axis.hasSeparationLine()) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
            }
            for (AxisValue v : axis.getValues()) {
                float x = chart.toPixelX(v.getValue());
                if (v.getVisibility() != View.VISIBLE || !(x >= content.left && x <= content.right)) {
                    continue;
                }
                if (axis.hasLines()) {
                    canvas.drawLine(x, content.top, x, content.bottom, linePaint);
                }
                canvas.drawText(label(v), x, content.bottom + padding + textPaint.getTextSize(), textPaint);
            }
        }
        axis = chart.getChartData().getAxisYLeft();
        if (axis != null) {
            setup(axis);
            textPaint.setTextAlign(Paint.Align.LEFT);
            if (axis.hasSeparationLine()) {
                canvas.drawLine(content.left, content.top, content.left, content.bottom, linePaint);
            }
            float x = axis.isInside() ? content.left + padding : content.left - getLeftAxisMargin() + padding;
            for (AxisValue v : axis.getValues()) {
                float y = chart.toPixelY(v.getValue());
                if (v.getVisibility() != View.VISIBLE || !(y >= content.top && y <= content.bottom)) {
                    continue;
                }
                if (axis.hasLines()) {
                    canvas.drawLine(content.left, y, content.right, y, linePaint);
                }
                canvas.drawText(label(v), x, axis.isInside() ? y - padding : y + textPaint.getTextSize() / 2, textPaint);
            }
        }
    }

    private float textSize(Axis axis) {
        return axis.getTextSize() * chart.getResources().getDisplayMetrics().scaledDensity;
    }

    private void setup(Axis axis) {
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextSize(textSize(axis));
        textPaint.setTypeface(axis.getTypeface());
        linePaint.setColor(axis.getLineColor());
    }

    /**
     * An unlabelled value prints as a whole number when it has no fraction (3.0 gives "3") and as
     * plain float text otherwise (2.5 gives "2.5"); hellocharts formats values through the axis's
     * value formatter instead.
     */
    private static String label(AxisValue v) {
        float value = v.getValue();
        return v.getLabel() != null ? v.getLabel() : value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }
}
