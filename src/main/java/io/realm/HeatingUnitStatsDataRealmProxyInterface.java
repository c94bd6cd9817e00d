/*
 * Declares accessors for one stats series: reference id, device id, device type and source
 * strings, and a link to its extended properties. Two further links point to data holders, one for
 * float values and one for string values. Each data holder pairs a values list with a timestamps
 * list.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataExtendedProperties;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataFloat;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsDataString;

public interface HeatingUnitStatsDataRealmProxyInterface {
    public String realmGet$reference_id();
    public void realmSet$reference_id(String value);
    public String realmGet$device_id();
    public void realmSet$device_id(String value);
    public String realmGet$device_type();
    public void realmSet$device_type(String value);
    public String realmGet$source();
    public void realmSet$source(String value);
    public HeatingUnitStatsDataExtendedProperties realmGet$extended_properties();
    public void realmSet$extended_properties(HeatingUnitStatsDataExtendedProperties value);
    public HeatingUnitStatsDataFloat realmGet$data_float();
    public void realmSet$data_float(HeatingUnitStatsDataFloat value);
    public HeatingUnitStatsDataString realmGet$data_string();
    public void realmSet$data_string(HeatingUnitStatsDataString value);
}
