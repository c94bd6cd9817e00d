/*
 * Names the three statistics sources, with Gson serialized names equal to their lowercase text.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import com.google.gson.annotations.SerializedName;

import cz.talsazo.myjablotron.common.EnumUtils;

public enum HeatingUnitStatsDataSource {
    @SerializedName("peripheries") PERIPHERIES("peripheries"),
    @SerializedName("peripheries_aggregated") PERIPHERIES_AGGREGATED("peripheries_aggregated"),
    @SerializedName("schedule") SCHEDULE("schedule");

    private String value;

    HeatingUnitStatsDataSource(String value) {
        this.value = value;
    }

    /**
     * Looks the text up with EnumUtils.searchEnum and falls back to PERIPHERIES when the lookup
     * returns null, so callers never get null. For example, "schedule" gives SCHEDULE.
     */
    public static HeatingUnitStatsDataSource fromString(String string) {
        HeatingUnitStatsDataSource ret = EnumUtils.searchEnum(HeatingUnitStatsDataSource.class, string);
        if (ret == null) {
            ret = PERIPHERIES;
        }
        return ret;
    }
}
