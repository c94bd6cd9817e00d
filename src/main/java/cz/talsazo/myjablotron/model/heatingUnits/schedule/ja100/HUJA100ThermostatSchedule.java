/*
 * Plain, non-Realm schedule holder with a checksum, ids and a status, whose entries use the HRV
 * schedule list class rather than a class from this package.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.ja100;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv.HeatingUnitHRVScheduleList;

import java.util.List;

public class HUJA100ThermostatSchedule {

    public String checksum;
    public String client_id;
    public String server_id;
    public String status;
    public List<HeatingUnitHRVScheduleList> schedule;

}
