// Stand-in for the chart library (a modified hellocharts build, not served): one part of a column, shaded from its colour at the top to its dark colour at the bottom.
package lecho.lib.hellocharts.model;

public class SubcolumnValue {
    private final float value;
    private final int color;
    private final int darkColor;

    public SubcolumnValue(float value, int color, int darkColor) {
        this.value = value;
        this.color = color;
        this.darkColor = darkColor;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public int getDarkColor() {
        return darkColor;
    }
}
