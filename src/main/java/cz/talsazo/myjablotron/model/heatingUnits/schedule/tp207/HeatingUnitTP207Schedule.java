/*
 * Plain schedule holder with a checksum, ids, a status and a list of TP207 schedule entries.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207;

import java.util.List;

public class HeatingUnitTP207Schedule {

    public String checksum;
    public String client_id;
    public String server_id;
    public String status;
    public List<HeatingUnitTP207ScheduleList> schedule;

}
