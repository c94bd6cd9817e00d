/*
 * Describes one timed slot in a schedule: an id, a weekday, start and end values and the program
 * to run. The day and the program are stored as strings and exposed as enums. Each setter writes
 * the enum's string form back, so that a later getter can parse it again.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import io.realm.HeatingUnitScheduleListDataRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitScheduleListData extends RealmObject implements HeatingUnitScheduleListDataRealmProxyInterface {

    public String id;
    private String day;
    public int start;
    public int end;
    private String value;

    public HeatingUnitScheduleProgram getValue() {
        return HeatingUnitScheduleProgram.fromString(value);
    }
    /**
     * s must not be null, since its toString supplies the stored text, which is the same string
     * the constant serializes to.
     */
    public void setValue(HeatingUnitScheduleProgram s) {
        value = s.toString();
    }

    public HeatingUnitScheduleListDataDay getDay() {
        return HeatingUnitScheduleListDataDay.fromString(day);
    }

    /**
     * The day enum keeps the inherited toString, which returns the constant's name, so for example
     * Tue is stored as "Tue".
     */
    public void setDay(HeatingUnitScheduleListDataDay day) {
        this.day = day.toString();
    }

    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String value) { id = value; }
    @Override public String realmGet$day() { return day; }
    @Override public void realmSet$day(String value) { day = value; }
    @Override public String realmGet$value() { return value; }
    @Override public void realmSet$value(String value) { this.value = value; }
    @Override public int realmGet$start() { return start; }
    @Override public void realmSet$start(int value) { start = value; }
    @Override public int realmGet$end() { return end; }
    @Override public void realmSet$end(int value) { end = value; }
}
