/*
 * Plain mutable holder for one dial marker. Its setters store values without any checks, so the
 * caller must keep the marker's temperature, angle and view consistent with each other.
 */
package cz.talsazo.myjablotron.model;

import android.widget.RelativeLayout;

/**
 * A program temperature marker on the thermostat dial, with its icon, angle and view.
 */
public class Indicator {
    /**
     * The three program levels a marker can stand for.
     */
    public enum IndicatorEnum {
        Economy,
        Comfort,
        Extracomfort
    }

    private IndicatorEnum name;
    private int icon;
    private float temperature;
    private float touchAngle;
    private RelativeLayout layout;

    public IndicatorEnum getName() {
        return name;
    }

    public void setName(IndicatorEnum name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getTouchAngle() {
        return touchAngle;
    }

    public void setTouchAngle(float touchAngle) {
        this.touchAngle = touchAngle;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public void setLayout(RelativeLayout layout) {
        this.layout = layout;
    }
}
