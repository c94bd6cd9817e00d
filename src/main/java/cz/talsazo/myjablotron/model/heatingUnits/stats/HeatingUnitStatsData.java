/*
 * Stores one statistics series for a device as a Realm object. It has two payload slots, one float
 * and one string, and getData returns only one of them. The source text is kept private and is
 * parsed into a HeatingUnitStatsDataSource on each read, so a source the lookup cannot match acts
 * as PERIPHERIES.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import io.realm.HeatingUnitStatsDataRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitStatsData extends RealmObject implements HeatingUnitStatsDataRealmProxyInterface {
    public HeatingUnitStatsDataFloat data_float;

    public HeatingUnitStatsDataString data_string;

    public String device_id;

    public String device_type;

    /**
     * Kept as plain text for storage. Read it through getSource to get the enum with its fallback.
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
     * Picks the payload from the parsed source: the three listed sources return data_string and
     * any other constant returns data_float. For example, source "schedule" gives data_string, and
     * a source that getSource cannot match becomes PERIPHERIES, which also gives data_string.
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

    @Override public String realmGet$reference_id() { return reference_id; }
    @Override public void realmSet$reference_id(String value) { reference_id = value; }
    @Override public String realmGet$device_id() { return device_id; }
    @Override public void realmSet$device_id(String value) { device_id = value; }
    @Override public String realmGet$device_type() { return device_type; }
    @Override public void realmSet$device_type(String value) { device_type = value; }
    @Override public String realmGet$source() { return source; }
    @Override public void realmSet$source(String value) { source = value; }
    @Override public HeatingUnitStatsDataExtendedProperties realmGet$extended_properties() { return extended_properties; }
    @Override public void realmSet$extended_properties(HeatingUnitStatsDataExtendedProperties value) { extended_properties = value; }
    @Override public HeatingUnitStatsDataFloat realmGet$data_float() { return data_float; }
    @Override public void realmSet$data_float(HeatingUnitStatsDataFloat value) { data_float = value; }
    @Override public HeatingUnitStatsDataString realmGet$data_string() { return data_string; }
    @Override public void realmSet$data_string(HeatingUnitStatsDataString value) { data_string = value; }
}
