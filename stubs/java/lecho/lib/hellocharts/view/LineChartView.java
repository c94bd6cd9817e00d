// Stand-in for the chart library (a modified hellocharts build, not served): a chart of lines.
package lecho.lib.hellocharts.view;

import android.content.Context;
import android.util.AttributeSet;

import lecho.lib.hellocharts.model.AbstractChartData;
import lecho.lib.hellocharts.model.LineChartData;

public class LineChartView extends AbstractChartView {
    private LineChartData data = new LineChartData();

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLineChartData(LineChartData data) {
        this.data = data;
        onDataChanged();
    }

    @Override
    public AbstractChartData getChartData() {
        return data;
    }

    @Override
    protected LineChartData getLineData() {
        return data;
    }
}
