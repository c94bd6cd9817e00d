package cz.talsazo.myjablotron.model.heatingUnits.stats;

import io.realm.RealmObject;

public class HeatingUnitStatsFilter extends RealmObject {
    /**
     * Kept as a raw string. getGranularity turns unmatched values into MINUTES.
     */
    private String granularity;

    public long from;

    public long to;

    public int count;

    public HeatingUnitStatsFilterGranularity getGranularity() {
        return HeatingUnitStatsFilterGranularity.fromString(granularity);
    }
}
