/*
 * Slot record that holds the day and the program as unparsed strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.ja100;

public class HUJA100ThermostatScheduleListData {

    public String id;
    public String day;
    public int start;
    public int end;
    public String value;

}
