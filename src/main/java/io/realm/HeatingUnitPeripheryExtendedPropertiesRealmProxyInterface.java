/*
 * Declares accessors for the strings placed, section and units, a float value, and a link to a
 * settings object carrying the ppm_ and value_ bounds. Only value is primitive, so each of the
 * other properties may be null.
 */
package io.realm;

import cz.talsazo.myjablotron.model.heatingUnits.HeatingUnitPeripheryExtendedPropertiesSettings;

public interface HeatingUnitPeripheryExtendedPropertiesRealmProxyInterface {
    public String realmGet$placed();
    public void realmSet$placed(String value);
    public String realmGet$section();
    public void realmSet$section(String value);
    public HeatingUnitPeripheryExtendedPropertiesSettings realmGet$settings();
    public void realmSet$settings(HeatingUnitPeripheryExtendedPropertiesSettings value);
    public String realmGet$units();
    public void realmSet$units(String value);
    public float realmGet$value();
    public void realmSet$value(float value);
}
