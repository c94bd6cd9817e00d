// Stand-in for the chart library (a modified hellocharts build, not served): a chart of lines over time-placed columns.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.ComboLineColumnChartData;
import lecho.lib.hellocharts.model.LineChartData;

public class ComboLineColumnChartView extends AbstractChartView {
    private ComboLineColumnChartData data = new ComboLineColumnChartData();

    public ComboLineColumnChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ComboLineColumnChartData getComboLineColumnChartData() {
        return data;
    }

    public void setComboLineColumnChartData(ComboLineColumnChartData data) {
        this.data = data;
        onDataChanged();
    }

    @Override
    public AbstractChartData getChartData() {
        return data;
    }

    @Override
    protected LineChartData getLineData() {
        return data.getLineChartData();
    }

    @Override
    protected ColumnChartData getColumnData() {
        return data.getColumnChartData();
    }
}
