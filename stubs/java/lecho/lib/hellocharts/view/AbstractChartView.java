// Stand-in for the chart library (a modified hellocharts build, not served): a chart view with current and maximum viewports, drag and pinch in its zoom directions, and plain drawing.
package lecho.lib.hellocharts.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.ViewportChangeListener;
import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.renderer.AxesRenderer;

public abstract class AbstractChartView extends View {
    private Viewport currentViewport = new Viewport(0, 0, 0, 0);
    private Viewport maximumViewport = new Viewport(0, 0, 0, 0);
    private float maxZoom = 20;
    private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
    private boolean zoomEnabled = true;
    private boolean scrollEnabled = true;
    private boolean viewportCalculationEnabled = true;
    /**
     * Nothing in this stub reads this flag, whereas in hellocharts enabling value selection keeps
     * a touched value highlighted.
     */
    private boolean valueSelectionEnabled;
    private boolean valueTouchEnabled = true;
    private ViewportChangeListener viewportChangeListener;
    private final AxesRenderer axesRenderer;
    private final GestureDetector scrollDetector;
    private final ScaleGestureDetector scaleDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect contentRect = new Rect();
    private final float density;

    public AbstractChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        axesRenderer = new AxesRenderer(this);
        // Scrolling stops when the finger lifts, because this stub has no fling handling, whereas
        // hellocharts keeps scrolling after a fling.
        scrollDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                Viewport v = new Viewport(currentViewport);
                Rect c = getContentRect();
                if (zoomType != ZoomType.VERTICAL) {
                    float shift = dx * v.width() / c.width();
                    v.left += shift;
                    v.right += shift;
                }
                if (zoomType != ZoomType.HORIZONTAL) {
                    float shift = dy * v.height() / c.height();
                    v.top -= shift;
                    v.bottom -= shift;
                }
                setCurrentViewport(v);
                return true;
            }
        });
        // Pinch is the only zoom gesture here; hellocharts also zooms on a double tap.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                Viewport v = new Viewport(currentViewport);
                Rect c = getContentRect();
                if (zoomType != ZoomType.VERTICAL) {
                    float x = v.left + (detector.getFocusX() - c.left) * v.width() / c.width();
                    v.left = x - (x - v.left) / f;
                    v.right = x + (v.right - x) / f;
                }
                if (zoomType != ZoomType.HORIZONTAL) {
                    float y = v.bottom + (c.bottom - detector.getFocusY()) * v.height() / c.height();
                    v.bottom = y - (y - v.bottom) / f;
                    v.top = y + (v.top - y) / f;
                }
                setCurrentViewport(v);
                return true;
            }
        });
    }

    /** The data whose axes are drawn. */
    public abstract AbstractChartData getChartData();

    protected abstract LineChartData getLineData();

    protected ColumnChartData getColumnData() {
        return null;
    }

    public AxesRenderer getAxesRenderer() {
        return axesRenderer;
    }

    /** A copy of the visible part of the chart, in value units. */
    public Viewport getCurrentViewport() {
        return new Viewport(currentViewport);
    }

    /** Shows the viewport, kept inside the maximum viewport and max zoom, and tells the listener if it changed. */
    public void setCurrentViewport(Viewport viewport) {
        Viewport v = new Viewport(viewport);
        Viewport m = maximumViewport;
        if (m.width() > 0) {
            float w = Math.min(zoomType == ZoomType.VERTICAL ? v.width() : Math.max(v.width(), m.width() / maxZoom), m.width());
            v.left = Math.max(m.left, Math.min(v.centerX() - w / 2, m.right - w));
            v.right = v.left + w;
        }
        if (m.height() > 0) {
            float h = Math.min(zoomType == ZoomType.HORIZONTAL ? v.height() : Math.max(v.height(), m.height() / maxZoom), m.height());
            v.bottom = Math.max(m.bottom, Math.min(v.centerY() - h / 2, m.top - h));
            v.top = v.bottom + h;
        }
        Viewport old = currentViewport;
        if (v.left == old.left && v.top == old.top && v.right == old.right && v.bottom == old.bottom) {
            return;
        }
        currentViewport = v;
        invalidate();
        if (viewportChangeListener != null) {
            viewportChangeListener.onViewportChanged(new Viewport(v));
        }
    }

    public Viewport getMaximumViewport() {
        return new Viewport(maximumViewport);
    }

    /** Sets how far the current viewport may be panned and zoomed out. */
    public void setMaximumViewport(Viewport viewport) {
        maximumViewport = new Viewport(viewport);
    }

    public void moveTo(float x, float y) {
        Viewport v = currentViewport;
        setCurrentViewport(new Viewport(x - v.width() / 2, y + v.height() / 2, x + v.width() / 2, y - v.height() / 2));
    }

    /** Moves at once, like moveTo. */
    public void moveToWithAnimation(float x, float y) {
        moveTo(x, y);
    }

    /** Maximum viewport size over current size, in the zoom directions. */
    public float getZoomLevel() {
        float zx = currentViewport.width() > 0 ? maximumViewport.width() / currentViewport.width() : 1;
        float zy = currentViewport.height() > 0 ? maximumViewport.height() / currentViewport.height() : 1;
        return zoomType == ZoomType.HORIZONTAL ? zx : zoomType == ZoomType.VERTICAL ? zy : Math.max(zx, zy);
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    /** When enabled, new data sets both viewports to the data's bounds. */
    public void setViewportCalculationEnabled(boolean viewportCalculationEnabled) {
        this.viewportCalculationEnabled = viewportCalculationEnabled;
    }

    /**
     * Stored only; no value is ever selected or highlighted here.
     */
    public void setValueSelectionEnabled(boolean valueSelectionEnabled) {
        this.valueSelectionEnabled = valueSelectionEnabled;
    }

    /**
     * Stored only; touches are never matched to values here, so no value-touch listener is ever
     * called, unlike hellocharts.
     */
    public void setValueTouchEnabled(boolean valueTouchEnabled) {
        this.valueTouchEnabled = valueTouchEnabled;
    }

    public void setViewportChangeListener(ViewportChangeListener viewportChangeListener) {
        this.viewportChangeListener = viewportChangeListener;
    }

    protected void onDataChanged() {
        if (viewportCalculationEnabled) {
            Viewport v = new Viewport(Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE);
            for (Line line : getLineData().getLines()) {
                for (PointValue p : line.getValues()) {
                    include(v, p.getX(), p.getY());
                }
            }
            ColumnChartData columns = getColumnData();
            if (columns != null) {
                for (Column column : columns.getColumns()) {
                    float sum = 0;
                    include(v, column.time, 0);
                    for (SubcolumnValue s : column.getValues()) {
                        sum = columns.isStacked() ? sum + s.getValue() : s.getValue();
                        include(v, column.time, sum);
                    }
                }
            }
            if (v.left <= v.right) {
                maximumViewport = new Viewport(v);
                setCurrentViewport(v);
            }
        }
        invalidate();
    }

    private static void include(Viewport v, float x, float y) {
        v.left = Math.min(v.left, x);
        v.right = Math.max(v.right, x);
        v.bottom = Math.min(v.bottom, y);
        v.top = Math.max(v.top, y);
    }

    /** The chart area without the axes' margins and the padding. */
    public Rect getContentRect() {
        contentRect.set(getPaddingLeft() + axesRenderer.getLeftAxisMargin(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom() - axesRenderer.getBottomAxisMargin());
        return contentRect;
    }

    public float toPixelX(float x) {
        return contentRect.left + (x - currentViewport.left) * contentRect.width() / currentViewport.width();
    }

    public float toPixelY(float y) {
        return contentRect.bottom - (y - currentViewport.bottom) * contentRect.height() / currentViewport.height();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        if (scrollEnabled) {
            scrollDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event) || zoomEnabled || scrollEnabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect c = getContentRect();
        if (currentViewport.width() > 0 && currentViewport.height() > 0) {
            canvas.save();
            canvas.clipRect(c);
            ColumnChartData columns = getColumnData();
            if (columns != null) {
                drawColumns(canvas, columns);
            }
            LineChartData lines = getLineData();
            for (Line line : lines.getLines()) {
                drawLine(canvas, line, lines.getBaseValue());
            }
            canvas.restore();
        }
        axesRenderer.draw(canvas, c);
    }

    private void drawColumns(Canvas canvas, ColumnChartData data) {
        float width = data.getColumnWidth();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        for (Column column : data.getColumns()) {
            List<SubcolumnValue> values = column.getValues();
            float left = toPixelX(column.time) - width / 2;
            float w = data.isStacked() ? width : width / values.size();
            float base = 0;
            for (int i = 0; i < values.size(); i++) {
                SubcolumnValue s = values.get(i);
                float from = data.isStacked() ? base : 0;
                base = from + s.getValue();
                float top = toPixelY(Math.max(from, base));
                float bottom = toPixelY(Math.min(from, base));
                float x = data.isStacked() ? left : left + i * w;
                paint.setShader(new LinearGradient(0, top, 0, bottom, s.getColor(), s.getDarkColor(), Shader.TileMode.CLAMP));
                canvas.drawRect(x, top, x + w, bottom, paint);
            }
        }
        paint.setShader(null);
    }

    private void drawLine(Canvas canvas, Line line, float baseValue) {
        List<PointValue> values = line.getValues();
        if (values.isEmpty()) {
            return;
        }
        // Points are always joined by straight segments, whereas hellocharts can draw cubic or
        // stepped lines when the Line asks for them.
        Path path = new Path();
        for (int i = 0; i < values.size(); i++) {
            float x = toPixelX(values.get(i).getX());
            float y = toPixelY(values.get(i).getY());
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        if (line.isFilled()) {
            float base = Math.max(contentRect.top, Math.min(contentRect.bottom, toPixelY(baseValue)));
            Path area = new Path(path);
            area.lineTo(toPixelX(values.get(values.size() - 1).getX()), base);
            area.lineTo(toPixelX(values.get(0).getX()), base);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getColor());
            paint.setAlpha(line.getAreaTransparency());
            if (line.getGradientColors() != null) {
                paint.setShader(new LinearGradient(0, contentRect.top, 0, contentRect.bottom, line.getGradientColors(), null, Shader.TileMode.CLAMP));
            }
            canvas.drawPath(area, paint);
            paint.setShader(null);
        }
        paint.setColor(line.getColor());
        if (line.hasLines() && line.getStrokeWidth() > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(line.getStrokeWidth() * density);
            canvas.drawPath(path, paint);
        }
        if (line.hasPoints() && line.getPointRadius() > 0) {
            paint.setStyle(Paint.Style.FILL);
            float r = line.getPointRadius() * density;
            for (PointValue p : values) {
                float x = toPixelX(p.getX());
                float y = toPixelY(p.getY());
                if (line.getShape() == ValueShape.SQUARE) {
                    canvas.drawRect(x - r, y - r, x + r, y + r, paint);
                } else {
                    canvas.drawCircle(x, y, r, paint);
                }
            }
        }
    }
}
