/*
 * Holds one statistics response for a heating unit as a Realm object. It carries a filter that
 * describes the queried time window, a list of per-device data series, and strings for ids, status
 * and checksum. Each realmGet$/realmSet$ pair reads or writes the public field of the same name
 * directly, so the field and its accessor always agree.
 */
package cz.talsazo.myjablotron.model.heatingUnits.stats;

import io.realm.RealmList;
import io.realm.HeatingUnitStatsRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitStats extends RealmObject implements HeatingUnitStatsRealmProxyInterface {
    public HeatingUnitStatsFilter filter;

    /**
     * One entry per series. Each entry picks its string or float payload from its own source; see
     * HeatingUnitStatsData.getData.
     */
    public RealmList<HeatingUnitStatsData> data;

    public String server_id;

    public String client_id;

    public String status;

    public String checksum;

    @Override public String realmGet$server_id() { return server_id; }
    @Override public void realmSet$server_id(String value) { server_id = value; }
    @Override public String realmGet$client_id() { return client_id; }
    @Override public void realmSet$client_id(String value) { client_id = value; }
    @Override public String realmGet$checksum() { return checksum; }
    @Override public void realmSet$checksum(String value) { checksum = value; }
    @Override public String realmGet$status() { return status; }
    @Override public void realmSet$status(String value) { status = value; }
    @Override public HeatingUnitStatsFilter realmGet$filter() { return filter; }
    @Override public void realmSet$filter(HeatingUnitStatsFilter value) { filter = value; }
    @Override public RealmList<HeatingUnitStatsData> realmGet$data() { return data; }
    @Override public void realmSet$data(RealmList<HeatingUnitStatsData> value) { data = value; }
}
