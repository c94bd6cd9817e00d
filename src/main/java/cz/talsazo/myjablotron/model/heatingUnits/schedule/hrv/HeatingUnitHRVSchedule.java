/*
 * Plain schedule holder, not a Realm object, with a checksum, ids, a status and a list of HRV
 * entries.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv;

import java.util.List;

public class HeatingUnitHRVSchedule {

    public String checksum;
    public String client_id;
    public String server_id;
    public String status;
    public List<HeatingUnitHRVScheduleList> schedule;

}
