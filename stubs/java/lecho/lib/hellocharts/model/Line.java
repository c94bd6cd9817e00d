// Stand-in for the chart library (a modified hellocharts build, not served): a line through points, optionally filled (with a gradient) down to the base value; sizes in dp.
package lecho.lib.hellocharts.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a chart line's points and drawing settings; this build adds gradient fill colours, which
 * hellocharts' Line lacks, and defaults the colour to dark grey.
 */
public class Line {
    private List<PointValue> values;
    private int color = Color.DKGRAY;
    private int areaTransparency = 64;
    private int strokeWidth = 3;
    private int pointRadius = 6;
    private boolean cubic;
    private boolean filled;
    private boolean hasLabels;
    private boolean hasLabelsOnlyForSelected;
    private boolean hasLines = true;
    private boolean hasPoints = true;
    private ValueShape shape = ValueShape.CIRCLE;
    private int[] gradientColors;

    public Line(List<PointValue> values) {
        this.values = values;
    }

    /** A copy of the line with copies of its points. */
    public Line(Line line) {
        values = new ArrayList<>();
        for (PointValue p : line.values) {
            values.add(new PointValue(p));
        }
        color = line.color;
        areaTransparency = line.areaTransparency;
        strokeWidth = line.strokeWidth;
        pointRadius = line.pointRadius;
        cubic = line.cubic;
        filled = line.filled;
        hasLabels = line.hasLabels;
        hasLabelsOnlyForSelected = line.hasLabelsOnlyForSelected;
        hasLines = line.hasLines;
        hasPoints = line.hasPoints;
        shape = line.shape;
        // The copy shares the gradient array with the original, while the points are copied one by
        // one.
        gradientColors = line.gradientColors;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public int getColor() {
        return color;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public int getAreaTransparency() {
        return areaTransparency;
    }

    public Line setAreaTransparency(int areaTransparency) {
        this.areaTransparency = areaTransparency;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public Line setCubic(boolean cubic) {
        this.cubic = cubic;
        return this;
    }

    public boolean isFilled() {
        return filled;
    }

    public Line setFilled(boolean filled) {
        this.filled = filled;
        return this;
    }

    public Line setHasLabels(boolean hasLabels) {
        this.hasLabels = hasLabels;
        return this;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Line setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public ValueShape getShape() {
        return shape;
    }

    public Line setShape(ValueShape shape) {
        this.shape = shape;
        return this;
    }

    /** Colours of the fill from the top of the chart to its bottom, or null for the line colour. */
    public int[] getGradientColors() {
        return gradientColors;
    }

    public Line setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        return this;
    }
}
