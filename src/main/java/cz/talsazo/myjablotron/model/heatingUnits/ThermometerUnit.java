package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDevice;

import io.realm.RealmObject;

/**
 * Realm object; status is a primitive, so it defaults to false.
 */
public class ThermometerUnit extends RealmObject {
    public String client_id;
    public String server_id;
    public ThermometerDevice device;
    public String checksum;
    public boolean status;
}
