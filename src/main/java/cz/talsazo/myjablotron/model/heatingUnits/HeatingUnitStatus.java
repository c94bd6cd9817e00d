/*
 * Lists the operating states a heating unit can report, each bound to its JSON string for Gson.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitStatus {
  @SerializedName("ok") OK("ok"),
  @SerializedName("off") OFF("off"),
  @SerializedName("failure") FAILURE("failure"),
  @SerializedName("service") SERVICE("service"),
  @SerializedName("poweringon") POWERINGON("poweringon"),
  @SerializedName("freezing") FREEZING("freezing");

    private String value;

    /**
     * toString is not overridden, so printing a constant gives its name, such as POWERINGON,
     * rather than this lowercase value.
     */
    HeatingUnitStatus(String value) {
        this.value = value;
    }

    /**
     * Returns OK when EnumUtils.searchEnum yields null, so an unrecognised status string reads as
     * OK.
     */
    public static HeatingUnitStatus fromString(String text) {
        HeatingUnitStatus data = EnumUtils.searchEnum(HeatingUnitStatus.class, text);
        return (data == null) ? OK : data;
    }
}
