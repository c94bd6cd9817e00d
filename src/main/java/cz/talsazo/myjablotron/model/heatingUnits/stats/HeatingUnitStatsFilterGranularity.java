/*
 * Lists the two time granularities, minutes and hours, with Gson names equal to their lowercase
 * text.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitStatsFilterGranularity {
    @SerializedName("minutes") MINUTES("minutes"),
    @SerializedName("hours") HOURS("hours");

    private String value;

    HeatingUnitStatsFilterGranularity(String value) {
        this.value = value;
    }

    /**
     * Returns MINUTES whenever EnumUtils.searchEnum gives null, so the result is never null. For
     * example, "hours" gives HOURS.
     */
    public static HeatingUnitStatsFilterGranularity fromString(String string) {
        HeatingUnitStatsFilterGranularity ret = EnumUtils.searchEnum(HeatingUnitStatsFilterGranularity.class, string);
        if (ret == null) {
            ret = MINUTES;
        }
        return ret;
    }
}
