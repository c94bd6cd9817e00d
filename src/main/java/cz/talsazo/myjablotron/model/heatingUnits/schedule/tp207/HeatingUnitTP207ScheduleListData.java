/*
 * Slot record with the day, program, start and end all left unconverted.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207;

public class HeatingUnitTP207ScheduleListData {

    public String id;
    public String day;
    public int start;
    public int end;
    public String value;

}
