/*
 * Declares float accessors for max, min, step and value plus a units string; only units can be
 * null, since the four floats are primitives.
 */
package io.realm;

public interface ThermometerDefaultsControlsExtendedPropertiesSliderNumberRealmProxyInterface {
    public float realmGet$max();
    public void realmSet$max(float value);
    public float realmGet$min();
    public void realmSet$min(float value);
    public float realmGet$step();
    public void realmSet$step(float value);
    public String realmGet$units();
    public void realmSet$units(String value);
    public float realmGet$value();
    public void realmSet$value(float value);
}
