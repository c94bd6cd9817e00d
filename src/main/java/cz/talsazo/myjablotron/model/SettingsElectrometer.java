/*
 * Electrometer settings for one service and segment. The prices and defaults use boxed Double, so
 * each of them can be null.
 */
package cz.talsazo.myjablotron.model;

import java.util.ArrayList;

public class SettingsElectrometer {

    public int serviceId;
    public String segmentId;
    public int pulseCount;
    public String currency;
    public String unit;
    public Double lowPrice;
    public Double highPrice;
    public Double lowDefault;
    public Double highDefault;
    public ArrayList<String> availableUnits;
}
