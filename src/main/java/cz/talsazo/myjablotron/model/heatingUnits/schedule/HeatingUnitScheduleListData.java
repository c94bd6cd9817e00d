package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import io.realm.RealmObject;

public class HeatingUnitScheduleListData extends RealmObject {

    public String id;
    private String day;
    public int start;
    public int end;
    private String value;

    /**
     * Returns COMFORT if the stored string matches no program.
     */
    public HeatingUnitScheduleProgram getValue() {
        return HeatingUnitScheduleProgram.fromString(value);
    }
    /**
     * Stores the wire string, e.g. ECONOMY is stored as "economy". A null argument throws
     * NullPointerException.
     */
    public void setValue(HeatingUnitScheduleProgram s) {
        value = s.toString();
    }

    public HeatingUnitScheduleListDataDay getDay() {
        return HeatingUnitScheduleListDataDay.fromString(day);
    }

    /**
     * Uses the default enum toString, so Mon is stored as "Mon". A null argument throws
     * NullPointerException.
     */
    public void setDay(HeatingUnitScheduleListDataDay day) {
        this.day = day.toString();
    }

}
