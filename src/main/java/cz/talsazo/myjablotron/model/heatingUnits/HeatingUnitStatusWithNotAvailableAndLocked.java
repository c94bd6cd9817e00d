/*
 * Holds the same three feature states plus LOCKED, each tied to its JSON string through Gson
 * annotations.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitStatusWithNotAvailableAndLocked {
  @SerializedName("disabled") DISABLED("disabled"),
  @SerializedName("enabled") ENABLED("enabled"),
  @SerializedName("not_available") NOT_AVAILABLE("not_available"),
  @SerializedName("locked") LOCKED("locked");

    private String value;

    /**
     * toString is not overridden, so printing a constant gives its name, such as NOT_AVAILABLE,
     * rather than not_available.
     */
    HeatingUnitStatusWithNotAvailableAndLocked(String value) {
        this.value = value;
    }

    /**
     * Falls back to DISABLED when EnumUtils.searchEnum returns null.
     */
    public static HeatingUnitStatusWithNotAvailableAndLocked fromString(String text) {
        HeatingUnitStatusWithNotAvailableAndLocked data = EnumUtils.searchEnum(HeatingUnitStatusWithNotAvailableAndLocked.class, text);
        return (data == null) ? DISABLED : data;
    }
}
