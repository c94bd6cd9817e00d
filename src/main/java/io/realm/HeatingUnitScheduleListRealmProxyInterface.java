/*
 * Declares accessors for one room's schedule list: room id, default program, a list of program
 * names, a list of HeatingUnitScheduleListData entries, and a restriction count with its interval
 * string.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;
import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleListData;

public interface HeatingUnitScheduleListRealmProxyInterface {
    public String realmGet$room_id();
    public void realmSet$room_id(String value);
    public String realmGet$defaultProgram();
    public void realmSet$defaultProgram(String value);
    /**
     * Each element is a RealmString object, not a plain String.
     */
    public RealmList<RealmString> realmGet$programs();
    public void realmSet$programs(RealmList<RealmString> value);
    public RealmList<HeatingUnitScheduleListData> realmGet$data();
    public void realmSet$data(RealmList<HeatingUnitScheduleListData> value);
    public int realmGet$restrict_count();
    public void realmSet$restrict_count(int value);
    public String realmGet$restrict_count_interval();
    public void realmSet$restrict_count_interval(String value);
}
