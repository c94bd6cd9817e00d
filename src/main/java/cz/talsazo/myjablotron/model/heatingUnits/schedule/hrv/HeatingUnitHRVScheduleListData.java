/*
 * Flat slot record that keeps the day and the program as raw strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv;

public class HeatingUnitHRVScheduleListData {

    public String id;
    public String day;
    public int start;
    public int end;
    public String value;

}
