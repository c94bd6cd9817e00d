/*
 * Declares accessors for a heating unit entry: server and client ids, a checksum string, a boolean
 * status, and a link to a HeatingUnitDevice object.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitDevice;

public interface HeatingUnitRealmProxyInterface {
    public String realmGet$server_id();
    public void realmSet$server_id(String value);
    public String realmGet$client_id();
    public void realmSet$client_id(String value);
    public String realmGet$checksum();
    public void realmSet$checksum(String value);
    /**
     * Status is a boolean here, whereas the schedule and stats interfaces type status as String.
     */
    public boolean realmGet$status();
    public void realmSet$status(boolean value);
    public HeatingUnitDevice realmGet$device();
    public void realmSet$device(HeatingUnitDevice value);
}
