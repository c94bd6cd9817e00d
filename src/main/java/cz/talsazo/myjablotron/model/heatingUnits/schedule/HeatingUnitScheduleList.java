/*
 * Stores one room's part of a schedule as a Realm object: the room id, a default program, a count
 * restriction with its interval, the timed slots and the names of the allowed programs. The
 * default program and the interval are kept as raw strings and only turned into enums when read,
 * through getDefault and getRestrictCountInterval. The stored text therefore stays exactly as it
 * was deserialized or set.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.model.heatingUnits.RealmString;

import io.realm.RealmList;
import io.realm.HeatingUnitScheduleListRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitScheduleList extends RealmObject implements HeatingUnitScheduleListRealmProxyInterface {

    public String room_id;
    /**
     * Gson maps the JSON key "default" onto this field, because default is a Java keyword and
     * cannot be a field name.
     */
    @SerializedName("default")
    private String defaultProgram;
    public int restrict_count;
    private String restrict_count_interval;

    public RealmList<HeatingUnitScheduleListData> data;
    public RealmList<RealmString> programs;

    /**
     * Parses the stored text again on every call, and whenever the enum lookup finds nothing the
     * result is COMFORT, through the fallback in HeatingUnitScheduleProgram.fromString.
     */
    public HeatingUnitScheduleProgram getDefault() {
        return HeatingUnitScheduleProgram.fromString(defaultProgram);
    }

    /**
     * Also parsed on each call, and because day is the only interval constant, any lookup miss
     * yields day as well.
     */
    public HeatingUnitScheduleListInterval getRestrictCountInterval() {
        return HeatingUnitScheduleListInterval.fromString(restrict_count_interval);
    }

    @Override public String realmGet$room_id() { return room_id; }
    @Override public void realmSet$room_id(String value) { room_id = value; }
    @Override public String realmGet$defaultProgram() { return defaultProgram; }
    @Override public void realmSet$defaultProgram(String value) { defaultProgram = value; }
    @Override public RealmList<RealmString> realmGet$programs() { return programs; }
    @Override public void realmSet$programs(RealmList<RealmString> value) { programs = value; }
    @Override public RealmList<HeatingUnitScheduleListData> realmGet$data() { return data; }
    @Override public void realmSet$data(RealmList<HeatingUnitScheduleListData> value) { data = value; }
    @Override public int realmGet$restrict_count() { return restrict_count; }
    @Override public void realmSet$restrict_count(int value) { restrict_count = value; }
    @Override public String realmGet$restrict_count_interval() { return restrict_count_interval; }
    @Override public void realmSet$restrict_count_interval(String value) { restrict_count_interval = value; }
}
