package cz.talsazo.myjablotron.model.heatingUnits.stats;

import io.realm.RealmObject;

public class HeatingUnitStatsData extends RealmObject {
    public HeatingUnitStatsDataFloat data_float;

    public HeatingUnitStatsDataString data_string;

    public String device_id;

    public String device_type;

    /**
     * Kept as a raw string and read through getSource, which turns unmatched values into
     * PERIPHERIES.
     */
    private String source;

    public HeatingUnitStatsDataExtendedProperties extended_properties;

    public String reference_id;

    public HeatingUnitStatsDataSource getSource() {
        return HeatingUnitStatsDataSource.fromString(source);
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * The three listed sources read data_string. A source added to the enum later reads data_float
     * unless it is listed here.
     */
    public HeatingUnitStatsDataBase getData() {
        switch (getSource()) {
            case PERIPHERIES:
            case SCHEDULE:
            case PERIPHERIES_AGGREGATED:
                return data_string;

            default:
                return data_float;
        }
    }
}
