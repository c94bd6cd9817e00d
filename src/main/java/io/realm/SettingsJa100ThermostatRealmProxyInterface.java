/*
 * Declares accessor pairs for thermostat settings: serviceId and thermostatIndex numbers, objectId
 * and thermostatName strings, a group of float values from tempMin to hysteresis, sectionReaction,
 * a tamper flag and temperature_limits_editable.
 */
package io.realm;

public interface SettingsJa100ThermostatRealmProxyInterface {
    /**
     * The boxed Integer, Float and Boolean accessors can return null, so unboxing a result without
     * checking it throws a NullPointerException.
     */
    public Integer realmGet$serviceId();
    public void realmSet$serviceId(Integer value);
    public String realmGet$objectId();
    public void realmSet$objectId(String value);
    public String realmGet$thermostatName();
    public void realmSet$thermostatName(String value);
    public Integer realmGet$thermostatIndex();
    public void realmSet$thermostatIndex(Integer value);
    public Float realmGet$tempMin();
    public void realmSet$tempMin(Float value);
    public Float realmGet$tempMax();
    public void realmSet$tempMax(Float value);
    public Float realmGet$tempBelow();
    public void realmSet$tempBelow(Float value);
    public Float realmGet$tempAbove();
    public void realmSet$tempAbove(Float value);
    public Float realmGet$tempTurnedOff();
    public void realmSet$tempTurnedOff(Float value);
    public Float realmGet$calibrationOffset();
    public void realmSet$calibrationOffset(Float value);
    public Float realmGet$economicValue();
    public void realmSet$economicValue(Float value);
    public Float realmGet$comfortableValue();
    public void realmSet$comfortableValue(Float value);
    public Float realmGet$hysteresis();
    public void realmSet$hysteresis(Float value);
    public Integer realmGet$sectionReaction();
    public void realmSet$sectionReaction(Integer value);
    public Boolean realmGet$tamper();
    public void realmSet$tamper(Boolean value);
    /**
     * temperature_limits_editable is the only primitive property here, so it cannot be null.
     */
    public boolean realmGet$temperature_limits_editable();
    public void realmSet$temperature_limits_editable(boolean value);
}
