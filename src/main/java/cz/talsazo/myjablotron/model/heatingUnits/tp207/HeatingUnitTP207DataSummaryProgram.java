/*
 * Lists the summary programs of a TP207 heating unit, each tied to one wire string. Gson reads it
 * through SerializedName, and fromString resolves it through EnumUtils.searchEnum.
 */
package cz.talsazo.myjablotron.model.heatingUnits.tp207;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitTP207DataSummaryProgram {
    @SerializedName("economy")
    ECONOMY("economy"),
    /**
     * Unlike the other constants, this wire value is upper-case, so Gson maps only the exact
     * string "COMFORT" to it.
     */
    @SerializedName("COMFORT")
    COMFORT("COMFORT"),
    @SerializedName("extracomfort")
    EXTRACOMFORT("extracomfort"),
    @SerializedName("default")
    DEFAULT("default");

    private String value;

    HeatingUnitTP207DataSummaryProgram(String value) {
        this.value = value;
    }

    /**
     * Falls back to ECONOMY whenever searchEnum yields null, so the result is never null.
     */
    public static HeatingUnitTP207DataSummaryProgram fromString(String str) {
        HeatingUnitTP207DataSummaryProgram mode = EnumUtils.searchEnum(HeatingUnitTP207DataSummaryProgram.class, str);
        return mode != null ? mode : ECONOMY;
    }
}
