// Stand-in for the chart library (a modified hellocharts build, not served): the columns of a chart; the width is in pixels.
package lecho.lib.hellocharts.model;

import java.util.List;

public class ColumnChartData {
    private final List<Column> columns;
    private float columnWidth = 10;
    private boolean stacked;

    public ColumnChartData(List<Column> columns) {
        this.columns = columns;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public float getColumnWidth() {
        return columnWidth;
    }

    public void setColumnWidth(float columnWidth) {
        this.columnWidth = columnWidth;
    }

    public boolean isStacked() {
        return stacked;
    }

    public void setStacked(boolean stacked) {
        this.stacked = stacked;
    }
}
