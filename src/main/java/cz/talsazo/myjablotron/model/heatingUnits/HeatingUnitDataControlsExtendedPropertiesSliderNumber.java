/*
 * Extended properties used for CONTROL_SLIDER_NUMBER controls: bounds, step, units and values for
 * a slider, stored as floats and read or written through plain proxy accessors with no range
 * check.
 */
package cz.talsazo.myjablotron.model.heatingUnits;

import io.realm.HeatingUnitDataControlsExtendedPropertiesSliderNumberRealmProxyInterface;
import io.realm.RealmObject;

public class HeatingUnitDataControlsExtendedPropertiesSliderNumber extends RealmObject implements HeatingUnitDataControlsExtendedProperties, HeatingUnitDataControlsExtendedPropertiesSliderNumberRealmProxyInterface {
    /**
     * Primitive floats default to 0 when unset, so a missing min, max or step cannot be told apart
     * from a real 0. Nothing here checks value against min and max, or requires a nonzero step.
     */
    public float current_value;
    public float max;
    public float min;
    /**
     * Unlike the primitive fields, the three program values are boxed Float, so they can be null
     * and an absent program value can be told apart from 0.
     */
    public Float program_comfort_value;
    public Float program_economy_value;
    public Float program_extracomfort_value;
    public float step;
    public String units;
    public float value;

    @Override public float realmGet$value() { return value; }
    @Override public void realmSet$value(float value) { this.value = value; }
    @Override public float realmGet$min() { return min; }
    @Override public void realmSet$min(float value) { min = value; }
    @Override public float realmGet$max() { return max; }
    @Override public void realmSet$max(float value) { max = value; }
    @Override public float realmGet$step() { return step; }
    @Override public void realmSet$step(float value) { step = value; }
    @Override public float realmGet$current_value() { return current_value; }
    @Override public void realmSet$current_value(float value) { current_value = value; }
    @Override public Float realmGet$program_comfort_value() { return program_comfort_value; }
    @Override public void realmSet$program_comfort_value(Float value) { program_comfort_value = value; }
    @Override public Float realmGet$program_extracomfort_value() { return program_extracomfort_value; }
    @Override public void realmSet$program_extracomfort_value(Float value) { program_extracomfort_value = value; }
    @Override public Float realmGet$program_economy_value() { return program_economy_value; }
    @Override public void realmSet$program_economy_value(Float value) { program_economy_value = value; }
    @Override public String realmGet$units() { return units; }
    @Override public void realmSet$units(String value) { units = value; }
}
