/*
 * Lists the two temperature modes of a TP207 summary, each tied to one wire string used by Gson
 * and by fromString.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitTP207DataSummaryTemperatureMode {
    @SerializedName("default")
    DEFAULT("default"),
    @SerializedName("heating")
    HEATING("heating");

    private String value;

    HeatingUnitTP207DataSummaryTemperatureMode(String value) {
        this.value = value;
    }

    /**
     * Falls back to DEFAULT whenever searchEnum yields null, so a null or unmatched string reads
     * as DEFAULT.
     */
    public static HeatingUnitTP207DataSummaryTemperatureMode fromString(String str) {
        HeatingUnitTP207DataSummaryTemperatureMode mode = EnumUtils.searchEnum(HeatingUnitTP207DataSummaryTemperatureMode.class, str);
        return mode != null ? mode : DEFAULT;
    }
}
