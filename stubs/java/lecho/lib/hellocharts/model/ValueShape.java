// Stand-in for the chart library (a modified hellocharts build, not served): the shape drawn at a line's points.
package lecho.lib.hellocharts.model;

public enum ValueShape {
    CIRCLE, SQUARE
}
