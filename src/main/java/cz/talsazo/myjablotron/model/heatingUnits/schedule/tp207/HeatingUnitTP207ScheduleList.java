/*
 * Entry with its timed slots as the shared Realm slot class, plus the default and allowed program
 * names as strings.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule.tp207;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;

import java.util.List;

public class HeatingUnitTP207ScheduleList {

    public List<HeatingUnitScheduleListData> data;
    public String defaultProgram;
    public List<String> programs;
}
