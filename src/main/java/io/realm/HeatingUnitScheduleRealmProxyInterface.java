/*
 * Declares accessors for a schedule record: server and client ids, status and checksum strings, a
 * service type string with an int service id, and a RealmList of HeatingUnitScheduleList entries.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.schedule.HeatingUnitScheduleList;

public interface HeatingUnitScheduleRealmProxyInterface {
    public String realmGet$server_id();
    public void realmSet$server_id(String value);
    public String realmGet$client_id();
    public void realmSet$client_id(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$checksum();
    public void realmSet$checksum(String value);
    public String realmGet$service_type();
    public void realmSet$service_type(String value);
    public int realmGet$service_id();
    public void realmSet$service_id(int value);
    /**
     * Holds several schedule lists, each carrying its own room_id.
     */
    public RealmList<HeatingUnitScheduleList> realmGet$schedule();
    public void realmSet$schedule(RealmList<HeatingUnitScheduleList> value);
}
