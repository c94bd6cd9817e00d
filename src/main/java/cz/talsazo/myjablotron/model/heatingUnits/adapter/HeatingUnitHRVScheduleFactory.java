/*
 * Copies a HeatingUnitSchedule, read through its Realm accessors, into a new
 * HeatingUnitHRVSchedule. The four scalar fields are assigned as returned. Each schedule list is
 * then rebuilt with its default program as a string, its program strings, and a new
 * HeatingUnitScheduleListData for each data entry. The output gets new lists and new entry objects
 * rather than the source's RealmLists and entries.
 */
package cz.talsazo.myjablotron.model.heatingUnits.adapter;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv.HeatingUnitHRVSchedule;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.hrv.HeatingUnitHRVScheduleList;

import io.realm.RealmList;

import java.util.ArrayList;

/**
 * Converts a Realm-backed schedule into plain HRV schedule objects.
 */
public class HeatingUnitHRVScheduleFactory {

    public static HeatingUnitHRVSchedule getHeatingUnitHRVSchedule(HeatingUnitSchedule heatingUnitSchedule) {
        HeatingUnitHRVSchedule output = new HeatingUnitHRVSchedule();
        output.status = heatingUnitSchedule.realmGet$status();
        output.checksum = heatingUnitSchedule.realmGet$checksum();
        output.client_id = heatingUnitSchedule.realmGet$client_id();
        output.server_id = heatingUnitSchedule.realmGet$server_id();
        output.schedule = new ArrayList<>();
        RealmList<HeatingUnitScheduleList> scheduleList = heatingUnitSchedule.realmGet$schedule();
        // An empty source schedule yields an output whose schedule is an empty list.
        for (int i = 0; i < scheduleList.size(); i++) {
            HeatingUnitHRVScheduleList list = new HeatingUnitHRVScheduleList();
            // getDefault() must not return null here, or toString throws a NullPointerException.
            list.defaultProgram = scheduleList.get(i).getDefault().toString();
            list.programs = new ArrayList<>();
            for (RealmString program : scheduleList.get(i).realmGet$programs()) {
                list.programs.add(program.get());
            }
            list.data = new ArrayList<>();
            for (HeatingUnitScheduleListData item : scheduleList.get(i).realmGet$data()) {
                // Each entry gets a new data object with id, day, value, start and end copied; the
                // source entry itself is never added to the output.
                HeatingUnitScheduleListData data = new HeatingUnitScheduleListData();
                data.realmSet$id(item.realmGet$id());
                data.setDay(item.getDay());
                data.setValue(item.getValue());
                data.realmSet$start(item.realmGet$start());
                data.realmSet$end(item.realmGet$end());
                list.data.add(data);
            }
            output.schedule.add(list);
        }
        return output;
    }
}
