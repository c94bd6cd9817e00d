/*
 * Lists the cloud connection states with the JSON names Gson uses for each constant, and maps
 * stored text back to a constant with UNKNOWN as the fallback.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

/**
 * Cloudverbindung status.
 */
public enum HeatingUnitDetailsCloudStatus {
    /**
     * Unbekannt.
     */
    @SerializedName("unknown")
    UNKNOWN("unknown"),
    /**
     * Mit der Cloud verbunden.
     */
    @SerializedName("connected")
    CONNECTED("connected"),
    /**
     * Von der Cloud getrennt
     */
    @SerializedName("disconnected")
    DISCONNECTED("disconnected");

    private String value;

    HeatingUnitDetailsCloudStatus(String s) {
        value = s;
    }

    public static HeatingUnitDetailsCloudStatus fromString(String s) {
        // When the lookup returns null, UNKNOWN is substituted, so callers of fromString always
        // get a non-null constant.
        HeatingUnitDetailsCloudStatus result = EnumUtils.searchEnum(HeatingUnitDetailsCloudStatus.class, s);
        return result == null ? UNKNOWN : result;
    }
}
