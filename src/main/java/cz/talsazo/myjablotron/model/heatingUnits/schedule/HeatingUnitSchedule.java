/*
 * Holds one heating schedule as a Realm object: ids, a checksum, a status and a service type at
 * the top, with a list of per-room entries beneath. The public fields are the storage itself. The
 * overridden accessors required by the Realm proxy interface read and write those same fields
 * directly, so assigning a field and calling its realmSet$ method have the same effect.
 */
package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import io.realm.RealmList;
import io.realm.HeatingUnitScheduleRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitSchedule extends RealmObject implements HeatingUnitScheduleRealmProxyInterface {

    public int service_id;
    public String checksum;
    public String client_id;
    public String server_id;
    public String status;
    public String service_type;

    /**
     * Per-room entries, each with its default program, count restriction and timed slots, held in
     * a RealmList so they are stored as links to other Realm objects.
     */
    public RealmList<HeatingUnitScheduleList> schedule;

    @Override public String realmGet$server_id() { return server_id; }
    @Override public void realmSet$server_id(String value) { server_id = value; }
    @Override public String realmGet$client_id() { return client_id; }
    @Override public void realmSet$client_id(String value) { client_id = value; }
    @Override public String realmGet$status() { return status; }
    @Override public void realmSet$status(String value) { status = value; }
    @Override public String realmGet$checksum() { return checksum; }
    @Override public void realmSet$checksum(String value) { checksum = value; }
    @Override public String realmGet$service_type() { return service_type; }
    @Override public void realmSet$service_type(String value) { service_type = value; }
    @Override public int realmGet$service_id() { return service_id; }
    @Override public void realmSet$service_id(int value) { service_id = value; }
    @Override public RealmList<HeatingUnitScheduleList> realmGet$schedule() { return schedule; }
    @Override public void realmSet$schedule(RealmList<HeatingUnitScheduleList> value) { schedule = value; }
}
