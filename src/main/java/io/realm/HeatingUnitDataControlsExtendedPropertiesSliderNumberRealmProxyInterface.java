/*
 * Declares Realm accessor pairs for a numeric slider: value, min, max, step and current value as
 * floats, three program preset values, and a units string.
 */
package io.realm;

public interface HeatingUnitDataControlsExtendedPropertiesSliderNumberRealmProxyInterface {
    public float realmGet$value();
    public void realmSet$value(float value);
    public float realmGet$min();
    public void realmSet$min(float value);
    public float realmGet$max();
    public void realmSet$max(float value);
    public float realmGet$step();
    public void realmSet$step(float value);
    public float realmGet$current_value();
    public void realmSet$current_value(float value);
    /**
     * The three program presets use boxed Float, unlike the primitive float fields above, so any
     * of them can be null when no preset value is stored.
     */
    public Float realmGet$program_comfort_value();
    public void realmSet$program_comfort_value(Float value);
    public Float realmGet$program_extracomfort_value();
    public void realmSet$program_extracomfort_value(Float value);
    public Float realmGet$program_economy_value();
    public void realmSet$program_economy_value(Float value);
    public String realmGet$units();
    public void realmSet$units(String value);
}
