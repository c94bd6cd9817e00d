/*
 * Serializable thermometer limits: minimum, maximum and hysteresis floats, identified by a string
 * id.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SettingsThermometer implements Serializable {
    public float minValue;
    public float maxValue;
    public float hysteresis;

    public String id;
}
