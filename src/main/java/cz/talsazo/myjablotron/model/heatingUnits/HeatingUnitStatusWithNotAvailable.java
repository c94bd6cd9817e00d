/*
 * Three-state flag for a heating unit feature (enabled, disabled or not available), converted to
 * and from its JSON strings by the Gson annotations, fromString and toString.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitStatusWithNotAvailable {
  @SerializedName("disabled") DISABLED("disabled"),
  @SerializedName("enabled") ENABLED("enabled"),
  @SerializedName("not_available") NOT_AVAILABLE("not_available");

    private String value;

    HeatingUnitStatusWithNotAvailable(String value) {
        this.value = value;
    }

    /**
     * Any text for which EnumUtils.searchEnum returns null maps to DISABLED.
     */
    public static HeatingUnitStatusWithNotAvailable fromString(String text) {
        HeatingUnitStatusWithNotAvailable data = EnumUtils.searchEnum(HeatingUnitStatusWithNotAvailable.class, text);
        return (data == null) ? DISABLED : data;
    }

    /**
     * Returns the JSON string, so NOT_AVAILABLE prints as not_available, the same text Gson
     * writes.
     */
    @Override
    public String toString(){
        return value;
    }
}
