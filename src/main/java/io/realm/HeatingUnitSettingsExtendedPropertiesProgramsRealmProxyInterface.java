/*
 * Declares float accessors for three temperature levels: extracomfort, comfort and economy.
 */
package io.realm;

public interface HeatingUnitSettingsExtendedPropertiesProgramsRealmProxyInterface {
    public float realmGet$temp_extracomfort();
    public void realmSet$temp_extracomfort(float value);
    public float realmGet$temp_comfort();
    public void realmSet$temp_comfort(float value);
    public float realmGet$temp_economy();
    public void realmSet$temp_economy(float value);
}
