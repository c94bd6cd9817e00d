/*
 * Entry shaped like the HRV list: the Realm slot class for data, and the default and program names
 * as plain strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.ja100;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;

import java.util.List;

public class HUJA100ThermostatScheduleList {

    public List<HeatingUnitScheduleListData> data;
    public String defaultProgram;
    public List<String> programs;
}
