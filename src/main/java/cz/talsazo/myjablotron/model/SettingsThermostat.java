/*
 * Serializable thermostat settings: economic and comfortable values, a hysteresis and a string id.
 */
package cz.talsazo.myjablotron.model;

import java.io.Serializable;

public class SettingsThermostat implements Serializable {
    public float economicValue;
    public float comfortableValue;
    public float hysteresis;

    public String id;
}
