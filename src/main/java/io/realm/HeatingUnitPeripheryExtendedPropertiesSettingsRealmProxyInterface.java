/*
 * Declares four int accessor pairs with the ppm_ prefix and four float pairs with the value_
 * prefix, each group split into min, max, range_min and range_max. All eight are primitives, so
 * none can hold null.
 */
package io.realm;

public interface HeatingUnitPeripheryExtendedPropertiesSettingsRealmProxyInterface {
    public int realmGet$ppm_max();
    public void realmSet$ppm_max(int value);
    public int realmGet$ppm_min();
    public void realmSet$ppm_min(int value);
    public int realmGet$ppm_range_max();
    public void realmSet$ppm_range_max(int value);
    public int realmGet$ppm_range_min();
    public void realmSet$ppm_range_min(int value);
    public float realmGet$value_max();
    public void realmSet$value_max(float value);
    public float realmGet$value_min();
    public void realmSet$value_min(float value);
    public float realmGet$value_range_max();
    public void realmSet$value_range_max(float value);
    public float realmGet$value_range_min();
    public void realmSet$value_range_min(float value);
}
