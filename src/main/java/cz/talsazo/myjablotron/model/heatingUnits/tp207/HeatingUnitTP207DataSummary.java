/*
 * Summary of a TP207 unit's state: when the running program ends, the mode, the current and next
 * scheduled program, the temperature mode and whether the program is linked to the alarm system.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

public class HeatingUnitTP207DataSummary {
    public long program_time_ends;
    public HeatingUnitTP207DataSummaryMode mode;
    public HeatingUnitTP207DataSummaryProgram program;
    public HeatingUnitTP207DataSummaryProgram program_scheduled_next;
    public HeatingUnitTP207DataSummaryTemperatureMode temperature_mode;
    public boolean program_connected_to_alarm_system;
}
