/*
 * Declares accessors for a float value together with an int range_min and range_max.
 */
package io.realm;

public interface HeatingUnitSettingsExtendedPropertiesTP207TempRealmProxyInterface {
    public float realmGet$value();
    public void realmSet$value(float value);
    public int realmGet$range_max();
    public void realmSet$range_max(int value);
    public int realmGet$range_min();
    public void realmSet$range_min(int value);
}
