/*
 * Declares float accessors for a minimum and a maximum fan power value.
 */
package io.realm;

public interface HeatingUnitSettingsExtendedPropertiesHRVAutoRealmProxyInterface {
    public float realmGet$fan_power_min();
    public void realmSet$fan_power_min(float value);
    public float realmGet$fan_power_max();
    public void realmSet$fan_power_max(float value);
}
