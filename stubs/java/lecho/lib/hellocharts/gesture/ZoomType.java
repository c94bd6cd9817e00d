// Stand-in for the chart library (a modified hellocharts build, not served): the directions a chart zooms and pans in.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
    HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL
}
