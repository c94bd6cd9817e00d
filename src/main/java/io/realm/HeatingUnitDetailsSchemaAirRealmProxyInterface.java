/*
 * Declares float accessor pairs for humidity and temp; neither can be null.
 */
package io.realm;

public interface HeatingUnitDetailsSchemaAirRealmProxyInterface {
    public float realmGet$humidity();
    public void realmSet$humidity(float value);
    public float realmGet$temp();
    public void realmSet$temp(float value);
}
