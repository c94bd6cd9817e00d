package cz.talsazo.myjablotron.model.heatingUnits.schedule;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Realm-stored schedule; each entry in schedule carries its own room_id, default program and time
 * slots.
 */
public class HeatingUnitSchedule extends RealmObject {

    public int service_id;
    public String checksum;
    public String client_id;
    public String server_id;
    public String status;
    public String service_type;

    public RealmList<HeatingUnitScheduleList> schedule;

}
