/*
 * Declares accessors for a stats response record: server and client ids, checksum and status
 * strings, a link to the HeatingUnitStatsFilter holding from, to, granularity and count, and a
 * RealmList of HeatingUnitStatsData series.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsData;
import cz.talsazo.myjablotron.model.heatingUnits.stats.HeatingUnitStatsFilter;

public interface HeatingUnitStatsRealmProxyInterface {
    public String realmGet$server_id();
    public void realmSet$server_id(String value);
    public String realmGet$client_id();
    public void realmSet$client_id(String value);
    public String realmGet$checksum();
    public void realmSet$checksum(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public HeatingUnitStatsFilter realmGet$filter();
    public void realmSet$filter(HeatingUnitStatsFilter value);
    public RealmList<HeatingUnitStatsData> realmGet$data();
    public void realmSet$data(RealmList<HeatingUnitStatsData> value);
}
