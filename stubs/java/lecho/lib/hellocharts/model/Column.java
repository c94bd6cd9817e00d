// Stand-in for the chart library (a modified hellocharts build, not served): a column placed at its time on the x axis, with a caller's tag.
package lecho.lib.hellocharts.model;

import java.util.List;

public class Column {
    public long time;
    public int Tag;
    private final List<SubcolumnValue> values;

    public Column(List<SubcolumnValue> values) {
        this.values = values;
    }

    public List<SubcolumnValue> getValues() {
        return values;
    }

    public Column setTime(long time) {
        this.time = time;
        return this;
    }
}
