/*
 * Declares Realm accessor pairs for a slider's numeric settings: value, min, max, step, current
 * value, and the comfort, extra-comfort and economy program values, all floats. Units is the only
 * field held as a String.
 */
package io.realm;

public interface HUJA100ThermostatDataControlsExtPropertiesSliderNumberRealmProxyInterface {
    public float realmGet$value();
    public void realmSet$value(float value);
    public float realmGet$min();
    public void realmSet$min(float value);
    public float realmGet$max();
    public void realmSet$max(float value);
    public float realmGet$step();
    public void realmSet$step(float value);
    public String realmGet$units();
    public void realmSet$units(String value);
    public float realmGet$current_value();
    public void realmSet$current_value(float value);
    public float realmGet$program_comfort_value();
    public void realmSet$program_comfort_value(float value);
    public float realmGet$program_extracomfort_value();
    public void realmSet$program_extracomfort_value(float value);
    public float realmGet$program_economy_value();
    public void realmSet$program_economy_value(float value);
}
