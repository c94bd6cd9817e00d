/*
 * Names the period that a schedule's count restriction applies to, and day is the only constant.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitScheduleListInterval {
    @SerializedName("day")
    day("day");

    private String value;

    HeatingUnitScheduleListInterval(String value) {
        this.value = value;
    }

    /**
     * Falls back to day when the lookup returns null, so this method never returns null.
     */
    public static HeatingUnitScheduleListInterval fromString(String s) {
        HeatingUnitScheduleListInterval ret = EnumUtils.searchEnum(HeatingUnitScheduleListInterval.class, s);

        return (ret == null) ? day : ret;
    }

}
