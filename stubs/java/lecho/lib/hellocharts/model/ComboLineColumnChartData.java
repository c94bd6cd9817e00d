// Stand-in for the chart library (a modified hellocharts build, not served): lines drawn over columns, with axes.
package lecho.lib.hellocharts.model;

import java.util.ArrayList;

public class ComboLineColumnChartData extends AbstractChartData {
    private LineChartData lineChartData = new LineChartData();
    private ColumnChartData columnChartData = new ColumnChartData(new ArrayList<Column>());

    public LineChartData getLineChartData() {
        return lineChartData;
    }

    public void setLineChartData(LineChartData lineChartData) {
        this.lineChartData = lineChartData;
    }

    public ColumnChartData getColumnChartData() {
        return columnChartData;
    }

    public void setColumnChartData(ColumnChartData columnChartData) {
        this.columnChartData = columnChartData;
    }
}
