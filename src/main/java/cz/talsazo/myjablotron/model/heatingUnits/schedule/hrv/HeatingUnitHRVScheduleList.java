/*
 * One HRV schedule entry, whose timed slots reuse the Realm slot class while the default and
 * allowed programs stay plain strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;

import java.util.List;

public class HeatingUnitHRVScheduleList {

    public List<HeatingUnitScheduleListData> data;
    public String defaultProgram;
    public List<String> programs;
}
