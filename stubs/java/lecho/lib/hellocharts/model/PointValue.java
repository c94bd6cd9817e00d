// Stand-in for the chart library (a modified hellocharts build, not served): one x, y point of a line.
package lecho.lib.hellocharts.model;

public class PointValue {
    private float x;
    private float y;

    public PointValue(float x, float y) {
        set(x, y);
    }

    public PointValue(PointValue p) {
        this(p.x, p.y);
    }

    public PointValue set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
