/*
 * Lists the summary modes a TP207 heating unit can report, each tied to one wire string. Gson
 * reads that string through SerializedName, and fromString resolves it through
 * EnumUtils.searchEnum.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitTP207DataSummaryMode {
    @SerializedName("scheduled")
    SCHEDULED("scheduled"),
    @SerializedName("manual")
    MANUAL("manual"),
    @SerializedName("temporary_manual")
    TEMPORARY_MANUAL("temporary_manual"),
    @SerializedName("standby")
    STANDBY("standby");

    private String value;

    HeatingUnitTP207DataSummaryMode(String value) {
        this.value = value;
    }

    /**
     * Falls back to SCHEDULED whenever searchEnum yields null, so callers never receive null and
     * an unmatched or null string reads as scheduled.
     */
    public static HeatingUnitTP207DataSummaryMode fromString(String str) {
        HeatingUnitTP207DataSummaryMode mode = EnumUtils.searchEnum(HeatingUnitTP207DataSummaryMode.class, str);
        return mode != null ? mode : SCHEDULED;
    }
}
