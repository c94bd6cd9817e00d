// Stand-in for the chart library (a modified hellocharts build, not served): a tick of an axis with its label and visibility.
package lecho.lib.hellocharts.model;

import android.view.View;

public class AxisValue {
    private final float value;
    private String label;
    private int visibility = View.VISIBLE;

    public AxisValue(float value) {
        this.value = value;
    }

    public AxisValue(float value, char[] label) {
        this(value);
        this.label = new String(label);
    }

    public float getValue() {
        return value;
    }

    /** The label, or null to show the value itself. */
    public String getLabel() {
        return label;
    }

    public AxisValue setLabel(String label) {
        this.label = label;
        return this;
    }

    public int getVisibility() {
        return visibility;
    }

    public AxisValue setVisibility(int visibility) {
        this.visibility = visibility;
        return this;
    }
}
