/*
 * Declares int accessor pairs for sub and value, both primitive and never null.
 */
package io.realm;

public interface HeatingUnitDetailsSchemaFanPowerRealmProxyInterface {
    public int realmGet$sub();
    public void realmSet$sub(int value);
    public int realmGet$value();
    public void realmSet$value(int value);
}
