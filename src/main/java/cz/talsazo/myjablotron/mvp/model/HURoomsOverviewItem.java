/*
 * Plain data holder for one heating-unit room row. It holds the name, the temperatures as strings
 * with their units, the TP207 temperature mode, the current program and the room status.
 */
package cz.talsazo.myjablotron.mvp.model;

import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207DataSummaryProgram;
import cz.talsazo.myjablotron.model.heatingUnits.tp207.HeatingUnitTP207DataSummaryTemperatureMode;

public class HURoomsOverviewItem {
    public String name;
    public String currentTemperature;
    public String requestedTemperature;
    public String units;
    public HeatingUnitTP207DataSummaryTemperatureMode temperatureMode;
    public HeatingUnitTP207DataSummaryProgram currentProgram;
    public HURoomStatus status;
}
