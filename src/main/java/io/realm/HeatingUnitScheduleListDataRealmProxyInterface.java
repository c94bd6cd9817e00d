/*
 * Declares accessors for one schedule entry: string id, day and value, plus start and end held as
 * ints.
 */
package io.realm;

public interface HeatingUnitScheduleListDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$day();
    public void realmSet$day(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
    public int realmGet$start();
    public void realmSet$start(int value);
    public int realmGet$end();
    public void realmSet$end(int value);
}
