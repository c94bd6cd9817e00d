/*
 * Lists the seven weekdays a schedule slot can fall on, each serialized under its three-letter
 * name.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitScheduleListDataDay {
    @SerializedName("Mon")
    Mon("Mon"),

    @SerializedName("Tue")
    Tue("Tue"),

    @SerializedName("Wed")
    Wed("Wed"),

    @SerializedName("Thu")
    Thu("Thu"),

    @SerializedName("Fri")
    Fri("Fri"),

    @SerializedName("Sat")
    Sat("Sat"),

    @SerializedName("Sun")
    Sun("Sun");

    private String value;

    HeatingUnitScheduleListDataDay(String value) {
        this.value = value;
    }

    /**
     * Unlike the interval and program parsers, this adds no fallback, so a null from the lookup
     * reaches callers of getDay.
     */
    public static HeatingUnitScheduleListDataDay fromString(String s) {
        return EnumUtils.searchEnum(HeatingUnitScheduleListDataDay.class, s);
    }

}
