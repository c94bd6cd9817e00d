/*
 * Stores a thermometer unit in Realm: its client and server ids, the linked ThermometerDevice, a
 * checksum and a status flag. Its realmGet$/realmSet$ pairs read and write these public fields
 * directly.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import cz.talsazo.myjablotron.model.heatingUnits.ja100thermometer.ThermometerDevice;

import io.realm.RealmObject;

public class ThermometerUnit extends RealmObject {
    public String client_id;
    public String server_id;
    public ThermometerDevice device;
    public String checksum;
    /**
     * Primitive boolean, so status defaults to false and cannot be null, unlike the String fields.
     */
    public boolean status;

    /**
     * The device getter returns the stored ThermometerDevice reference, and realmSet$device
     * replaces it without copying.
     */
    public ThermometerDevice realmGet$device() { return device; }
    public String realmGet$checksum() { return checksum; }

    public String realmGet$client_id() { return client_id; }
    public void realmSet$client_id(String value) { client_id = value; }
    public String realmGet$server_id() { return server_id; }
    public void realmSet$server_id(String value) { server_id = value; }
    public void realmSet$device(ThermometerDevice value) { device = value; }
    public void realmSet$checksum(String value) { checksum = value; }
    public boolean realmGet$status() { return status; }
    public void realmSet$status(boolean value) { status = value; }
}
