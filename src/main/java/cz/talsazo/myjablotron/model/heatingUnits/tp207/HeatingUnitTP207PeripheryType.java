/*
 * Lists the periphery kinds a TP207 unit reports, each tied to one wire string used by Gson and by
 * fromString.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitTP207PeripheryType {
    @SerializedName("sensor_humidity")
    SENSOR_HUMIDITY("sensor_humidity"),
    @SerializedName("sensor_temperature")
    SENSOR_TEMPERATURE("sensor_temperature");

    private String value;

    HeatingUnitTP207PeripheryType(String value) {
        this.value = value;
    }

    /**
     * Falls back to SENSOR_HUMIDITY when searchEnum yields null. HeatingUnitTP207Periphery relies
     * on this non-null result for its switches.
     */
    public static HeatingUnitTP207PeripheryType fromString(String str) {
        HeatingUnitTP207PeripheryType type = EnumUtils.searchEnum(HeatingUnitTP207PeripheryType.class, str);
        return type != null ? type : SENSOR_HUMIDITY;
    }
}
