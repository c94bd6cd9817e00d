/*
 * Names the heating unit families the app recognises and maps each to its JSON string, with
 * unknown as the catch-all.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitType {
    @SerializedName("futura")
    futura("futura"),

    @SerializedName("ja100-thermostat")
    thermostat_ja_100("ja100-thermostat"),

    @SerializedName("tcu")
    tcu("tcu"),

    @SerializedName("ja100-thermometer")
    thermometer_ja_100("ja100-thermometer"),

    @SerializedName("ac116")
    ac116("ac116"),

    @SerializedName("unknown")
    unknown("unknown");

    private String value;

    HeatingUnitType(String value) {
        this.value = value;
    }

    /**
     * A null result from EnumUtils.searchEnum maps to unknown rather than null.
     */
    public static HeatingUnitType fromString(String text) {
        HeatingUnitType data = EnumUtils.searchEnum(HeatingUnitType.class, text);
        return (data == null) ? unknown : data;
    }

    /**
     * Returns the lowercased JSON string, not the constant name, so thermostat_ja_100 prints as
     * ja100-thermostat. The stored values are already lowercase, so they come out unchanged.
     */
    @Override
    public String toString() {
        return value.toLowerCase();
    }
}
