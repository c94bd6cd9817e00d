/*
 * Declares accessors for a room: string id, title and status, an int index, a long update time and
 * a link to a HeatingUnitData object.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitData;

public interface HeatingUnitRoomsRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public int realmGet$index();
    public void realmSet$index(int value);
    /**
     * Typed long, the same as the periphery interface's field of the same name.
     */
    public long realmGet$time_updated();
    public void realmSet$time_updated(long value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public HeatingUnitData realmGet$data();
    public void realmSet$data(HeatingUnitData value);
}
